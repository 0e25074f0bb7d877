/*
 * ListView adapter that shows each VideosModel as a row with an image, its type as the title and
 * its details text below. Rows are recycled through a ViewHolder stored in the view's tag, so the
 * three views are looked up only when a row is inflated. refreshData replaces the list and
 * redraws.
 */
package com.belvinex.cn.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvinex.cn.app.AnimateFirstDisplayListener;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.model.VideosModel;
import com.belvinex.cn.belvinex.R;

import java.util.List;

public class SpecialAdapter extends BaseAdapter {

    private Context mContext;
    private List<VideosModel> models;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public SpecialAdapter(Context context, List<VideosModel> models, DisplayImageOptions options) {
        mContext = context;
        this.models = models;
        inflater = LayoutInflater.from(mContext);
        this.options = options;
    }

    public void refreshData(List<VideosModel> models) {
        // A null list is ignored, so the current rows stay visible.
        if (models != null) {
            this.models = models;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getCount returns 0 and getItem is never asked for a row.
        return models == null ? 0 : models.size();
    }

    @Override
    public VideosModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and its views cached; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_videotype_data, parent, false);
            holder.imgSpecialImg = (ImageView) convertView.findViewById(R.id.video_type_img);
            holder.txtSpecialName = (TextView) convertView.findViewById(R.id.video_type_name);
            holder.txtSpecialDetail = (TextView) convertView.findViewById(R.id.video_type_details);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VideosModel videosModel = getItem(position);
        // The image, title and details are all set on each bind, so a recycled row shows only this
        // item's data.
        StaticMethod.showImg(videosModel.getImgUrl(), holder.imgSpecialImg, options, animateFirstListener, 2);
        // The title text comes from the item's type, not from a name field.
        holder.txtSpecialName.setText(videosModel.getType());
        holder.txtSpecialDetail.setText(videosModel.getDetails());
        return convertView;
    }

    protected class ViewHolder {
        public ImageView imgSpecialImg;
        public TextView txtSpecialName;
        public TextView txtSpecialDetail;
    }

    /**
     * One listener instance is shared by every row's image load.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
