/*
 * Binds search results of two row kinds: a category row for one VideosModel and a row of up to two
 * videos side by side. onBindItemHolder casts each item by its type, to MultipleItemVideos for
 * type 1 and to MultipleItemVideo for type 2. A category click opens Activity_Special_Item with
 * the whole model in a Bundle, and a video click opens Activity_VideoPlayer with just the video
 * id.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.model.VideosModel;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseMultiAdapter;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.bean.MultipleItem;
import com.teldazo.bean.MultipleItemVideo;
import com.teldazo.bean.MultipleItemVideos;
import com.teldazo.main.Activity_Special_Item;
import com.teldazo.main.Activity_VideoPlayer;

public class MultipleItemAdapter_Search extends BaseMultiAdapter<MultipleItem> {


    /**
     * Type 1 uses the same category layout as SpecialAdapter, and type 2 a layout with two video
     * slots.
     */
    public MultipleItemAdapter_Search(Context context) {
        super(context);
        addItemType(1, R.layout.layout_videotype_data);
        addItemType(2, R.layout.layout_video_2);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final MultipleItem item;
        item = getDataList().get(position);
        // Other type numbers match no case and the row is not bound.
        switch (item.getItemType()) {
            case 1:
                bindItem(holder, (MultipleItemVideos) item);
                break;
            case 2:
                bindItem_2(holder, (MultipleItemVideo) item);
                break;
        }
    }

    private void bindItem(SuperViewHolder holder, final MultipleItemVideos item) {
        ImageView imgSpecialImg = (ImageView) holder.getView(R.id.video_type_img);
        TextView txtSpecialName = (TextView) holder.getView(R.id.video_type_name);
        TextView txtSpecialDetail = (TextView) holder.getView(R.id.video_type_details);
        // The model is held in a final local so the click listener can put the same object into
        // the Bundle.
        final VideosModel videosModel = item.getVideosModel();
        txtSpecialName.setText(videosModel.getType());
        txtSpecialDetail.setText(videosModel.getDetails());
        ImageLoader.getInstance().displayImage(videosModel.getImgUrl(), imgSpecialImg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_model_video", videosModel);
                Intent intent = new Intent(mContext, Activity_Special_Item.class);
                intent.putExtra("KEY_bundle", bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Each of the two slots is filled on its own from getVideoModel and getVideoModel2, so a row
     * with an odd final video shows only its first slot.
     */
    private void bindItem_2(SuperViewHolder holder, MultipleItemVideo item) {
        LinearLayout video_1 = holder.getView(R.id.video_1);
        LinearLayout video_2 = holder.getView(R.id.video_2);
        // INVISIBLE rather than GONE keeps the empty slot's space, so the filled slot keeps its
        // place in the row.
        if (item.getVideoModel() == null) {
            video_1.setVisibility(View.INVISIBLE);
        } else {
            video_1.setVisibility(View.VISIBLE);
            ImageView img = (ImageView) video_1.findViewById(R.id.video_img_head);
            TextView txtName = (TextView) video_1.findViewById(R.id.video_txt_name);
            txtName.setText(item.getVideoModel().getName());
            ImageLoader.getInstance().displayImage(item.getVideoModel().getImgUrl(), img);
            // The id is copied at bind time, so the click uses the id of the video shown, not a
            // later value of the item.
            final int videoId = item.getVideoModel().getId();
            video_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Activity_VideoPlayer.class);
                    intent.putExtra("KEY_id", videoId);
                    mContext.startActivity(intent);

                }
            });
        }

        // The second slot follows the same rule as the first, hidden but still taking space when
        // its model is null.
        if (item.getVideoModel2() == null) {
            video_2.setVisibility(View.INVISIBLE);
        } else {
            video_2.setVisibility(View.VISIBLE);
            ImageView img = (ImageView) video_2.findViewById(R.id.video_img_head);
            TextView txtName = (TextView) video_2.findViewById(R.id.video_txt_name);
            txtName.setText(item.getVideoModel2().getName());
            ImageLoader.getInstance().displayImage(item.getVideoModel2().getImgUrl(), img);
            final int videoId_2 = item.getVideoModel2().getId();
            video_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, Activity_VideoPlayer.class);
                    intent.putExtra("KEY_id", videoId_2);
                    mContext.startActivity(intent);

                }
            });
        }
    }

}
