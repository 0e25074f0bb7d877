/*
 * Binds topic posts: author avatar, name, time, title, view, review and like counts, and a grid of
 * attached images. The grid's column count is chosen from the image count, and the images go into
 * a fresh ImgAdapter on each bind. A click on the row opens Activity_news_detail with the whole
 * topic in a Bundle.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.model.M_topic;

import com.myui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.FormatTime;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.ListBaseAdapter;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.main.Activity_news_detail;

public class TopicAdapter extends ListBaseAdapter<M_topic> {
    /**
     * Replaced on every bind and read only right after, so it holds no state between rows.
     */
    FormatTime formatTime;

    public TopicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final M_topic item = mDataList.get(position);
        CircleImageView imgHead = (CircleImageView) holder.getView(R.id.img_head);
        TextView txtName = (TextView) holder.getView(R.id.txt_name);
        TextView txtAddr = (TextView) holder.getView(R.id.txt_addr);
        TextView txtTime = (TextView) holder.getView(R.id.txt_time);
        TextView txtTopic = (TextView) holder.getView(R.id.txt_topic);
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview_inner);
        TextView txtViews = (TextView) holder.getView(R.id.txt_1);
        TextView txtReviews = (TextView) holder.getView(R.id.txt_2);
        TextView txtLikes = (TextView) holder.getView(R.id.txt_3);

        txtName.setText(item.nickName);
        // FormatTime gets the time scaled by 1000; the long literal keeps the product in long
        // arithmetic, for example 1,500,000,000 × 1000 = 1,500,000,000,000, which is beyond int
        // range.
        formatTime = new FormatTime(item.time * 1000L);
        txtTime.setText(formatTime.getFormatTime());
        txtTopic.setText(item.title);
        // The concatenation turns each count into text, so the CharSequence setText is called
        // rather than the int overload, which takes a resource id.
        txtViews.setText(item.view + "");
        txtReviews.setText(item.reviews + "");
        txtLikes.setText(item.like + "");
        ImageLoader.getInstance().displayImage(item.anchorPic, imgHead);
        // Without fileImgs the grid is emptied, as a recycled row may hold another topic's images.
        if (item.fileImgs != null) {
            // One image gets one full-width column, four a 2 × 2 grid, and two, three or any other
            // count (including zero or five and more) three columns; two images thus fill two of
            // three cells in one row.
            if (item.fileImgs.size() == 1) {
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
            } else if (item.fileImgs.size() == 2) {
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            } else if (item.fileImgs.size() == 3) {
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            } else if (item.fileImgs.size() == 4) {
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            }
            recyclerView.setAdapter(new ImgAdapter(mContext, item.fileImgs));
        } else {
            recyclerView.setAdapter(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The topic itself goes in as a serializable value under the same key, KEY_bundle,
                // that then holds the Bundle in the Intent.
                bundle.putSerializable("KEY_bundle", item);
                Intent intent = new Intent(mContext, Activity_news_detail.class);
                intent.putExtra("KEY_bundle", bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
