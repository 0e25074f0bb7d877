package com.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.belvinex.R;

/**
 * The info passed to the constructor is kept in a field and handed to the view holder in
 * onCreateView. A Bundle is also kept as the arguments, so a dialog that the framework re-creates
 * (after a rotation or a restore) through the no-argument constructor gets it back in onCreate.
 */
@SuppressLint("ValidFragment")
public abstract class BaseDf<T> extends DialogFragment {
	public Context mContext;
	private FragmentManager fm;

	private ProgressDialog_F DFprogress;

	private T info;

	public OnDfListener onDfListener;

	public BaseDf() {
		super();
	}

	public BaseDf(T info) {
		super();
		this.info = info;
		if (info instanceof Bundle) setArguments((Bundle) info);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (info == null) info = (T) getArguments();
		mContext = getActivity();
		// The child manager nests the progress dialog inside this dialog.
		fm = getChildFragmentManager();
		setStyle(STYLE_NORMAL, R.style.stytle_t50);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		BaseViewHolder baseViewHolder = getViewHolder();
		View view = null;
		// With no holder the dialog dismisses itself and returns a null view.
		if (baseViewHolder == null) {
			dismiss();
		} else {
			baseViewHolder.setDetailInfo(info);
			view = baseViewHolder.getView();
		}
		return view;
	}

	public abstract BaseViewHolder getViewHolder();

	public void canceledOnTouchOutside(View view) {
		final View layout = view.findViewById(R.id.layout);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches outside R.id.layout dismiss the dialog. Returning false lets the event
				// continue to other handlers.
				boolean isdim = StaticMethod.inRangeOfView(layout, event);
				if (!isdim) {
					dismiss();
				}
				return false;
			}
		});
	}

	public void startProgressDialog() {
		// Closing any earlier progress dialog first keeps at most one shown.
		stopProgressDialog();
		DFprogress = new ProgressDialog_F();
		DFprogress.show(fm, "DF_progress");
	}

	public void stopProgressDialog() {
		if (DFprogress != null) {
			DFprogress.dismiss();
			DFprogress = null;
		}
	}

	public void setOnDfListener(OnDfListener onDfListener) {
		this.onDfListener = onDfListener;
	}

	/**
	 * 处理dialog点击回调
	 */
	public interface OnDfListener {
		public void onDfListener();

		public void onDfListenerCancle();

		public void onDfListenerSure(BaseDf df, boolean ok);
	}

}
