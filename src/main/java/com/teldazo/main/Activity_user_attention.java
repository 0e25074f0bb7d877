/*
 * Shows the attention list fragment in the shared frame layout, labels the title bar's right-hand
 * button as edit, and hands each tap on it to the fragment's setBarRight.
 */
package com.teldazo.main;

import android.os.Bundle;
import android.view.View;

import com.belvinex.cn.my.Attention_List_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_user_attention extends BaseAppCompatActivity {

    Attention_List_F fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText(getResources().getString(R.string.my_attention));
        txtBarRight.setText(getResources().getString(R.string.edit));

        // Created and added in onCreate before the listener exists, so the field is set by the
        // time any click arrives.
        fragment = Attention_List_F.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, fragment).commit();

        txtBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setBarRight();
            }
        });
    }
}
