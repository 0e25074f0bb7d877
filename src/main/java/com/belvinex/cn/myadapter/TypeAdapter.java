/*
 * List adapter that shows each TypeModel as one text cell, with its tag as the text and its mipmap
 * as a left drawable. refreshData can swap in a new list and makes the view redraw.
 */
package com.belvinex.cn.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.belvinex.R;

import java.util.List;

/**
 * One line per TypeModel: its tag, with its mipmap (if any) on the left.
 */
public class TypeAdapter extends BaseAdapter {
	private List<TypeModel> models;
	private LayoutInflater inflater;

	public TypeAdapter(Context mContext, List<TypeModel> models) {
		this.models = models;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null list is ignored and the old data stays. Any other list replaces the old one by
	 * reference, and the view is told to redraw.
	 */
	public void refreshData(List<TypeModel> models) {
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
	public TypeModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A cell is inflated only when there is no recycled view. Text and drawable are set on
		// every call, so a reused cell loses the previous item's values.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_txt, parent, false);
		}
		TextView txt = (TextView) convertView.findViewById(R.id.txt);
		TypeModel model = getItem(position);
		txt.setText(model.getTag());
		// A mipmap id of 0 sets no drawable, so a tag without an icon shows text only.
		txt.setCompoundDrawablesWithIntrinsicBounds(model.getImgMipmap(), 0, 0, 0);
		return convertView;
	}
}
