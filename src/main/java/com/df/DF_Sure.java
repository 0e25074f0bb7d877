/*
 * Confirmation dialog built on BaseDf: the inner ViewHolder inflates df_sure, wires the close and
 * left buttons, and fills the title and message from the Bundle handed to refreshView. Each of
 * these two buttons calls the listener's cancel hook when a listener is set, then closes the
 * dialog. The right button gets no handler here.
 */
package com.df;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.BaseDf;
import com.base.BaseViewHolder;
import com.belvinex.cn.belvinex.R;

/**
 * 确定
 */
@SuppressLint("ValidFragment")
public class DF_Sure extends BaseDf<Bundle> {
	private DF_Sure dfSure = this;

	public DF_Sure() {
		super();
	}

	public DF_Sure(Bundle bundle) {
		super(bundle);
	}

	@Override
	public BaseViewHolder getViewHolder() {
		return new ViewHolder(getActivity());
	}

	public class ViewHolder extends BaseViewHolder<Bundle> {
		private ViewHolder viewHolder = this;
		TextView txtTitle, txtInfo, txtright;

		public ViewHolder(Context mContext) {
			super(mContext);
		}

		@Override
		public View initView(LayoutInflater mLayoutInflater) {
			View v = mLayoutInflater.inflate(R.layout.df_sure, null);
			txtTitle = (TextView) v.findViewById(R.id.txt_title);
			txtInfo = (TextView) v.findViewById(R.id.txt_info);
			txtright = (TextView) v.findViewById(R.id.txt_right);
			canceledOnTouchOutside(v);

			v.findViewById(R.id.img_colse).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onDfListener != null) {
								onDfListener.onDfListenerCancle();
							}
							// Close goes through dfCancle, which only dismisses; the left button
							// also stops any progress dialog before dismissing.
							dfCancle();
						}
					});

			v.findViewById(R.id.txt_left).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (onDfListener != null) {
								onDfListener.onDfListenerCancle();
							}
							stopProgressDialog();
							dismiss();
						}
					});

			return v;
		}

		@Override
		public void refreshView(Bundle bundle) {
			// Keys are "title" and "msg"; a missing key sets empty text instead of keeping a stale
			// value.
			txtTitle.setText(bundle.getString("title", ""));
			txtInfo.setText(bundle.getString("msg", ""));
		}

	}

	private void dfCancle() {
		dismiss();
	}

}
