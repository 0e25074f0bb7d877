/*
 * Shows the download fragment in the shared frame layout. The title bar's edit button calls the
 * fragment's setClickEdit rather than setBarRight, as the sibling screens do.
 */
package com.teldazo.main;

import android.os.Bundle;
import android.view.View;

import com.belvinex.cn.my.My_download_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_user_download extends BaseAppCompatActivity {

    My_download_F fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText(getResources().getString(R.string.video_download));
        txtBarRight.setText(getResources().getString(R.string.edit));

        // Kept in a field because the anonymous click listener below needs to reach the instance
        // added to the frame.
        fragment = My_download_F.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, fragment).commit();

        txtBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setClickEdit();
            }
        });
    }
}
