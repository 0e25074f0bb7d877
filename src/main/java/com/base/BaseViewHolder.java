/*
 * Base for a holder that inflates its view once and redraws it from a data item. Both constructors
 * store the context, and the two-argument constructor also stores a parent, before calling init.
 * init sets image options that show img_logo while loading, for an empty URI and on failure, then
 * inflates the view through initView. setDetailInfo stores an item and passes it to refreshView.
 */
package com.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvinex.cn.app.AnimateFirstDisplayListener;
import com.belvinex.cn.belvinex.R;

public abstract class BaseViewHolder<T> {
    public Context mContext;
    public ImageLoader imgLoader;
    public DisplayImageOptions options;
    public ImageLoadingListener animateFirstListener;
    public ViewGroup parent;

    public BaseViewHolder(Context mContext) {
        this.mContext = mContext;
        init();
    }

    public BaseViewHolder(Context mContext, ViewGroup parent) {
        this.mContext = mContext;
        this.parent = parent;
        init();
    }

    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private View view;
    private T detailInfo;

    /**
     * Because this runs inside the base constructor, a subclass's initView runs before that
     * subclass's own fields are initialized.
     */
    private void init() {
        imgLoader = ImageLoader.getInstance();
        int p = R.drawable.img_logo;
        options = new DisplayImageOptions.Builder().showImageOnLoading(p)
                .showImageForEmptyUri(p).showImageOnFail(p).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true).build();
        animateFirstListener = new AnimateFirstDisplayListener();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        view = initView(inflater);
        // Tagging the view with its holder lets code that has only the view get the holder back
        // through getTag.
        view.setTag(this);
    }

    public View getView() {
        return view;
    }

    public abstract View initView(LayoutInflater inflater);

    public void setDetailInfo(T info) {
        detailInfo = info;
        refreshView(detailInfo);
    }

    public abstract void refreshView(T info);

}
