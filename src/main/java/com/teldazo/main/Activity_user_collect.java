/*
 * Shows the collected-items list fragment in the shared frame layout, with an edit button on the
 * title bar whose taps are passed to the fragment's setBarRight.
 */
package com.teldazo.main;

import android.os.Bundle;
import android.view.View;

import com.belvinex.cn.my.Collect_List_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

public class Activity_user_collect extends BaseAppCompatActivity {

    Collect_List_F fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText(getResources().getString(R.string.my_collect));
        txtBarRight.setText(getResources().getString(R.string.edit));

        // The field holds the same instance that is added to the frame, so clicks act on the
        // visible fragment.
        fragment = Collect_List_F.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, fragment).commit();

        txtBarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.setBarRight();
            }
        });
    }
}
