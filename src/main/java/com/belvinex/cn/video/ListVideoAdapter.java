/*
 * List adapter that shows one text row per video name, painting the row at currentPosition green
 * and every other row semi-transparent black; the list and the highlighted position can each be
 * replaced later.
 */
package com.belvinex.cn.video;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.belvinex.R;

import java.util.List;

public class ListVideoAdapter extends BaseAdapter {
	private List<VideoModel> relatedVideos;
	private LayoutInflater inflater;
	/**
	 * Row to highlight; it is never checked against the list size, so an out-of-range value
	 * highlights no row.
	 */
	private int currentPosition;

	public ListVideoAdapter(Context mContext, List<VideoModel> relatedVideos) {
		this.relatedVideos = relatedVideos;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * The position is stored even for a null list, but only a non-null list replaces the data and
	 * triggers a redraw.
	 */
	public void refreshData(List<VideoModel> relatedVideos, int currentPosition) {
		this.currentPosition = currentPosition;
		if (null != relatedVideos) {
			this.relatedVideos = relatedVideos;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return relatedVideos == null ? 0 : relatedVideos.size();
	}

	@Override
	public VideoModel getItem(int position) {
		return relatedVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_txt, parent, false);
			viewHolder.txt = (TextView) convertView.findViewById(R.id.txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// Rows are recycled through the ViewHolder tag, so both background branches below are
		// needed or a reused row would keep an earlier highlight.
		VideoModel videoModel = getItem(position);
		viewHolder.txt.setText(videoModel.getName());
		viewHolder.txt.setSelected(true);

		if (position == currentPosition) {
			viewHolder.txt.setBackgroundColor(Color.GREEN);
		} else {
			viewHolder.txt.setBackgroundColor(Color.parseColor("#aa000000"));
		}
		return convertView;
	}

	protected class ViewHolder {
		public TextView txt;
	}

	/**
	 * Moves the highlight without touching the data and redraws all rows.
	 */
	public void refreshCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
		notifyDataSetChanged();
	}
}
