/*
 * Shows the conversation list under the title "消息": after inflating the shared frame layout it
 * sets the inherited title bar text and adds a ConversationListFragment into the layout_frame
 * container.
 */
package com.teldazo.main;

import android.os.Bundle;

import com.hyphenate.chatuidemo.ui.ConversationListFragment;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;

/**
 * 消息
 */
public class Activity_chat extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        txtBarTitle.setText("消息");

        getSupportFragmentManager().beginTransaction().add(R.id.layout_frame, new ConversationListFragment()).commit();
    }
}
