/*
 * Renders a news detail list of three row kinds registered in the constructor. Type 1 is a fixed
 * comments heading, type 2 is an image, and type 3 is a review with avatar, name, area, time and
 * content. onBindItemHolder dispatches on the item's type to the matching binder.
 */
package com.teldazo.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyladex.com.dongfengshangjia.model.M_Review;

import com.myui.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseMultiAdapter;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.bean.MultipleItem;
import com.teldazo.bean.MultipleItemTopicReview;

public class MultipleAdapter_news extends BaseMultiAdapter<MultipleItem> {

    public MultipleAdapter_news(Context context) {
        super(context);
        // 具体项中，多布局item样式方法，二级目录布局显示
        addItemType(1, R.layout.text);
        addItemType(2, R.layout.layout_img);
        addItemType(3, R.layout.item_topic_head);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final MultipleItem item = getDataList().get(position);
        switch (item.getItemType()) {
            case 1:
                bindItemTitle(holder,  item);
                break;
            case 2:
                bindItemImg(holder,  item);
                break;
            case 3:
                // Type 3 items must be MultipleItemTopicReview instances, because the review data
                // lives in its topic field, and any other class here would throw
                // ClassCastException.
                final MultipleItemTopicReview topicReview = (MultipleItemTopicReview)item;
                bindItemTopic(holder,  topicReview);
                break;
        }
    }

    private void bindItemImg(SuperViewHolder holder, final MultipleItem item) {
        ImageView img = (ImageView)holder.getView(R.id.img);
        // The image URL is carried in the item's title field.
        ImageLoader.getInstance().displayImage(item.getTitle(),img);

    }

    private void bindItemTitle(SuperViewHolder holder, final MultipleItem item) {
        TextView title = holder.getView(R.id.txt);
        // The heading text is fixed ("all comments") and does not read the item.
        title.setText("全部评论");
    }

    private void bindItemTopic(SuperViewHolder holder, final MultipleItemTopicReview item) {
        CircleImageView img = (CircleImageView)holder.getView(R.id.img_head);
        TextView name = holder.getView(R.id.txt_name);
        TextView addr = holder.getView(R.id.txt_addr);
        TextView time = holder.getView(R.id.txt_time);
        TextView topic = holder.getView(R.id.txt_topic);

        // All five views are filled from the M_Review held by the item, with the avatar loaded
        // through ImageLoader.
        final M_Review model = item.topic;
        name.setText(model.getName());
        addr.setText(model.getArea());
        time.setText(model.getTime());
        topic.setText(model.getContent());
        ImageLoader.getInstance().displayImage(model.getImg(),img);
    }

}
