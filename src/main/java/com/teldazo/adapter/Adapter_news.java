/*
 * Binds news topics to rows showing the title and formatted time above an optional image, and
 * opens the detail screen with the tapped topic on click.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.model.M_topic;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tools.FormatTime;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.ListBaseAdapter;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.main.Activity_news_detail;

public class Adapter_news extends ListBaseAdapter<M_topic> {
    public Adapter_news(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_news_zx;
    }

    /**
     * Replaced on every bind and only used to format the current row's time.
     */
    FormatTime formatTime;

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final M_topic item = getDataList().get(position);
        final ImageView img = holder.getView(R.id.img);
        TextView txtName = holder.getView(R.id.txt_info);
        // time holds seconds, and the long literal keeps the product from overflowing int, as
        // 1,500,000,000 * 1000 would.
        formatTime = new FormatTime(item.time * 1000L);
        // The leading and inner line breaks put the title and the time on separate lines below a
        // blank one.
        txtName.setText("\n"+item.title+"\n"+formatTime.getFormatTime());
        // Type 3 shows the single fileImg, and type 2 shows the first of fileImgs when there is
        // one. Other types show no image, so the picture a recycled row held is cleared first.
        ImageLoader.getInstance().cancelDisplayTask(img);
        img.setImageDrawable(null);
        if (item.type == 3) {
            ImageLoader.getInstance().displayImage(item.fileImg, img);
        } else if (item.type == 2) {
            if (item.fileImgs != null && item.fileImgs.size()>0) {
                ImageLoader.getInstance().displayImage(item.fileImgs.get(0), img);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The topic is stored as Serializable under KEY_bundle inside a Bundle that is
                // itself placed under KEY_bundle, so the detail screen must unwrap both levels.
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_bundle",item);
                Intent intent = new Intent(mContext,Activity_news_detail.class);
                intent.putExtra("KEY_bundle",bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
