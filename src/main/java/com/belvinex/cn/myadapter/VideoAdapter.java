/*
 * Binds VideoModel entries to rows holding a thumbnail, a name, a count and a player marker. The
 * thumbnail size is computed once from half of the first value returned by
 * StaticMethod.wmWidthHeight. The marker shows only on the row whose video id equals lastVideoId,
 * which is set through setLastVideoId. Thumbnails load through the shared ImageLoader with the
 * options given to the three-argument constructor.
 */
package com.belvinex.cn.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.belvinex.R;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private Context mContext;
	private List<VideoModel> models;
	private LayoutInflater inflater;
	
	/**
	 * Thumbnail size in pixels, computed in the constructor and applied to every row on each bind.
	 */
	private int width = 0;
	private int heith = 0;
	
	/**
	 * Starts at 0 until setLastVideoId is called, so before that only a video with id 0 gets the
	 * marker.
	 */
	private int lastVideoId;
	/** Null (the two-argument form) uses the loader's default options. */
	private DisplayImageOptions options;

	public VideoAdapter(Context mContext, List<VideoModel> models) {
		super();
		this.mContext = mContext;
		this.models = models;

		inflater = LayoutInflater.from(mContext);
		
		width = StaticMethod.wmWidthHeight(mContext)[0]/2;
		// Integer division gives a box of roughly 17:9; for example, width 540 gives 540 / 17 = 31
		// and 31 * 9 = 279.
		heith = width / 17 * 9;
	}

	/**
	 * Delegates to the two-argument constructor first, so the size fields are set before the
	 * options are stored.
	 */
	public VideoAdapter(Context mContext, List<VideoModel> models, DisplayImageOptions options) {
		this(mContext, models);
		this.options = options;
	}
	
	/**
	 * Does not redraw by itself; rows show the new value on their next getView.
	 */
	public void setLastVideoId(int lastVideoId) {
		this.lastVideoId = lastVideoId;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their views cached in the tag; recycled rows reuse the holder.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.item_video, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.video_img_head);
			holder.imgPlayer = (ImageView) convertView.findViewById(R.id.video_img_player);
			holder.txtName = (TextView) convertView.findViewById(R.id.video_txt_name);
			holder.txtCount = (TextView) convertView.findViewById(R.id.video_txt_count);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The cast requires the image's parent to be a LinearLayout. Reapplying the params on
		// every bind gives each row the same thumbnail size.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
		linearParams.width = width;
		linearParams.height = heith;
		holder.img.setLayoutParams(linearParams);

		
		final VideoModel videoModel = getItem(position);

		// Rows are recycled, so both branches set visibility; otherwise a reused row could keep a
		// stale marker.
		if(videoModel.getId()==lastVideoId) {
			holder.imgPlayer.setVisibility(View.VISIBLE);
		} else {
			holder.imgPlayer.setVisibility(View.GONE);
		}
		
		holder.txtName.setText(videoModel.getName());
		holder.txtCount.setText(videoModel.getCount());

		// When options is null, as with the two-argument constructor, the loader falls back to its
		// defaults.
		ImageLoader.getInstance().displayImage(videoModel.getImgUrl(), holder.img, options);

		return convertView;
	}

	protected class ViewHolder {
		public ImageView img;
		public ImageView imgPlayer;
		public TextView txtName;
		public TextView txtCount;
	}
}
