package com.teldazo.myui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A page that refreshes when pulled down: it holds one scrolling child and calls its
 * RefreshListener on a pull, or on refreshWithPull().
 */
public class PullScrollView extends SwipeRefreshLayout {

	private RefreshListener refreshListener;

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		});
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** The colours of the spinner, as colour resources. */
	public void setHeaderViewColor(int... colorResIds) {
		setColorSchemeResources(colorResIds);
	}

	/** The spinner has one look, whatever the style. */
	public void setRefreshProgressStyle(int style) {
	}

	/** Shows the spinner and refreshes, as a pull would. */
	public void refreshWithPull() {
		setRefreshing(true);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public void setRefreshCompleted() {
		setRefreshing(false);
	}

	public interface RefreshListener {
		void onRefresh();
	}
}
