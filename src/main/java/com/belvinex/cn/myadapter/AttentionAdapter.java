/*
 * Binds a list of AnchorModel entries to list rows, each showing a My_Ui_Info with name, head
 * image, attention and fans counts, and a cancel label carrying the del icon. refreshCheck
 * switches an optional check mode in which every row shows a CheckBox. The box states live in
 * isSelected, keyed by position, so they survive row recycling and can be read back through
 * getIsSelected. Taps on the cancel label and on the head go to OnListenerCancleAttention with the
 * row position, and a cancel tap also sends the anchor id as a String. refreshData swaps the
 * backing list and redraws.
 */
package com.belvinex.cn.myadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvinex.cn.app.AnimateFirstDisplayListener;
import com.belvinex.cn.model.AnchorModel;
import com.belvinex.cn.mylistener.OnListenerCancleAttention;
import com.belvinex.cn.myview.My_Ui_Info;
import com.belvinex.cn.belvinex.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttentionAdapter extends BaseAdapter {
	private Context mContext;
	private List<AnchorModel> models;
	private LayoutInflater inflater;

	private OnListenerCancleAttention onListenerCancleAttention;
	private String tagCancle;
	private Drawable del;
	private DisplayImageOptions options;

	/**
	 * One listener instance is shared by the head image load of every row.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@SuppressLint("NewApi")
	public AttentionAdapter(Context mContext, Drawable del, List<AnchorModel> models, OnListenerCancleAttention onListenerCancleAttention, DisplayImageOptions options) {
		super();
		this.mContext = mContext;
		this.models = models;

		this.onListenerCancleAttention = onListenerCancleAttention;

		inflater = LayoutInflater.from(mContext);
		this.options = options;
		this.del = del;
		// setCompoundDrawables draws with the drawable's existing bounds, so they are fixed here
		// to its intrinsic size; the same Drawable object is reused by every row.
		this.del.setBounds(0, 0, del.getIntrinsicWidth(), del.getIntrinsicHeight());
		// Label text for every row's attention view, read once here instead of on each bind.
		tagCancle = mContext.getResources().getString(R.string.cancle);
	}

	/**
	 * True while rows show checkboxes; getView reads isSelected only in this mode.
	 */
	private boolean isCheck;
	/**
	 * Maps position to checked state; it is replaced by a new map on each refreshCheck(true, ...)
	 * call.
	 */
	public Map<Integer, Boolean> isSelected;

	public Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Turning check mode on rebuilds the map with one entry per current row, all set to
	 * isAllSelect; for example 3 rows with true give {0:true, 1:true, 2:true}. Turning it off only
	 * clears the flag and keeps the old map.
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
	public void refreshData(List<AnchorModel> models) {
		if (models != null) {
			this.models = models;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// With no list the view shows zero rows instead of throwing.
		return models == null ? 0 : models.size();
	}

	@Override
	public AnchorModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookup happen only for new rows; a recycled row reuses the ViewHolder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.layout_item_attention, parent, false);
			holder.boxCheck = (CheckBox) convertView.findViewById(R.id.checkbox_anchor);
			holder.info = (My_Ui_Info) convertView.findViewById(R.id.ui_info);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Detach the recycled row's listener so it doesn't write into its old position
		holder.boxCheck.setOnCheckedChangeListener(null);
		if (isCheck) {
			holder.boxCheck.setVisibility(View.VISIBLE);
			// The box is set from the map before the new listener is attached, so restoring its
			// state does not write back into isSelected.
			holder.boxCheck.setChecked(isSelected.get(position));
		} else {
			holder.boxCheck.setVisibility(View.GONE);
		}

		final AnchorModel anchorModel = getItem(position);

		holder.info.setName(anchorModel.getName());
		holder.info.setHead(anchorModel.getImgUrl(), options, animateFirstListener);
		holder.info.setAttentionCount(anchorModel.getAttention());
		holder.info.setFansCount(anchorModel.getFans());
		holder.info.setShowMark(false);

		// Every row gets the shared del icon and the cancel text, so the attention view always
		// reads as a cancel action in this list.
		holder.info.getTxtAttention().setCompoundDrawables(del, null, null, null);
		holder.info.getTxtAttention().setText(tagCancle);

		// These final copies let the listeners built for this bind report this row's position and
		// id.
		final int p = position;
		final int idAnchor = anchorModel.getId();
		holder.boxCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Keeps the map in step with user taps, so getIsSelected reflects them.
				isSelected.put(p, isChecked);
			}
		});

		holder.info.setOnUiInfoListener(new My_Ui_Info.OnUiInfoListener() {
			@Override
			public void onAttention() {
				// The anchor id is passed as its decimal String form.
				onListenerCancleAttention.onListenerCancleAttention(p, idAnchor + "");
			}

			@Override
			public void onAnchor() {
				onListenerCancleAttention.onListenerHead(p);
			}

			@Override
			public void onMarkPopupShow(TextView tagcount, SeekBar seekbar) {

			}

			@Override
			public void onMarkPopupDismiss(int value) {

			}
		});

		return convertView;
	}

	/**
	 * Child views of one row, cached in its tag so getView skips findViewById on reuse.
	 */
	protected class ViewHolder {
		public My_Ui_Info info;
		public CheckBox boxCheck;
	}
}
