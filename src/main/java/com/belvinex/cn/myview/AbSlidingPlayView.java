package com.belvinex.cn.myview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.mylistener.AbOnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pictures that turns to the next one every sleepTime ms once startPlay is called,
 * going back to the first after the last. Each picture is an image URI (http://, drawable://...)
 * or a resource id written as a number. A tap reports the picture's position.
 */
public class AbSlidingPlayView extends ViewPager {

	private final List<String> pictures = new ArrayList<>();
	private int sleepTime = 3000;
	private AbOnItemClickListener onItemClickListener;

	private final Runnable playNext = new Runnable() {
		@Override
		public void run() {
			if (pictures.size() > 1) {
				setCurrentItem((getCurrentItem() + 1) % pictures.size());
			}
			postDelayed(this, sleepTime);
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pictures.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView img = new ImageView(getContext());
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				String picture = pictures.get(position);
				if (StaticMethod.isNumeric(picture)) {
					img.setImageResource(Integer.parseInt(picture));
				} else {
					ImageLoader.getInstance().displayImage(picture, img);
				}
				img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onClick(position);
						}
					}
				});
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** Only in-order play (type 1, the one the callers ask for) is offered. */
	public void setPlayType(int playType) {
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	public void addViews(List<String> pictures) {
		this.pictures.addAll(pictures);
		getAdapter().notifyDataSetChanged();
	}

	/** Drops all pictures. */
	@Override
	public void removeAllViews() {
		pictures.clear();
		getAdapter().notifyDataSetChanged();
	}

	public void startPlay() {
		removeCallbacks(playNext);
		postDelayed(playNext, sleepTime);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(playNext);
		super.onDetachedFromWindow();
	}

	public void setOnItemClickListener(AbOnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
