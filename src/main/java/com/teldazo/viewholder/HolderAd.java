/*
 * Drives an auto-advancing image banner with a row of position dots, bound through either a
 * SuperViewHolder or a plain View. A constructor finds the views and then calls init, which
 * creates the Handler that owns the timer and the page state. It then calls refreshAdView, which
 * builds the dots and the pager. The pager reports Integer.MAX_VALUE pages and maps each position
 * to an image by modulo, so swiping never reaches an end. Auto-advance is a self-repeating
 * MSG_UPDATE_IMAGE message every MSG_DELAY milliseconds. It pauses while the user drags and is
 * re-armed when the pager comes to rest. Taps open a video or a web address.
 */
package com.teldazo.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvinex.cn.app.BugLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.SuperViewHolder;
import com.teldazo.bean.MultipleItemAds;
import com.teldazo.main.Activity_VideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class HolderAd {
    LinearLayout layoutPoint;
    ViewPager mViewPager;
    /**
     * The number of images, fixed in init from the item given at construction; setCurrentDot wraps
     * positions with it.
     */
    private int count;
    /**
     * One dot per image, rebuilt by initDots. A page position selects the dot at that position
     * modulo the image count.
     */
    private ImageView[] dots;
    /**
     * Caches the ImageView for each image index, so every pager position with the same index
     * reuses one view.
     */
    private Map<Integer, ImageView> imgMap = new HashMap<>();
    private Context mContext;
    private View view;
    private FragmentManager fm;
    private MultipleItemAds itemAds;
    Handler handler;
    /**
     * A raw pager position, not an image index. Auto-advance increases it by one, and
     * MSG_PAGE_CHANGED resets it to the pager's selected position.
     */
    private int currentItem;

    /**
     * The delay in milliseconds between automatic page changes, and before the first one.
     */
    protected static final long MSG_DELAY = 3000;
    /**
     * Message codes handled by init's Handler: advance one page, pause, resume, and record a newly
     * selected page whose position is in arg1.
     */
    protected static final int MSG_UPDATE_IMAGE = 1;
    protected static final int MSG_KEEP_SILENT = 2;
    protected static final int MSG_BREAK_SILENT = 3;
    protected static final int MSG_PAGE_CHANGED = 4;
    private SuperViewHolder holder;

    public HolderAd(Context mContext, SuperViewHolder h, MultipleItemAds item) {
        this.mContext = mContext;
        holder = h;
        itemAds = item;

        // Without an item or a URL list, nothing is bound and no Handler is created.
        if (item == null || item.getImgUrls() == null) {
            return;
        }

        initUi();
        init();
        refreshAdView(item);

    }

    public HolderAd(Context mContext, View view, MultipleItemAds item) {
        this.mContext = mContext;
        this.view = view;
        itemAds = item;

        if (item == null || item.getImgUrls() == null) {
            return;
        }

        initUiView();
        init();
        refreshAdView(item);
    }

    public void init() {
        // Only a FragmentActivity context gets a Handler. For any other context, only its class
        // name is logged and handler stays null.
        if (mContext instanceof FragmentActivity) {
            fm = ((FragmentActivity) mContext).getSupportFragmentManager();
            count = itemAds.getImgUrls().size();

            // Handler() binds to the Looper of the thread running init, so the pager is changed on
            // that thread. The background thread in initViews and the page listener only post
            // messages to it.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Each message first cancels any pending auto-advance, so at most one
                    // MSG_UPDATE_IMAGE waits in the queue. The branches that want the timer
                    // running re-arm it.
                    if (handler.hasMessages(MSG_UPDATE_IMAGE)) {
                        handler.removeMessages(MSG_UPDATE_IMAGE);
                    }
                    switch (msg.what) {
                        case MSG_UPDATE_IMAGE:
                            // Once the activity finishes, the timer is not re-armed, so it no
                            // longer keeps the holder and its context alive.
                            if (((FragmentActivity) mContext).isFinishing()) {
                                break;
                            }
                            // Advances by one raw position, e.g. from 2 to 3, which the adapter
                            // maps back to image 0 when there are three images. setCurrentItem
                            // then triggers onPageSelected, which posts MSG_PAGE_CHANGED.
                            currentItem++;
                            mViewPager.setCurrentItem(currentItem);
                            handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                            break;
                        // Nothing else is needed here: the cancel at the top of handleMessage is
                        // what pauses auto-advance during a drag.
                        case MSG_KEEP_SILENT:
                            break;
                        case MSG_BREAK_SILENT:
                            handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                            break;
                        // Keeps currentItem in step with swipes, so the next automatic advance
                        // continues from the page the user chose.
                        case MSG_PAGE_CHANGED:
                            currentItem = msg.arg1;
                            setCurrentDot(currentItem);
                            break;
                    }
                }
            };

        } else {
            BugLog.MyLog("HolderAd", "HolderAd--->mContext:"+mContext.getClass().getName());
        }

    }

    public void initUi() {
        mViewPager = (ViewPager) holder.getView(R.id.viewpager);
        layoutPoint = (LinearLayout) holder.getView(R.id.layout_point);
    }

    public void initUiView() {
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        layoutPoint = (LinearLayout) view.findViewById(R.id.layout_point);
    }

    public void refreshAdView(MultipleItemAds item) {
        itemAds = item;
        // The dots are rebuilt for the new list size before a new adapter replaces the old one.
        initDots(item.getImgUrls().size());
        initViews();
    }

    private void initViews() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handler.sendMessage(Message.obtain(handler,
                        MSG_PAGE_CHANGED, position, 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:// viewpager空闲状态
                        // When the pager comes to rest after a swipe or an automatic change, the
                        // timer is armed again. The cancel at the top of handleMessage keeps this
                        // to a single pending message.
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:// viewpager滑动状态
                        // Starting a drag sends MSG_KEEP_SILENT, and handling it cancels the
                        // pending advance.
                        handler.sendEmptyMessage(MSG_KEEP_SILENT);
                        break;
                }
            }
        });
        mViewPager.setAdapter(new ImageAdapter(itemAds.getImgUrls().size()));
        // The first advance is posted from a background thread after it sleeps for MSG_DELAY. That
        // thread only sends a message, so the pager is still touched only on the Handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(MSG_DELAY);
                    Message message = handler.obtainMessage();
                    message.what = MSG_UPDATE_IMAGE;
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void initDots(int size) {
        dots = new ImageView[size];
        layoutPoint.removeAllViews();
        int margin = StaticMethod.dip2px(mContext, 4);
        for (int i = 0; i < size; i++) {
            ImageView iv_point = new ImageView(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            iv_point.setLayoutParams(lp);
            iv_point.setImageResource(R.drawable.dot_normal);
            dots[i] = iv_point;
            layoutPoint.addView(dots[i]);
        }

        // Focuses the dot for the current position, e.g. currentItem 7 with 3 images gives dot 1.
        // Java's % keeps the sign of the left operand, so a negative remainder is shifted into the
        // range 0..size-1.
        int position = currentItem % (size);
        if (position < 0) {
            position = position + size;
        }

        dots[position].setImageResource(R.drawable.dot_focused);

    }

    private void setCurrentDot(int position) {
        // Wraps the raw position to an image index, e.g. position 5 with count 3 gives 2. It then
        // clears every dot and focuses that one.
        int i = position % (count);
        if (i < 0) {
            i = i + count;
        }
        for (int index = 0; index < count; index++) {
            dots[index].setImageResource(R.drawable.dot_normal);
        }

        dots[i].setImageResource(R.drawable.dot_focused);
    }


    /**
     * Presents an endless strip: getCount reports Integer.MAX_VALUE, and each position is mapped
     * to an image index modulo this adapter's own count.
     */
    private class ImageAdapter extends PagerAdapter {
        private int count;

        public ImageAdapter(int count) {
            super();
            this.count = count;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Views are left in the container, and instantiateItem takes care of reusing them.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            int i = position % (count);
            if (i < 0) {
                i = i + count;
            }

            ImageView view = createImg(i, itemAds.getImgUrls().get(i));
            // One cached ImageView serves every position with the same index, such as positions 1
            // and 4 with three images. A View can have only one parent, so the view is detached
            // before it is added again.
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            container.addView(view);
            return view;

        }
    }


    private ImageView createImg(int position, String url) {
        ImageView view = null;
        // A cached view only has its URL reloaded. Its click listener, set when the view was first
        // created, keeps the action that was read at that time.
        if (imgMap.containsKey(position)) {
            ImageLoader.getInstance().displayImage(url, imgMap.get(position));
            view = imgMap.get(position);
        } else {
            view = new ImageView(mContext);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(url, view);
            // getImgAction must have an entry at every index that getImgUrls has.
            final String picAction = itemAds.getImgAction().get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImgClick(picAction);
                }
            });
            imgMap.put(position, view);
        }

        return view;
    }

    private void onImgClick(String picAction) {
        // Handled the same way as the fragment's taps: a numeric action such as "42" opens the
        // player with KEY_id = 42, and an "http" prefix opens the address with ACTION_VIEW. The
        // activity is started from mContext.
        if (StaticMethod.isNumeric(picAction)) {
            VideoModel videoModel = new VideoModel();
            int videoId = Integer.parseInt(picAction);
            videoModel.setId(videoId);
            Intent intent = new Intent(mContext, Activity_VideoPlayer.class);
            intent.putExtra("KEY_id", videoId);
            mContext.startActivity(intent);
        } else if (picAction.startsWith("http")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(picAction);
            intent.setData(content_url);
            mContext.startActivity(intent);
        }
    }

}
