/*
 * Wires a search bar row to three screens. A constructor finds a text view and two image views,
 * either through a SuperViewHolder or directly in a View. setListener then attaches click
 * handlers: the text opens Activity_Search, the download icon opens Activity_user_download, and
 * the image with id search_img_search opens Activity_video_record. Each tap starts the activity
 * from the stored Context with no extras.
 */
package com.teldazo.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.main.Activity_Search;
import com.teldazo.main.Activity_user_download;
import com.teldazo.main.Activity_video_record;

public class HolderSearch {

    private Context mContext;
    private View view;
    private SuperViewHolder holder;
    private TextView txtSearch;
    private ImageView imgDownload, imgHistory;

    public HolderSearch(Context mContext, SuperViewHolder h) {
        this.mContext = mContext;
        holder = h;
        initUi();
        setListener();
    }

    /**
     * Used when the row is a plain View rather than an item of a SuperViewHolder; the views are
     * found with findViewById instead of holder.getView.
     */
    public HolderSearch(Context mContext, View v) {
        this.mContext = mContext;
        view = v;
        initUiView();
        setListener();
    }


    private void initUiView() {
        txtSearch = (TextView) view.findViewById(R.id.search_edit_search);
        imgDownload = (ImageView) view.findViewById(R.id.search_img_download);
        imgHistory = (ImageView) view.findViewById(R.id.search_img_search);
    }

    private void initUi() {
        txtSearch = (TextView) holder.getView(R.id.search_edit_search);
        imgDownload = (ImageView) holder.getView(R.id.search_img_download);
        imgHistory = (ImageView) holder.getView(R.id.search_img_search);
    }

    /**
     * Must run after the views are found, as both constructors ensure; the listeners capture
     * mContext, which starts each activity.
     */
    private void setListener() {
        txtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Activity_Search.class);
                mContext.startActivity(intent);
            }
        });
        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Activity_user_download.class);
                mContext.startActivity(intent);
            }
        });
        imgHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Activity_video_record.class);
                mContext.startActivity(intent);
            }
        });
    }


}
