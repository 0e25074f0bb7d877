/*
 * Shows videos in a list, each row with a name and an image loaded by ImageLoader. A click starts
 * Activity_VideoPlayer with only the video's int id under KEY_id. MultipleItemAdapter uses it
 * inside the two-column grid of each video group row.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.ListBaseAdapter;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.main.Activity_VideoPlayer;

import java.util.List;

public class VideoAdapter extends ListBaseAdapter<VideoModel> {

    /**
     * The list passed in becomes the adapter's data right away, so the nested grid can bind as
     * soon as the adapter is set.
     */
    public VideoAdapter(Context context, List<VideoModel> list) {
        super(context);
        this.setDataList(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_video_index;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final VideoModel item;
        item = getDataList().get(position);
        ImageView img = (ImageView) holder.getView(R.id.video_img_head);
        TextView txtName = (TextView) holder.getView(R.id.video_txt_name);
        txtName.setText(item.getName());
        ImageLoader.getInstance().displayImage(item.getImgUrl(), img);
        // The id is copied into a final local at bind time for the click listener to send.
        final int videoId = item.getId();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Activity_VideoPlayer.class);
                intent.putExtra("KEY_id", videoId);
                mContext.startActivity(intent);
            }
        });
    }
}
