package com.belvinex.cn.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around a scrollable view: pulled down at its top it shows the header and, once
 * released far enough, calls OnRefreshListener2.onPullDownToRefresh; pulled up at its bottom it
 * does the same with the footer and onPullUpToRefresh. Above the header sits a search row, hidden
 * until setIsGoneSearch(false), which calls onSearch when tapped. Children given in XML go into the
 * scrollable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** How far, in pixels, a pull must go before a release refreshes. */
	private static final int REFRESH_DISTANCE = 150;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final LinearLayout mSearchLayout;
	private final int mTouchSlop;
	private OnRefreshListener2<T> mOnRefreshListener;
	private Mode mMode = Mode.BOTH;
	private boolean mIsPullDown = true;
	private boolean mIsPullUp = true;
	private State mState = State.RESET;
	private boolean mIsBeingDragged;
	private boolean mPullFromStart;
	private float mInitialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mSearchLayout = new LinearLayout(context);
		mSearchLayout.setGravity(Gravity.CENTER);
		mSearchLayout.setVisibility(GONE);
		TextView searchTxt = new TextView(context);
		searchTxt.setText("搜索");
		mSearchLayout.addView(searchTxt);
		mSearchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onSearch(mSearchLayout);
				}
			}
		});
		mHeaderLayout = AnimationStyle.getDefault().createLoadingLayout(context, Mode.PULL_FROM_START,
				Orientation.VERTICAL, null);
		mFooterLayout = AnimationStyle.getDefault().createLoadingLayout(context, Mode.PULL_FROM_END,
				Orientation.VERTICAL, null);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mSearchLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** The scrollable view that this layout pulls. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled to its top. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view is scrolled to its bottom. */
	protected abstract boolean isReadyForPullEnd();

	/** Hands children given in XML on to the refreshable view. */
	protected void addRefreshableChild(View child, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		addRefreshableChild(child, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setmIsPullDown(boolean isPullDown) {
		mIsPullDown = isPullDown;
	}

	public void setmIsPullUp(boolean isPullUp) {
		mIsPullUp = isPullUp;
	}

	public void setIsGoneSearch(boolean isGone) {
		mSearchLayout.setVisibility(isGone ? GONE : VISIBLE);
	}

	/** Ends a refresh and hides the header and footer. */
	public void onRefreshComplete() {
		mState = State.RESET;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		setPullHeight(mHeaderLayout, 0);
		setPullHeight(mFooterLayout, 0);
	}

	private boolean canPullStart() {
		return mIsPullDown && mMode != Mode.PULL_FROM_END && isReadyForPullStart();
	}

	private boolean canPullEnd() {
		return mIsPullUp && mMode != Mode.PULL_FROM_START && isReadyForPullEnd();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mState == State.REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mInitialY;
				if (dy > mTouchSlop && canPullStart()) {
					mIsBeingDragged = true;
					mPullFromStart = true;
				} else if (dy < -mTouchSlop && canPullEnd()) {
					mIsBeingDragged = true;
					mPullFromStart = false;
				}
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == State.REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				return canPullStart() || canPullEnd();
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					onInterceptTouchEvent(event);
				}
				if (mIsBeingDragged) {
					int distance = (int) Math.abs(event.getY() - mInitialY) / 2;
					LoadingLayout layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
					setPullHeight(layout, distance);
					mState = distance >= REFRESH_DISTANCE / 2 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
					layout.setState(mState);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH) {
						mState = State.REFRESHING;
						(mPullFromStart ? mHeaderLayout : mFooterLayout).setState(mState);
						if (mOnRefreshListener != null) {
							if (mPullFromStart) {
								mOnRefreshListener.onPullDownToRefresh(this);
							} else {
								mOnRefreshListener.onPullUpToRefresh(this);
							}
						}
					} else {
						onRefreshComplete();
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void setPullHeight(View layout, int height) {
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.height = height;
		layout.setLayoutParams(lp);
	}
}
