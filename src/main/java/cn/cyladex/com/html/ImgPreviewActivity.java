/*
 * Builds a full-screen black ViewPager in code. Its adapter makes one ImageView per url and has
 * the image loader fill it. Pages are created and removed as the user swipes, so only pages near
 * the current one hold views.
 */
package cn.cyladex.com.html;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片浏览：extra "b" 中 imglist 的图片，左右滑动，从第 position 张开始。
 */
public class ImgPreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a Bundle under "b" with a string list "imglist". "position"
		// defaults to 0 when it is absent.
		Bundle b = getIntent().getBundleExtra("b");
		final ArrayList<String> imglist = b.getStringArrayList("imglist");
		ViewPager pager = new ViewPager(this);
		pager.setId(View.generateViewId());
		pager.setBackgroundColor(0xff000000);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imglist.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView img = new ImageView(container.getContext());
				ImageLoader.getInstance().displayImage(imglist.get(position), img);
				container.addView(img);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// ViewPager clamps a position past the last picture to the last page.
		pager.setCurrentItem(b.getInt("position"));
		setContentView(pager);
	}
}
