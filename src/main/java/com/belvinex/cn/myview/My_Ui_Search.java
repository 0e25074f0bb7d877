/*
 * Search bar made of a text field and two image buttons. All three clicks go to OnSearchListener.
 * The image buttons pass themselves and the field's current text, while a tap on the field itself
 * only calls onVideoSearch, with no arguments. With no listener set, clicks are ignored.
 */
package com.belvinex.cn.myview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;

public class My_Ui_Search extends LinearLayout {

    private Context mContext;
    private OnSearchListener onSearchListener;
    private LinearLayout.LayoutParams lp;
    private TextView editSearchInput;
    private Resources res;
    private ImageView imgSearchDown;
    private ImageView imgSearchRefresh;

    public My_Ui_Search(Context context) {
        super(context);
        init(context,null,0);
    }

    public My_Ui_Search(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public My_Ui_Search(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyles) {
        mContext=context;
        res=mContext.getResources();
        LayoutInflater.from(context).inflate(R.layout.layout_search, this, true);
        // Held as a TextView; only getText, setText and its click are used on it.
        editSearchInput = (TextView) findViewById(R.id.search_edit_search);
        imgSearchDown = (ImageView) findViewById(R.id.search_img_download);
        imgSearchRefresh = (ImageView) findViewById(R.id.search_img_search);

        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        imgSearchDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {//查看下载记录按钮
                if(onSearchListener!=null){
                    // Passes the tapped ImageView and the text shown at the moment of the click.
                    onSearchListener.onDownloadRecord(imgSearchDown,editSearchInput.getText().toString());
                }
            }
        });
        imgSearchRefresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {//查看播放记录按钮
                if(onSearchListener!=null){
                    // Goes to onVideoRecord, with the same arguments as the download button.
                    onSearchListener.onVideoRecord(imgSearchRefresh,editSearchInput.getText().toString());
                }
            }
        });
        editSearchInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onSearchListener!=null){
                    onSearchListener.onVideoSearch();
                }
            }
        });
    }


    //设置搜索栏的文字
    public void setSearchTag(String searchTag){
        // Null or empty input is ignored, so the previous text stays.
        if(!TextUtils.isEmpty(searchTag)) {
            editSearchInput.setText(searchTag);
        }
    }

    public void setOnSearchListener(OnSearchListener onSearchListener) {
        this.onSearchListener = onSearchListener;
    }

    public interface OnSearchListener {
        public void onDownloadRecord(ImageView imgView,String tag);//查询下载记录

        public void onVideoRecord(ImageView imgView,String tag);//查询播放记录

        /**
         * Takes no arguments, so the listener gets nothing from this view.
         */
        public void onVideoSearch();
    }

}
