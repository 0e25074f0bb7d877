/*
 * Lists games with their name and image, and a tap opens the video list screen with that game's id
 * and name.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.model.GameModel;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.ListBaseAdapter;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.main.Activity_List_Video;

public class GameAdapter extends ListBaseAdapter<GameModel> {

    public GameAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_game;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final GameModel item = mDataList.get(position);
        ImageView img = holder.getView(R.id.video_img_head);
        TextView titleText = holder.getView(R.id.video_txt_name);
        titleText.setText(item.getName());
        ImageLoader.getInstance().displayImage(item.getImgurl(), img);
        // The listener is set anew on each bind and captures this row's final item, so a recycled
        // row opens the game it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Bundles case value 3, the game's id and its name as the tag, then sends them
                // under the KEY_bundle extra.
                bundle.putInt("KEY_case",3);
                bundle.putInt("KEY_id",item.getId());
                bundle.putString("KEY_tag",item.getName());

                Intent intent = new Intent(mContext,Activity_List_Video.class);
                intent.putExtra("KEY_bundle",bundle);
                mContext.startActivity(intent);
            }
        });

    }
}
