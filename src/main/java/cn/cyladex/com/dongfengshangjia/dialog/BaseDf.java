/*
 * A generic DialogFragment base holds a detail object given to its constructor and, in
 * onCreateView, asks the subclass for a BaseViewHolder, passes it that object and returns the
 * holder's view. If the subclass gives no holder, the dialog dismisses itself instead. Subclasses
 * also share request parameters stored through setDone, a ProgressDialog_F shown on the child
 * fragment manager, an outside-touch dismiss helper and an optional OnDfListener. onCreate must
 * run before startProgressDialog, because the fragment manager is only assigned there.
 */
package cn.cyladex.com.dongfengshangjia.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.cyladex.com.dongfengshangjia.adapter.BaseViewHolder;

import com.common.net.RequestParams;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.belvinex.R;

@SuppressLint("ValidFragment")
public abstract class BaseDf<T> extends DialogFragment {
	private T info;
	/**
	 * Stays null until setDone is called, and subclasses read it when they send their request.
	 */
	public RequestParams requestParams;

	private ProgressDialog_F progressDialog_f;
	/**
	 * Child fragment manager assigned in onCreate and used only for showing the progress dialog.
	 */
	private FragmentManager fm;
	public Context mContext;
	public OnDfListener onDfListener;

	public BaseDf(T info) {
		this.info = info;
	}

	public void setDone(RequestParams requestParams) {
		this.requestParams = requestParams;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		fm = getChildFragmentManager();
		setStyle(DialogFragment.STYLE_NORMAL, R.style.stytle_t50);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		BaseViewHolder baseViewHolder = getViewHolder();
		// A subclass with nothing to show gets a dismissed dialog and a null view.
		if (baseViewHolder == null) {
			dismiss();
			return null;
		} else {
			baseViewHolder.setDetailInfo(info);
		}

		return baseViewHolder.getView();
	}

	public void canceledOnTouchOutside(View view) {

		// The inflated view must contain R.id.layout, whose bounds count as the inside of the
		// dialog.
		final View layout = view.findViewById(R.id.layout);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch outside layout's bounds dismisses the dialog; returning false leaves the
				// event unconsumed.
				boolean isdim = StaticMethod.inRangeOfView(layout, event);
				if (!isdim) {
					dismiss();
				}
				return false;
			}
		});
	}

	public void startProgressDialog() {
		// Dismissing the previous dialog first keeps at most one tracked, so no earlier one is
		// left on screen unreferenced.
		stopProgressDialog();
		progressDialog_f = new ProgressDialog_F();
		progressDialog_f.show(fm, "ProgressDialog_F");
	}

	public void stopProgressDialog() {
		if (progressDialog_f != null) {
			progressDialog_f.dismiss();
			// Clearing the reference makes repeated stop calls no-ops.
			progressDialog_f = null;
		}
	}


	public void setOnDfListener(OnDfListener onDfListener) {
		this.onDfListener = onDfListener;
	}

	public interface OnDfListener {
		void onDfListener();

		void onDfListenerCancle();
		/**
		 * @param baseDf 返回当前 dialog
		 * @param success 请求是否成功
		 */
		void onDfListenerSure(BaseDf baseDf, boolean success);

	}

	public abstract BaseViewHolder getViewHolder();

}
