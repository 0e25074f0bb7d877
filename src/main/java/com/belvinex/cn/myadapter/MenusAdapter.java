/*
 * List adapter for a menu of MenuModel rows. Each row comes from one reused layout that holds both
 * a gap strip and an entry row, and getView shows one or the other depending on isDivider. A
 * single unread count is kept for one menu id. refreshMsgCount sets it on a row that is already
 * drawn, and showCount applies it again on every getView, so the badge stays on the right entry as
 * rows are recycled.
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

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.model.MenuModel;
import com.belvinex.cn.belvinex.R;

import java.util.List;

/**
 * The "my" menu: entry rows (icon, title, unread count, line below) and gap rows between groups.
 */
public class MenusAdapter extends BaseAdapter {
	private Context mContext;
	private List<MenuModel> models;
	private LayoutInflater inflater;
	/** The unread count and the id of the entry that shows it (set by refreshMsgCount). */
	private int msgCount;
	/**
	 * Starts at -1 while msgCount starts at 0, so no badge shows before refreshMsgCount runs.
	 */
	private int msgMenuId = -1;

	public MenusAdapter(Context mContext, List<MenuModel> models) {
		this.mContext = mContext;
		this.models = models;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Shows count on the entry that row (a view made by getView) shows; 0 hides it.
	 */
	public void refreshMsgCount(View row, int count) {
		// A row that does not exist yet is ignored, and the count is not stored.
		if (row == null) {
			return;
		}
		// The row must come from getView, whose tag holds the ViewHolder and its current model.
		// The badge follows that model's id, not the row's position.
		ViewHolder holder = (ViewHolder) row.getTag();
		msgMenuId = holder.model.getId();
		msgCount = count;
		showCount(holder);
	}

	@Override
	public int getCount() {
		return models == null ? 0 : models.size();
	}

	@Override
	public MenuModel getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_item_menu, parent, false);
			holder.gap = convertView.findViewById(R.id.menu_gap);
			holder.row = convertView.findViewById(R.id.menu_row);
			holder.img = (ImageView) convertView.findViewById(R.id.menu_img);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.menu_title);
			holder.txtCount = (TextView) convertView.findViewById(R.id.menu_count);
			holder.line = convertView.findViewById(R.id.menu_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MenuModel model = getItem(position);
		holder.model = model;
		if (model.isDivider()) {
			// Gap rows are 10dp high when marked large and 1dp otherwise. The height is written
			// into the existing layout params on each bind, because a recycled view keeps its old
			// value.
			holder.gap.getLayoutParams().height = StaticMethod.dip2px(mContext, model.isDividerLarge() ? 10 : 1);
			holder.gap.setVisibility(View.VISIBLE);
			holder.row.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
		} else {
			holder.gap.setVisibility(View.GONE);
			holder.row.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
			holder.img.setImageResource(model.getDrawable());
			// After the title, the line under the entry is set to run the full width when
			// isDividerFull, or to start 48dp in otherwise.
			holder.txtTitle.setText(model.getTitle());
			((LinearLayout.LayoutParams) holder.line.getLayoutParams()).leftMargin =
					model.isDividerFull() ? 0 : StaticMethod.dip2px(mContext, 48);
		}
		// Applied to every row, so a recycled view drops a badge left over from the entry it
		// showed before.
		showCount(holder);
		return convertView;
	}

	private void showCount(ViewHolder holder) {
		// The badge shows only on the entry whose id matches and only while the count is positive.
		// For example, refreshMsgCount(row, 3) on entry 5 shows "3" there, and a later count of 0
		// hides it.
		boolean show = holder.model.getId() == msgMenuId && msgCount > 0;
		holder.txtCount.setText("" + msgCount);
		holder.txtCount.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Cached views of one recycled row, plus the model it currently shows. refreshMsgCount reads
	 * the model back from here.
	 */
	protected class ViewHolder {
		public MenuModel model;
		public View gap, row, line;
		public ImageView img;
		public TextView txtTitle, txtCount;
	}
}
