/*
 * Lists video categories in the category row layout; each row shows a type name, details and an
 * image loaded by ImageLoader. A click opens Activity_Special_Item with the clicked VideosModel
 * stored serializable in a Bundle under KEY_model_video, which is passed under KEY_bundle.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.model.VideosModel;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.ListBaseAdapter;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.main.Activity_Special_Item;

import java.util.List;

public class SpecialAdapter extends ListBaseAdapter<VideosModel> {

    /**
     * The list is set at construction, so data is available before the first bind.
     */
    public SpecialAdapter(Context context, List<VideosModel> list) {
        super(context);
        this.setDataList(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_videotype_data;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final VideosModel item;
        item = getDataList().get(position);
        ImageView imgSpecialImg = (ImageView) holder.getView(R.id.video_type_img);
        TextView txtSpecialName = (TextView) holder.getView(R.id.video_type_name);
        TextView txtSpecialDetail = (TextView) holder.getView(R.id.video_type_details);
        txtSpecialName.setText(item.getType());
        txtSpecialDetail.setText(item.getDetails());
        ImageLoader.getInstance().displayImage(item.getImgUrl(), imgSpecialImg);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The model object itself is stored, so VideosModel must be serializable for the
                // Bundle to accept it.
                bundle.putSerializable("KEY_model_video", item);
                Intent intent = new Intent(mContext, Activity_Special_Item.class);
                intent.putExtra("KEY_bundle", bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
