/*
 * Turns search-bar callbacks into navigation: each callback asks the OnFragmentInteractionListener
 * to show a new My_download_F, Record_List_F or Search_F under a fixed tag. The image and search
 * text passed in are not used, and a null listener makes every callback do nothing.
 */
package com.belvinex.cn.search;

import android.widget.ImageView;

import com.belvinex.cn.my.My_download_F;
import com.belvinex.cn.my.Record_List_F;
import com.belvinex.cn.mylistener.OnFragmentInteractionListener;
import com.belvinex.cn.myview.My_Ui_Search;

public class SimpleSearchListener implements My_Ui_Search.OnSearchListener {

    private OnFragmentInteractionListener mListener;

    /**
     * The listener may be null; each callback checks for that before using it.
     */
    public SimpleSearchListener(OnFragmentInteractionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onDownloadRecord(ImageView img, String searchStr) {
        if (mListener != null) {
            mListener.addFragmentShow(My_download_F.newInstance(), "My_download_F");
        }
    }

    @Override
    public void onVideoRecord(ImageView img, String searchStr) {
        if (mListener != null) {
            mListener.addFragmentShow(Record_List_F.newInstance(), "Record_List_F");
        }
    }

    @Override
    public void onVideoSearch() {
        if (mListener != null) {
            mListener.addFragmentShow(new Search_F(), "Search_F");
        }
    }

}
