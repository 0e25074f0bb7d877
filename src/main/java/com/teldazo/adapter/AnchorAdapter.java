/*
 * Shows the anchor list given at construction, with each anchor's name and picture, and opens the
 * anchor detail screen for the tapped one.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.model.AnchorModel;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.ListBaseAdapter;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.main.Activity_Anchor_detail;

import java.util.List;

public class AnchorAdapter extends ListBaseAdapter<AnchorModel> {

    public AnchorAdapter(Context context, List<AnchorModel> dataList) {
        super(context);
        setDataList(dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_item_anchor;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // Captured as final so the click handler opens the item bound to this row at bind time.
        final AnchorModel item = getDataList().get(position);
        ImageView imgAnchor = holder.getView(R.id.anchor_img);
        TextView txtName = holder.getView(R.id.anchor_name);
        txtName.setText(item.getName());
        // The picture URL is loaded asynchronously by the shared ImageLoader.
        ImageLoader.getInstance().displayImage(item.getImgUrl(), imgAnchor);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Stored under KEY_model inside a Bundle passed as the KEY_bundle extra, so the
                // detail screen reads both keys.
                bundle.putSerializable("KEY_model",item);
                Intent intent = new Intent(mContext,Activity_Anchor_detail.class);
                intent.putExtra("KEY_bundle",bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
