/*
 * Keeps the rows in one list that subclasses read directly and matches each change to a
 * RecyclerView notification: replacing and clearing redraw everything, while appending inserts
 * only a range. Subclasses give a single layout id and the binding for each row.
 */
package com.teldazo.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of T, each row inflated from getLayoutId() and bound by
 * onBindItemHolder.
 */
public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDataList = new ArrayList<T>();

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuperViewHolder(mInflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /** Replaces the rows with list. */
    public void setDataList(Collection<T> list) {
        mDataList.clear();
        // list must not be null; passing getDataList() itself would empty it at clear before the
        // copy, leaving no rows.
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    /** Appends list after the last row. */
    public void addAll(Collection<T> list) {
        int lastIndex = mDataList.size();
        // addAll returns false for an empty list, so no notification is sent; 5 rows plus 3 new
        // ones notifies positions 5 to 7.
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
