/*
 * Dialog announcing a new app version, with its description and two buttons. refreshDialog must
 * store the VersionModel before the view is built, because onCreateView reads it right away. The
 * update button runs the caller's listener if one was given. Without one, it opens the downloaded
 * APK for install, or opens the version's network address when nothing is downloaded. The dialog
 * is dismissed in each case.
 */
package com.belvinex.cn.mydialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;
import com.belvinex.cn.model.VersionModel;

import java.io.File;

/**
 * 新版本提示：显示新版本的说明；更新时安装已下载的 APK，没有时打开下载地址。
 */
public class VersionDialog extends DialogFragment {

	private VersionModel versionModel;
	private boolean isDownloaded;
	private View.OnClickListener onUpdateListener;

	/**
	 * @param isDownloaded the server's APK is already on the device
	 * @param onUpdateListener run on update instead of the default action, when not null
	 */
	public void refreshDialog(VersionModel versionModel, boolean isDownloaded, View.OnClickListener onUpdateListener) {
		// Values are only stored here; they take effect when onCreateView next builds the view.
		this.versionModel = versionModel;
		this.isDownloaded = isDownloaded;
		this.onUpdateListener = onUpdateListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.stytle_t50);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.df_sure, container, false);
		((TextView) view.findViewById(R.id.txt_title)).setText(R.string.version_new);
		((TextView) view.findViewById(R.id.txt_info)).setText(versionModel.getNetDesc());
		TextView txtRight = (TextView) view.findViewById(R.id.txt_right);
		// The button says install or update according to isDownloaded, which matches the branch a
		// click takes when no listener is set.
		txtRight.setText(isDownloaded ? R.string.version_install : R.string.version_update);
		txtRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A caller's listener replaces both default actions, and the dialog is still
				// dismissed after it runs.
				if (onUpdateListener != null) {
					onUpdateListener.onClick(v);
				} else if (isDownloaded) {
					// Opens the local APK through a file URI with the package archive MIME type,
					// so the system installer handles it.
					File apk = versionModel.getApkFile();
					startActivity(new Intent(Intent.ACTION_VIEW)
							.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive"));
				} else {
					// Hands the download address to whatever activity handles a plain VIEW intent
					// for that URI.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionModel.getNetUrl())));
				}
				dismiss();
			}
		});
		// Cancel and the close icon share this one listener, which only dismisses the dialog.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		view.findViewById(R.id.txt_left).setOnClickListener(close);
		view.findViewById(R.id.img_colse).setOnClickListener(close);
		return view;
	}
}
