/*
 * Shows two video tabs, 最新 and 最热, above a ViewPager, under a search bar filled in with the
 * KEY_tag value from the intent's KEY_bundle extra. onCreate reads that bundle first, then builds
 * the tab models and one Video_List_F per tab, and only then builds the views, because the strip
 * and the adapter read those lists. Tabs and pages follow each other both ways: a swipe clicks the
 * matching RadioButton, and a checked button slides the indicator, moves the pager and scrolls the
 * tab strip.
 */
package com.teldazo.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinex.cn.index.Video_List_F;
import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseAppCompatActivity;
import com.teldazo.myui.SyncHorizontalScrollView;
import com.teldazo.viewholder.HolderSearch;

import java.util.ArrayList;
import java.util.List;

public class Activity_List_Video extends BaseAppCompatActivity{
    private ImageView iv_nav_indicator;
    private RadioGroup rg_nav_content;
    private LayoutInflater mInflater;
    private SyncHorizontalScrollView mHsv;
    private int currentIndicatorLeft = 0;
    private int indicatorWidth;
    private ImageView iv_nav_left;
    private ImageView iv_nav_right;
    private RelativeLayout rl_nav;
    private ViewPager mViewPager;
    private FragAdapter mAdapter;
    private LinearLayout layoutSearch;
    private Bundle data;
    /**
     * One page per tab, in the same order as tabTitle. FragAdapter serves pages straight from this
     * list, so its size is the page count.
     */
    private List<Video_List_F> fragments;
    private List<TypeModel> tabTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBar();
        setContentView(R.layout.f_column);
        data = getIntent().getBundleExtra("KEY_bundle");
        tabTitle = new ArrayList<TypeModel>();
        videoTabs();
        initUi();
    }
    private void videoTabs(){
        TypeModel typeModel = new TypeModel();
        typeModel.setTag("最新");
        tabTitle.add(typeModel);
        TypeModel typeModel1 = new TypeModel();
        typeModel1.setTag("最热");
        tabTitle.add(typeModel1);
        fragments = new ArrayList<Video_List_F>();
        // The first argument is the tab's index in tabTitle, and both pages share the same intent
        // bundle.
        fragments.add(new Video_List_F(0,data));
        fragments.add(new Video_List_F(1,data));
    }

    public void initUi () {
        layoutSearch = (LinearLayout) findById (R.id.layout_search);
        new HolderSearch(this, layoutSearch);
        TextView txttag = (TextView) findViewById(layoutSearch, R.id.search_edit_search);
        txttag.setText(data.getString("KEY_tag",""));
        rl_nav = (RelativeLayout) findById (R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findById (R.id.mHsv);
        rg_nav_content = (RadioGroup) findById (R.id.rg_nav_content);
        iv_nav_indicator = (ImageView)findById (R.id.iv_nav_indicator);
        iv_nav_left = (ImageView)findById (R.id.iv_nav_left);
        iv_nav_right = (ImageView)findById (R.id.iv_nav_right);
        mViewPager = (ViewPager)findById (R.id.viewpager);
        initView();
        setListener();
        mViewPager.setCurrentItem(0);
    }
    private void initView(){
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The indicator and each tab are a quarter of the screen width. For example, a 1080 px
        // screen gives 270 px, so the two tabs take 540 px.
        indicatorWidth = dm.widthPixels/4;
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right,this);

        mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();// 动态加载TabGroup

        mAdapter = null;

        mAdapter = new FragAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);


    }
    private void setListener(){
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {// 页卡切换后
                // The bounds check skips a page with no button. The click checks that button,
                // which runs the checked-change listener below, and that listener does the
                // indicator and scroll work.
                if (rg_nav_content != null && rg_nav_content.getChildCount()>position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                }
            }
        });
        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId works as a child index only because initNavigationHSV gives each
                // button its index as id. When no child has that index, getChildAt returns null
                // and the change is ignored.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // The animation moves only what is drawn and never the view's own position.
                    // currentIndicatorLeft therefore records where the last slide ended, and that
                    // spot is the start of the next slide.
                    TranslateAnimation animation = new TranslateAnimation(
                            currentIndicatorLeft,
                            ((RadioButton) rg_nav_content.getChildAt(checkedId))
                                    .getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);// 动画时间
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    iv_nav_indicator.startAnimation(animation);
                    // When a swipe caused this check, the pager is already on this page, and
                    // ViewPager does not select a page again when it is already current, so the
                    // two listeners don't loop.
                    mViewPager.setCurrentItem(checkedId);
                    RadioButton cur = (RadioButton) rg_nav_content
                            .getChildAt(checkedId);

                    RadioButton cur_2 = (RadioButton) rg_nav_content
                            .getChildAt(2);
                    // 当前页面标签小于2，标签不移动
                    currentIndicatorLeft = cur.getLeft();
                    // For a tab past index 1 the target is its left minus the third tab's left;
                    // otherwise it is 0 minus that. With only two tabs, getChildAt(2) is null and
                    // checkedId is at most 1, so the strip always scrolls to 0. With wider strips,
                    // lefts of 810 and 540 would give a scroll of 270.
                    mHsv.smoothScrollTo((checkedId > 1 ? cur.getLeft() : 0)
                            - (cur_2 == null ? 0 : cur_2.getLeft()), 0);
                }
            }
        });

    }
    private void initNavigationHSV() {
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            // The id is the tab index, which both listeners use as a child index and a page index.
            rb.setId(i);
            rb.setText(tabTitle.get(i).getTag());
            // 每个RadioButton宽度为屏幕宽度的1/4，高度填满父布局
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
    }
    /**
     * Pages come straight from fragments by position, and the count is that list's size, so tabs
     * and pages line up only while tabTitle and fragments have equal length.
     */
    public class FragAdapter extends FragmentPagerAdapter {
        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
