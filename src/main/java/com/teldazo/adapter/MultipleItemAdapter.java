/*
 * Binds the rows of a mixed feed of four row kinds: a search row, an ad banner, a fixed row of
 * four shortcuts and titled groups of videos. The constructor pairs each type number with a
 * layout, and onBindItemHolder switches on the item's getItemType to choose how the row is filled.
 * Ad and group rows cast the item to MultipleItemAds or MultipleItemGroupVideos, so items
 * reporting type 2 or 4 must be those subclasses or the cast fails. A group row nests a
 * VideoAdapter in a two-column grid, and its "more" text opens a full video list for that group.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.main.MainActionActivity;

import com.belvinex.cn.myview.RoundImageView;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseMultiAdapter;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.bean.MultipleItem;
import com.teldazo.bean.MultipleItemAds;
import com.teldazo.bean.MultipleItemGroupVideos;
import com.teldazo.main.Activity_Anchor;
import com.teldazo.main.Activity_List_Video;
import com.teldazo.main.Activity_News;
import com.teldazo.main.Activity_Task;
import com.teldazo.viewholder.HolderAd;
import com.teldazo.viewholder.HolderSearch;

public class MultipleItemAdapter extends BaseMultiAdapter<MultipleItem> {

    /**
     * Each number registered here is the value getItemType must return for that row, and
     * onBindItemHolder switches on the same numbers, so a new row kind needs both a registration
     * here and a matching case below.
     */
    public MultipleItemAdapter(Context context) {
        super(context);
        addItemType(1, R.layout.layout_search);
        addItemType(2, R.layout.item_ad_banner);
        addItemType(3, R.layout.layout_index_os);
        addItemType(4, R.layout.layout_group_videos);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final MultipleItem item;
        item = getDataList().get(position);
        // A type outside 1 to 4 matches no case, so its row is left without any binding.
        switch (item.getItemType()) {
            case 1:
                // The search holder is built only for the work its constructor does on the row;
                // the instance is not kept.
                new HolderSearch(mContext, holder);
                break;
            case 2:
                // The banner is set up only when the ad item has an image URL list; with a null
                // list the row keeps its inflated layout unfilled.
                if (((MultipleItemAds) item).getImgUrls() != null) {
                    new HolderAd(mContext, holder, (MultipleItemAds) item);
                }
                break;
            case 3:
                bindItemOs(holder);
                break;
            case 4:
                bindItem(holder, (MultipleItemGroupVideos) item);
                break;
        }
    }

    /**
     * The four shortcut slots reuse the same child ids img and txt, so each child is found inside
     * its own LinearLayout rather than through the holder. Icons and labels are fixed, and each
     * click starts a different activity with no extras.
     */
    private void bindItemOs(SuperViewHolder holder) {
        LinearLayout layoutOs_1 = holder.getView(R.id.layout_os_1);
        RoundImageView img_1 = (RoundImageView) layoutOs_1.findViewById(R.id.img);
        TextView txt_1 = (TextView) layoutOs_1.findViewById(R.id.txt);
        img_1.setImageResource(R.drawable.index_15);
        txt_1.setText("找主播");
        layoutOs_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Activity_Anchor.class);
                mContext.startActivity(intent);
            }
        });

        LinearLayout layoutOs_2 = holder.getView(R.id.layout_os_2);
        RoundImageView img_2 = (RoundImageView) layoutOs_2.findViewById(R.id.img);
        TextView txt_2 = (TextView) layoutOs_2.findViewById(R.id.txt);
        img_2.setImageResource(R.drawable.index_10);
        txt_2.setText("资讯");
        layoutOs_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Activity_News.class);
                mContext.startActivity(intent);
            }
        });

        LinearLayout layoutOs_3 = holder.getView(R.id.layout_os_3);
        RoundImageView img_3 = (RoundImageView) layoutOs_3.findViewById(R.id.img);
        TextView txt_3 = (TextView) layoutOs_3.findViewById(R.id.txt);
        img_3.setImageResource(R.drawable.index_12);
        txt_3.setText("商城");
        layoutOs_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainActionActivity.class);
                mContext.startActivity(intent);
            }
        });

        LinearLayout layoutOs_4 = holder.getView(R.id.layout_os_4);
        RoundImageView img_4 = (RoundImageView) layoutOs_4.findViewById(R.id.img);
        TextView txt_4 = (TextView) layoutOs_4.findViewById(R.id.txt);
        img_4.setImageResource(R.drawable.index_18);
        txt_4.setText("做任务");
        layoutOs_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Activity_Task.class);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * A new grid manager and VideoAdapter are created on every bind, so a recycled row always
     * shows the videos of the group now bound to it.
     */
    private void bindItem(SuperViewHolder holder, final MultipleItemGroupVideos item) {
        TextView txt = (TextView) holder.getView(R.id.txt_title);
        TextView txtMore = (TextView) holder.getView(R.id.txt_more);
        txt.setText(item.getTitle());
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerview_inner);
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(manager);
        // The nested grid is made non-focusable so it does not take focus inside the outer list.
        recyclerView.setFocusable(false);
        VideoAdapter adapter = new VideoAdapter(mContext, item.getGroupVideos());
        recyclerView.setAdapter(adapter);
        txtMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three values travel inside a Bundle stored under KEY_bundle, not as direct
                // Intent extras; KEY_case is fixed at 2, with the group id and the title as the
                // tag.
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_case", 2);
                bundle.putInt("KEY_id", item.getGroupId());
                bundle.putString("KEY_tag", item.getTitle());
                Intent intent = new Intent(mContext, Activity_List_Video.class);
                intent.putExtra("KEY_bundle", bundle);
                mContext.startActivity(intent);
            }
        });
    }
}
