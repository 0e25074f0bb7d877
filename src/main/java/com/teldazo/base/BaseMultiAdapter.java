package com.teldazo.base;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.teldazo.bean.MultiItemEntity;

import java.util.List;

/**
 * A list adapter whose rows have several kinds: each item's getItemType picks the layout given to
 * addItemType. IExpandable rows open by inserting their sub-items after them.
 */
public abstract class BaseMultiAdapter<T extends MultiItemEntity> extends ListBaseAdapter<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiAdapter(Context context) {
        super(context);
    }

    protected void addItemType(int type, int layoutId) {
        layouts.put(type, layoutId);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SuperViewHolder(mInflater.inflate(layouts.get(viewType), parent, false));
    }

    /**
     * Opens the IExpandable row at position: its sub-items are inserted right after it.
     *
     * @return the number of rows inserted
     */
    @SuppressWarnings("unchecked")
    public int expand(int position) {
        T item = mDataList.get(position);
        if (!(item instanceof IExpandable) || ((IExpandable) item).isExpanded()) {
            return 0;
        }
        IExpandable<T> expandable = (IExpandable<T>) item;
        expandable.setExpanded(true);
        List<T> subItems = expandable.getSubItems();
        if (subItems == null || subItems.isEmpty()) {
            notifyItemChanged(position);
            return 0;
        }
        mDataList.addAll(position + 1, subItems);
        notifyItemRangeInserted(position + 1, subItems.size());
        return subItems.size();
    }

    /** Opens the row at position and, below it, every sub-item that opens too. */
    public int expandAll(int position, boolean animate) {
        int count = expand(position);
        for (int i = position + count; i > position; i--) {
            count += expandAll(i, animate);
        }
        return count;
    }
}
