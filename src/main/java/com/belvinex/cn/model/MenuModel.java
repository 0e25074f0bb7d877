package com.belvinex.cn.model;

/**
 * One row of the "my" menu: an entry (id, title, icon) or, with isDivider, a gap between groups.
 * isDividerFull draws the line under an entry across the whole row (the last entry of a group);
 * isDividerLarge makes a gap row tall.
 */
public class MenuModel {

	private int id;
	private String title;
	private int drawable;
	private boolean isDivider;
	private boolean isDividerFull;
	private boolean isDividerLarge;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public boolean isDivider() {
		return isDivider;
	}

	public void setIsDivider(boolean isDivider) {
		this.isDivider = isDivider;
	}

	public boolean isDividerFull() {
		return isDividerFull;
	}

	public void setIsDividerFull(boolean isDividerFull) {
		this.isDividerFull = isDividerFull;
	}

	public boolean isDividerLarge() {
		return isDividerLarge;
	}

	public void setIsDividerLarge(boolean isDividerLarge) {
		this.isDividerLarge = isDividerLarge;
	}
}
