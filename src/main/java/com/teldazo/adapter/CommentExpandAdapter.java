/*
 * A two-level comment list built on ExpandableRecyclerAdapter. Rows of view type 1000 are
 * top-level comments with a title and icon, and their right-hand image is handed to the header
 * holder together with the list view. Every other type is a child row with name, times and count.
 * Creation and binding switch on the same type values, so each holder is cast to the class it was
 * created as, and rows read their data from visibleItems by adapter position.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.CommentItem;

public class CommentExpandAdapter extends ExpandableRecyclerAdapter<CommentItem> {


    /**
     * Any type other than 1000, this one included, falls to the default branch and gets a child
     * row.
     */
    public static final int TYPE_PERSON = 1001;

    private LRecyclerView recyclerView;

    public CommentExpandAdapter(Context context, LRecyclerView recyclerView) {
        super(context);
        this.recyclerView = recyclerView;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            case 1000:
                holder = new CommentViewHolder(inflate(R.layout.layout_task_title, parent), recyclerView);
                break;
            default:
                holder = new CommentChildViewHolder(inflate(R.layout.layout_task_child, parent));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // These cases must match those in onCreateViewHolder, since a type routed to a different
        // branch here would fail the cast.
        switch (getItemViewType(position)) {
            case 1000:
                ((CommentViewHolder) holder).bind(position);
                break;
            default:
                ((CommentChildViewHolder) holder).bind(position);
                break;
        }
    }


    //二级列表
    public class CommentChildViewHolder extends ViewHolder {

        TextView tvName;
        TextView tvTimes;
        TextView tvCount;

        public CommentChildViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.txt_name);
            tvTimes = (TextView) itemView.findViewById(R.id.txt_times);
            tvCount = (TextView) itemView.findViewById(R.id.txt_count);
        }

        /**
         * Reads the name, times and count of the visible item at this position.
         */
        public void bind(int position) {
            tvName.setText(visibleItems.get(position).getChildName());
            tvTimes.setText(visibleItems.get(position).getChildTimes());
            tvCount.setText(visibleItems.get(position).getChildCount());
        }
    }


    //一级评论
    public class CommentViewHolder extends HeaderViewHolder {

        TextView tvName;
        ImageView imgAvatar;
        TextView tvReply;
        TextView tvTime;
        TextView tvComment;

        public CommentViewHolder(View itemView, LRecyclerView recyclerView) {
            super(itemView, (ImageView) itemView.findViewById(R.id.img_right), recyclerView);
            tvName = (TextView) itemView.findViewById(R.id.txt_title);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_icon);
        }

        @Override
        public void bind(int position) {
            // The base header binding runs first, then the title text and icon resource are set.
            super.bind(position);
            tvName.setText(visibleItems.get(position).Text);
            imgAvatar.setImageResource(visibleItems.get(position).getGroupIcon());
        }
    }

}
