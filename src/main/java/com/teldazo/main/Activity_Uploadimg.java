/*
 * Hosts one My_F_upload in layout_frame under the base class bar, which is titled with the upload
 * string. The fragment gets a bundle that holds a fixed string under KEY_url.
 */
package com.teldazo.main;

import android.content.Intent;
import android.os.Bundle;

import com.belvinex.cn.app.My_F_upload;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_Uploadimg extends BaseAppCompatActivity {
    My_F_upload my_f_upload;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText(getResources().getString(R.string.upload_upload));
        Bundle data = new Bundle();
        data.putString("KEY_url","http://img4.");
        my_f_upload = My_F_upload.newInstance(data);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame,my_f_upload).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results arrive here first, so after the base handling they are passed on to the
        // fragment kept in my_f_upload.
        my_f_upload.onActivityResult(requestCode,resultCode,data);
    }
}
