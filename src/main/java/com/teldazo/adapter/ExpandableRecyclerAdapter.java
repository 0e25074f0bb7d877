package com.teldazo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list whose header rows fold away the rows under them (up to the next row of the header's own
 * type) and bring them back. visibleItems holds the rows on screen.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<ExpandableRecyclerAdapter.ViewHolder> {

    protected Context mContext;
    protected List<T> visibleItems = new ArrayList<T>();
    /** The rows folded away under each closed header. */
    private final Map<T, List<T>> folded = new HashMap<T, List<T>>();

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    protected View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).ItemType;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    private void toggle(T header) {
        int at = visibleItems.indexOf(header) + 1;
        List<T> rows = folded.remove(header);
        if (rows != null) {
            visibleItems.addAll(at, rows);
            notifyItemRangeInserted(at, rows.size());
        } else {
            rows = new ArrayList<T>();
            while (at < visibleItems.size() && visibleItems.get(at).ItemType != header.ItemType) {
                rows.add(visibleItems.remove(at));
            }
            folded.put(header, rows);
            notifyItemRangeRemoved(at, rows.size());
        }
    }

    public static class ListItem {
        public int ItemType;

        public ListItem(int itemType) {
            ItemType = itemType;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /** A header row: a tap folds or opens the rows under it, and the arrow turns to match. */
    public class HeaderViewHolder extends ViewHolder {
        private final ImageView arrow;

        public HeaderViewHolder(View view, ImageView arrow, LRecyclerView recyclerView) {
            super(view);
            this.arrow = arrow;
        }

        public void bind(int position) {
            final T header = visibleItems.get(position);
            arrow.setRotation(folded.containsKey(header) ? 0 : 90);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(header);
                    arrow.setRotation(folded.containsKey(header) ? 0 : 90);
                }
            });
        }
    }
}
