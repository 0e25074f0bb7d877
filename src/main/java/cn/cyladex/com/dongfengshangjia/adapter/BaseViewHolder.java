/*
 * Holds a view built by a subclass's `initView`, tags the view with this holder, and refreshes it
 * whenever new data is set.
 */
package cn.cyladex.com.dongfengshangjia.adapter;

import android.content.Context;
import android.view.View;

import cn.cyladex.com.dongfengshangjia.main.BaseActivity;

public abstract class BaseViewHolder<T>{
	public Context mContext;
	private View view;
	private T detailInfo;
	
	public BaseViewHolder(Context mContext) {
		this.mContext = mContext;
		// The context must be a `BaseActivity`, or this cast throws.
		BaseActivity activity = (BaseActivity) mContext;
		// `initView` runs inside this constructor, before any subclass fields are assigned.
		view = initView();
		view.setTag(this);
	}

	public View getView() {
		return view;
	}

	public abstract View initView();
	
	public void setDetailInfo(T detailInfo){
		this.detailInfo = detailInfo;
		refreshView(detailInfo);
	}
	
	public abstract void refreshView(T detailInfos);
}
