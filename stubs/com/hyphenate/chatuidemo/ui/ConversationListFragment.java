package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat demo's conversation list: one row per conversation of this run (partner
 * and last message); a tap opens ChatActivity with that partner.
 */
public class ConversationListFragment extends ListFragment {
    private final List<String> partners = new ArrayList<String>();

    @Override
    public void onResume() {
        super.onResume();
        partners.clear();
        List<String> rows = new ArrayList<String>();
        for (Map.Entry<String, List<EMClient.Message>> e
                : EMClient.getInstance().chatManager().getAllConversations().entrySet()) {
            List<EMClient.Message> messages = e.getValue();
            partners.add(e.getKey());
            rows.add(e.getKey() + ": " + messages.get(messages.size() - 1).text);
        }
        setEmptyText("暂无消息");
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("userId", partners.get(position));
        startActivity(intent);
    }
}
