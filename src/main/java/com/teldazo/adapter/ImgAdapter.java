/*
 * Shows a given list of image URLs, sending GIF URLs to PowerImageView and all others to the
 * shared ImageLoader.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belvinex.cn.app.BugLog;
import com.myui.PowerImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.ListBaseAdapter;
import com.teldazo.base.SuperViewHolder;

import java.util.List;

public class ImgAdapter extends ListBaseAdapter<String> {
    public ImgAdapter(Context context, List<String> dataList) {
        super(context);
        setDataList(dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.img;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        // Each list entry is the image URL itself.
        final String item = mDataList.get(position);
        PowerImageView img = holder.getView(R.id.img);
        // The check is case-sensitive and looks only at the end of the string, so a.gif takes the
        // GIF path while a.GIF or a.gif?x=1 goes to ImageLoader.
        if (item.endsWith(".gif")) {
            BugLog.MyLog("gif动画：", "" + item);
            img.setImageNetGif(item);
        } else {
            ImageLoader.getInstance().displayImage(item, img);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_case",3);
                bundle.putInt("KEY_id",position);
                bundle.putString("KEY_tag","");
            }
        });

    }
}
