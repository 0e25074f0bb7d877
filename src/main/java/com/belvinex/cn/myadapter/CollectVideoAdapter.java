/*
 * Binds VideoModel entries to rows with a thumbnail, name, count text and a cancel label, loading
 * thumbnails through the shared ImageLoader instance. refreshCheck toggles a check mode in which
 * each row's CheckBox is backed by isSelected, keyed by position, and getIsSelected exposes those
 * choices to the caller. A tap on the cancel label sends the row position and the video id as a
 * String to OnListenerCancleAttention when one was supplied.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.mylistener.OnListenerCancleAttention;
import com.belvinex.cn.belvinex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectVideoAdapter extends BaseAdapter {
	private Context mContext;
	private List<VideoModel> models;
	private LayoutInflater inflater;

	private OnListenerCancleAttention onListenerCancleAttention;

	public CollectVideoAdapter(Context mContext, List<VideoModel> models, OnListenerCancleAttention onListenerCancleAttention) {
		super();
		this.mContext = mContext;
		this.models = models;

		this.onListenerCancleAttention = onListenerCancleAttention;

		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * True while checkboxes are shown; getView only reads isSelected in this mode.
	 */
	private boolean isCheck;
	/**
	 * Position to checked map, rebuilt with one entry per row by refreshCheck(true, ...) and left
	 * unchanged when check mode is switched off.
	 */
	public Map<Integer, Boolean> isSelected;

	public Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * For example, 2 rows with isAllSelect false give {0:false, 1:false}. Only the turn-on path
	 * calls notifyDataSetChanged.
	 */
	public void refreshCheck(boolean isCheck, boolean isAllSelect) {
		this.isCheck = isCheck;
		if (isCheck) {
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < getCount(); i++) {
				isSelected.put(i, isAllSelect);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * A null list is ignored and the current list stays in place.
	 */
	public void refreshData(List<VideoModel> models) {
		if (models != null) {
			this.models = models;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public VideoModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their views cached; recycled rows take the ViewHolder from
		// their tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.layout_item_collectvideo, parent, false);
			holder.boxCheck = (CheckBox) convertView.findViewById(R.id.checkbox_video);
			holder.img = (ImageView) convertView.findViewById(R.id.video_img_head);
			holder.txtName = (TextView) convertView.findViewById(R.id.video_txt_name);
			holder.txtCount = (TextView) convertView.findViewById(R.id.video_txt_count);
			holder.txtCancle = (TextView) convertView.findViewById(R.id.video_txt_cancle);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Detach the recycled row's listener so it doesn't write into its old position
		holder.boxCheck.setOnCheckedChangeListener(null);
		if (isCheck) {
			holder.boxCheck.setVisibility(View.VISIBLE);
			// Read before the new listener is attached, so restoring the box does not fire a write
			// into isSelected.
			holder.boxCheck.setChecked(isSelected.get(position));
		} else {
			holder.boxCheck.setVisibility(View.GONE);
		}

		final VideoModel videoModel = getItem(position);

		holder.txtName.setText(videoModel.getName());
		holder.txtCount.setText(videoModel.getCount());

		// No display options are passed, so the loader's configured defaults apply.
		ImageLoader.getInstance().displayImage(videoModel.getImgUrl(), holder.img);

		final int p = position;
		final int idVideo = videoModel.getId();
		holder.boxCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Records the user's tap for this row's position.
				isSelected.put(p, isChecked);
			}
		});

		holder.txtCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the tap does nothing; the id is sent in decimal String form.
				if (onListenerCancleAttention != null) onListenerCancleAttention.onListenerCancleAttention(p, idVideo + "");
			}
		});

		return convertView;
	}

	protected class ViewHolder {
		public ImageView img;
		public TextView txtName;
		public TextView txtCount;
		public TextView txtCancle;
		public CheckBox boxCheck;
	}
}
