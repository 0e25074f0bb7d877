/*
 * ListView adapter that shows each GameModel as a centred name over an image, reusing the video
 * item row layout. Rows are recycled through a ViewHolder kept in the view's tag, so the views are
 * looked up only when a row is inflated. refreshData swaps in a new list and redraws.
 */
package com.belvinex.cn.myadapter;

import android.content.Context;
import android.view.Gravity;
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
import com.belvinex.cn.model.GameModel;
import com.belvinex.cn.belvinex.R;

import java.util.List;

public class GameAdapter extends BaseAdapter {

	private Context mContext;
	private List<GameModel> models;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public GameAdapter(Context context, List<GameModel> models,
			DisplayImageOptions options) {
		mContext = context;
		this.models = models;
		inflater = LayoutInflater.from(mContext);
		this.options = options;
	}

	public void refreshData(List<GameModel> models) {
		// A null list is ignored, so the previous rows stay on screen.
		if (models != null) {
			this.models = models;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows show.
		return models == null ? 0 : models.size();
	}

	@Override
	public GameModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its four views are cached in the holder; a recycled row reads
		// them back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_video_item, parent,
					false);
			holder.img = (ImageView) convertView
					.findViewById(R.id.video_img_head);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.video_txt_name);
			holder.txtCount = (TextView) convertView
					.findViewById(R.id.video_txt_count);
			holder.imgEye = (ImageView) convertView.findViewById(R.id.img_eye);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GameModel gameModel = getItem(position);
		holder.txtName.setText(gameModel.getName());
		// The row layout is shared with video items. On every bind the name is centred and the
		// count text and eye icon are hidden, so recycled rows all look the same.
		holder.txtName.setGravity(Gravity.CENTER);
		holder.txtCount.setVisibility(View.GONE);
		holder.imgEye.setVisibility(View.GONE);
		
		// The image is reloaded on each bind, so a recycled row does not keep the previous game's
		// picture.
		StaticMethod.showImg(gameModel.getImgurl(), holder.img, options,
				animateFirstListener, 2);
		return convertView;
	}

	protected class ViewHolder {
		public ImageView img, imgEye;
		public TextView txtName, txtCount;
	}

	/**
	 * One listener instance is shared by every row's image load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
