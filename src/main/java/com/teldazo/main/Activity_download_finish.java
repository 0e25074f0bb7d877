/*
 * Shows locally saved videos under the title "本地视频" by placing a Download_Video_List_F in the
 * shared frame layout, and hands the title bar's "编辑" button over to that fragment.
 */
package com.teldazo.main;

import android.os.Bundle;
import android.view.View;

import com.belvinex.cn.my.Download_Video_List_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

/**
 * 我的视频
 */
public class Activity_download_finish extends BaseAppCompatActivity {
    Download_Video_List_F download_video_list_f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);

        txtBarTitle.setText("本地视频");
        txtBarRight.setText("编辑");

        // The "KEY_bundle" string extra goes straight to the fragment factory, and the instance is
        // kept in a field so the edit button's listener can call it later.
        download_video_list_f = Download_Video_List_F.newInstance(getIntent().getStringExtra("KEY_bundle"));
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, download_video_list_f).commit();

        txtBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download_video_list_f.setBarRight();
            }
        });

    }
}
