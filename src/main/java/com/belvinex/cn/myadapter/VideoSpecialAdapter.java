/*
 * ListView adapter that shows VideoModel rows with a name, an image and an optional checkbox for
 * multi-select. refreshCheck switches the checkboxes on or off and, when switching on, builds
 * isSelected with one entry per current position. Each bind in setData sets the box from that map,
 * and the box's listener writes changes back under the same position. Callers read the selection
 * through getIsSelected. updateView rebinds a single row without redrawing the whole list.
 */
package com.belvinex.cn.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvinex.cn.app.AnimateFirstDisplayListener;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.belvinex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoSpecialAdapter extends BaseAdapter {

	private Context mContext;
	private List<VideoModel> videoModels;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Whether the checkboxes are shown; setData reads it on each bind.
	 */
	private boolean isCheck;
	/**
	 * Maps a list position to its checked state. It is null until refreshCheck(true, …) first
	 * runs, and callers get this same map, not a copy.
	 */
	public Map<Integer, Boolean> isSelected;

	public VideoSpecialAdapter(Context context, List<VideoModel> videoModels,
			DisplayImageOptions options) {
		mContext = context;
		this.videoModels = videoModels;
		inflater = LayoutInflater.from(mContext);
		this.options = options;
	}

	public Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * With isCheck true it builds a fresh map over the current count and redraws; for example, 3
	 * rows and allSelect false give {0:false, 1:false, 2:false}. With false it only sets the flag
	 * and keeps the old map, and the boxes stay visible until the next notify.
	 */
	public void refreshCheck(boolean isCheck, boolean allSelect) {
		this.isCheck = isCheck;
		if (isCheck) {
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < getCount(); i++) {
				isSelected.put(i, allSelect);
			}
			this.notifyDataSetChanged();
		}
	}

	public void refreshData(List<VideoModel> videoModels) {
		// Unlike the other adapters a null list is stored, which makes getCount 0, but only a
		// non-null list triggers a redraw.
		this.videoModels = videoModels;
		if (videoModels != null) {
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return videoModels == null ? 0 : videoModels.size();
	}

	@Override
	public VideoModel getItem(int position) {
		return videoModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_special,
					parent, false);
			holder.boxCheck = (CheckBox) convertView
					.findViewById(R.id.checkbox_video);
			holder.v1 = convertView.findViewById(R.id.video_type_packege_1);
			holder.v2 = convertView.findViewById(R.id.video_type_packege_2);
			holder.img = (ImageView) convertView
					.findViewById(R.id.video_img_head);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.video_special_name);
			holder.view = convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setData(holder, position);

		return convertView;
	}

	private void setData(ViewHolder holder, int itemIndex) {
		// A recycled view's listener from its earlier bind is dropped first, so setChecked does
		// not write under that bind's position.
		holder.boxCheck.setOnCheckedChangeListener(null);
		if (isCheck) {
			holder.boxCheck.setVisibility(View.VISIBLE);
			// Needs a map entry for itemIndex, and refreshCheck makes one for each row present
			// when it ran.
			holder.boxCheck.setChecked(isSelected.get(itemIndex));}
		else
			holder.boxCheck.setVisibility(View.GONE);

		VideoModel videoModel = getItem(itemIndex);
		holder.txtName.setText(videoModel.getName());
		StaticMethod.showImg(videoModel.getImgUrl(), holder.img, options,
				animateFirstListener, 2);
		// Captured for each bind so the listener writes under the position the row now shows.
		final int p = itemIndex;
		holder.boxCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						isSelected.put(p, isChecked);
					}
				});
	}

	/**
	 * Rebinds one row in place. The view must come from getView, since its tag is cast to
	 * ViewHolder and its child views are looked up again before setData.
	 */
	public void updateView(View view, int itemIndex) {
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.boxCheck = (CheckBox) view.findViewById(R.id.checkbox_video);
			holder.img = (ImageView) view.findViewById(R.id.video_img_head);
			holder.txtName = (TextView) view
					.findViewById(R.id.video_special_name);

			setData(holder, itemIndex);
		}
	}

	/**
	 * Cached child views of one row, stored in the row's tag so recycled rows skip findViewById.
	 */
	protected class ViewHolder {
		public ImageView img;
		public CheckBox boxCheck;
		public TextView txtName;
		public View v1, v2;
		public View view;
	}

	/**
	 * One listener instance is shared by every row's image load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
