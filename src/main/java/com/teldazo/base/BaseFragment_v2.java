/*
 * Base fragment that inflates the layout a subclass names in loadContentView, falling back to
 * layout_pic when it returns 0, then calls initUi so subclasses can look up views with findById.
 * Its root view consumes every touch, and it keeps one progress dialog in the child fragment
 * manager, dismissed in onDestroy.
 */
package com.teldazo.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.belvinex.R;

public abstract class BaseFragment_v2  extends Fragment implements View.OnTouchListener {
    public Context mContext;
    private View view;
    public Resources res;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lookups need the fragment to be attached to an activity when onCreate runs.
        mContext = getActivity();
        res=getActivity().getResources();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int contentView = loadContentView();
        if (contentView == 0)
            view = inflater.inflate(R.layout.layout_pic, container, false);
        else
            view = inflater.inflate(contentView, container, false);
        // onTouch returns true, so touches on empty areas of the root stop here instead of
        // reaching views behind the fragment.
        view.setOnTouchListener(this);
        // initUi runs after view is stored, so findById already works inside it.
        initUi();
        return view;
    }

    /**
     * 返回布局id，为0时使用默认布局
     */
    public abstract int loadContentView();

    /**
     * 初始化界面
     */
    public abstract void initUi();

    public <T extends View> T findById(int layoutid) {
        // Searches the root view, so it is only valid after onCreateView has set it.
        return  view.findViewById(layoutid);
    }

    // 在指定view中按ID查找
    public <T extends View> T findById(View view, int id) {
        return  view.findViewById(id);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopProgress();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    private ProgressDialog_F dfProgress;

    public void showProgress() {
        // An existing dialog is reused rather than replaced.
        if (dfProgress == null)
            dfProgress = new ProgressDialog_F();
        dfProgress.show(getChildFragmentManager(), "DF_progress");
    }

    public void stopProgress() {
        if (dfProgress != null)
            dfProgress.dismiss();
        dfProgress = null;
    }
    
    
}
