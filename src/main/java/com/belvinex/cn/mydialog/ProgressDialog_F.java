package com.belvinex.cn.mydialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a request runs. Showing it again while it is up does nothing,
 * and dismissing it when it is not up does nothing.
 */
public class ProgressDialog_F extends DialogFragment {

	private boolean isShown;
	private OnDismissListener onDismissListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new ProgressBar(getActivity());
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (!isShown) {
			isShown = true;
			super.show(manager, tag);
		}
	}

	@Override
	public void dismiss() {
		if (isShown) {
			isShown = false;
			super.dismissAllowingStateLoss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		isShown = false;
		if (onDismissListener != null) {
			onDismissListener.onDismissListener();
		}
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	public interface OnDismissListener {
		void onDismissListener();
	}
}
