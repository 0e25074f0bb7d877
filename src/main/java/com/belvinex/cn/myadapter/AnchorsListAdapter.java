/*
 * ListView adapter that shows each AnchorModel as a row with its name and an image loaded through
 * StaticMethod.showImg using the given options. Rows are recycled through a ViewHolder kept in the
 * view's tag, so findViewById runs only when a new row is inflated. refreshData swaps in a new
 * list and redraws.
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
import com.belvinex.cn.model.AnchorModel;
import com.belvinex.cn.mylistener.OnListenerCancleAttention;
import com.belvinex.cn.belvinex.R;

import java.util.List;

public class AnchorsListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AnchorModel> models;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private OnListenerCancleAttention onListenerCancleAttention;

	public AnchorsListAdapter(Context context, List<AnchorModel> models,
			OnListenerCancleAttention onListenerCancleAttention,
			DisplayImageOptions options) {
		mContext = context;
		this.models = models;
		this.onListenerCancleAttention = onListenerCancleAttention;
		inflater = LayoutInflater.from(mContext);
		this.options = options;
	}

	public void refreshData(List<AnchorModel> models) {
		// A null list is ignored, so the previous rows stay on screen.
		if (models != null) {
			this.models = models;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a null passed to the constructor shows no rows.
		return models == null ? 0 : models.size();
	}

	@Override
	public AnchorModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and wired; a recycled one reuses the holder from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_anchor, parent,
					false);
			holder.imgAnchor = (ImageView) convertView
					.findViewById(R.id.anchor_img);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.anchor_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AnchorModel anchorModel = getItem(position);
		// Name and image are set on every bind, so a recycled row never keeps another anchor's
		// data.
		holder.txtName.setText(anchorModel.getName());
		StaticMethod.showImg(anchorModel.getImgUrl(), holder.imgAnchor, options,
				animateFirstListener, 1);
		return convertView;
	}

	protected class ViewHolder {
		public ImageView imgAnchor;
		public TextView txtName;
	}

	/**
	 * One listener instance is shared by every row's image load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
