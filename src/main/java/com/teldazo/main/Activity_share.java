/*
 * Shows the sharing fragment, built from the user's avatar, nickname and two counts read from
 * shared preferences. The title bar's right-hand button opens the generalize screen.
 */
package com.teldazo.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.my.My_share_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_share extends BaseAppCompatActivity {

    My_share_F fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText(getResources().getString(R.string.generalize));
        txtBarRight.setText(getResources().getString(R.string.detail));

        // Missing preference keys fall back to an empty string for text and 0 for the counts, so
        // the fragment is always created, even before these values were ever saved.
        String headImg = SharePreferenceUtil.getString("User_pic", "");
        String name = SharePreferenceUtil.getString("User_nickname", "");
        int sUserCount = SharePreferenceUtil.getInt("UserCount", 0);
        int sUserValid = SharePreferenceUtil.getInt("KEY_UserValid", 0);
        fragment = My_share_F.newInstance(headImg, name, sUserCount, sUserValid);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, fragment).commit();

        txtBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new screen here instead of calling into the fragment, unlike the other
                // frame activities.
                Intent intent = new Intent(Activity_share.this, Activity_generalize.class);
                startActivity(intent);
            }
        });
    }
}
