/*
 * Hosts the list of downloads in progress under the title "下载", reusing the shared activity_frame
 * layout and adding a Downloading_Video_List_F to its layout_frame container when the activity is
 * created.
 */
package com.teldazo.main;

import android.os.Bundle;

import com.belvinex.cn.my.Downloading_Video_List_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

/**
 * 我的下载
 */
public class Activity_downlading extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        txtBarTitle.setText("下载");
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, Downloading_Video_List_F.newInstance()).commit();
    }
}
