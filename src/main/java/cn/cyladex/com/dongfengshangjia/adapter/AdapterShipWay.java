/*
 * Renders the KeyValue choices as single-choice rows and keeps the checked row index in the
 * adapter itself, not in the ListView. A tap stores its row, redraws every row so only that one
 * shows checked, then hands the row's key, parsed as an int, to the listener. refreshData swaps
 * the list and moves the pick back to row 0.
 */
package cn.cyladex.com.dongfengshangjia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.cyladex.com.dongfengshangjia.model.KeyValue;

import java.util.List;

/**
 * A single-choice list of choices (pay or shipping methods). The first row is checked until
 * another is tapped; a tap reports the row's numeric key.
 */
public class AdapterShipWay extends BaseAdapter {
    private Context mContext;
    private List<KeyValue> list;
    /**
     * Index of the checked row. It starts at 0, so the first row shows checked before any tap; on
     * an empty list no row is checked.
     */
    private int checked;
    private CheckListener checkListener;

    public AdapterShipWay(Context mContext, List<KeyValue> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void refreshData(List<KeyValue> list) {
        this.list = list;
        // Reset because the old index may point past the end of the new list or at a different
        // choice.
        checked = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, since every row comes from the same platform
        // single-choice layout.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(list.get(position).getValue());
        // Set on every bind, because a recycled row still carries the checked state of the row it
        // showed before.
        view.setChecked(position == checked);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = position;
                notifyDataSetChanged();
                if (checkListener != null) {
                    // A key that is not numeric text makes Integer.parseInt throw
                    // NumberFormatException here.
                    checkListener.onCheckListener(Integer.parseInt(list.get(position).getKey()));
                }
            }
        });
        return view;
    }

    public interface CheckListener {
        void onCheckListener(int id);
    }
}
