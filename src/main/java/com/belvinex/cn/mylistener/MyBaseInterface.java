/*
 * Callback interface for back, title and menu actions, supplying title and menu TextViews.
 */
package com.belvinex.cn.mylistener;

import android.widget.TextView;

public interface MyBaseInterface {
	public void setOnBack();
	public void setOnTitle(TextView txtTitle);
	public void setOnMenu(TextView txtMenu);
}
