/*
 * Shows search results for one keyword across three tabbed pages and lets the user change the
 * keyword in place. The keyword arrives as KEY_tag in the fragment arguments and lives in
 * searchKey, which the text watcher updates on every edit. A ViewPager, fed by an inner state
 * adapter, creates one Search_related_F per tab and records each live page in the fragments map.
 * search() pushes the current keyword to every page in that map. A radio-button strip above the
 * pager mirrors the selected page, moving an indicator and scrolling the strip as the selection
 * changes.
 */
package com.belvinex.cn.search;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.datadb.SearchRecordTableManager;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseFragment_v2;
import com.teldazo.myui.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Search_Result_F extends BaseFragment_v2 {

    private String TAG = "Search_Result_F";


    /* View */
    private EditText inputSearch;
    private TextView btnSearch;

    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_left;
    private ImageView iv_nav_right;
    private ViewPager mViewPager;
    private ImageView iv_nav_indicator;

    private PagerAdapterColumn mAdapter;
    private LayoutInflater mInflater;
    private int indicatorWidth; // 游标宽度
    private int currentIndex;
    /**
     * Offset the indicator was last animated to, used as the start of the next translate
     * animation. It is needed because fillAfter leaves the view drawn at the end offset while its
     * layout position stays fixed.
     */
    private int currentIndicatorLeft = 0;

    private SearchRecordTableManager recordTableManager;
    private List<String> tabTitle;


    /* 参数 */
    private String searchKey = "";



    private Resources res;
    /**
     * Maps tab position to the page currently attached. Entries are added when a page is created
     * or restored and removed in destroyItem, so it holds only live pages.
     */
    private Map<Integer, Search_related_F> fragments;



    public static Search_Result_F newInstance(Bundle args) {
        Search_Result_F fragment = new Search_Result_F();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views exist, so only searchKey is set here; initUi calls refresh again
        // once inputSearch is found. A bundle without KEY_tag leaves searchKey null, which the
        // TextUtils.isEmpty checks accept.
        refresh(getArguments());
        init();
    }


    private void init() {

        res = mContext.getResources();
        tabTitle = new ArrayList<>();
        // The tab count comes from this list. getCount returns its size and initNavigationHSV
        // makes one radio button per entry, so adding a title adds both a page and a tab.
        tabTitle.add("专辑");
        tabTitle.add("最新");
        tabTitle.add("最热");
        recordTableManager = new SearchRecordTableManager(mContext);

        fragments = new HashMap<>();

    }

    @Override
    public int loadContentView() {
        return R.layout.f_search_result;
    }

    @Override
    public void initUi() {

        inputSearch = (EditText) findById(R.id.input_search);
        btnSearch = (TextView) findById(R.id.search);
        // Repeated here because inputSearch was only just found; the call in onCreate could only
        // store the key.
        refresh(getArguments());
        initSearch();
        rl_nav = (RelativeLayout) findById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findById(R.id.mHsv);
        rg_nav_content = (RadioGroup) findById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findById(R.id.iv_nav_indicator);
        iv_nav_left = (ImageView) findById(R.id.iv_nav_left);
        iv_nav_right = (ImageView) findById(R.id.iv_nav_right);
        mViewPager = (ViewPager) findById(R.id.viewpager);

        // initView builds the tab buttons and the pager adapter before setListener attaches the
        // listeners that act on them. Page 0 is then selected explicitly.
        initView();
        setListener();
        mViewPager.setCurrentItem(0);
    }


    private void initSearch() {
        // When the screen opens with a keyword, the field shows it and the button reads as a
        // search button instead of cancel.
        if (!TextUtils.isEmpty(searchKey)) {
            inputSearch.setText(searchKey);
            btnSearch.setText(getResources().getString(com.hyphenate.easeui.R.string.search));
        }

        inputSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //是否是回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    StaticMethod.hideSoft(mContext, v);

                    if (TextUtils.isEmpty(inputSearch.getText().toString())) {
                        StaticMethod.showInfo(mContext, getResources().getString(R.string.hint_search));
                        btnSearch.setText(getResources().getString(R.string.cancle));
                    } else {
                        btnSearch.setText(getResources().getString(com.hyphenate.easeui.R.string.search));
                        // Enter updates searchKey and pushes it to the pages but, unlike the
                        // button, does not add the keyword to the history table.
                        searchKey = inputSearch.getText().toString();
                        search();
                    }

                }
                return false;
            }
        });

        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // searchKey follows every edit, so a page built later by getItem receives the text
                // currently typed even if it was never submitted.
                searchKey = s.toString();
                if (TextUtils.isEmpty(searchKey)) {
                    btnSearch.setText(getResources().getString(R.string.cancle));
                } else {
                    btnSearch.setText(getResources().getString(com.hyphenate.easeui.R.string.search));
                }
            }
        });


        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.hideSoft(mContext, v);
                searchKey = inputSearch.getText().toString();
                if (TextUtils.isEmpty(searchKey)) {
                    getActivity().finish();
                } else {
                    // The button path saves the keyword to history before pushing it to the open
                    // pages; empty text closes the activity instead.
                    recordTableManager.add(searchKey);
                    search();
                }
            }
        });
    }


    private void refresh(Bundle bundle) {

        if (bundle != null) {
            searchKey = bundle.getString("KEY_tag");
        }

        if (inputSearch != null && !TextUtils.isEmpty(searchKey)) {
            inputSearch.setText(searchKey);
        }
    }

    // 通知当前各页面刷新搜索关键字
    private void search() {
        // Only pages in the map get the new keyword; pages not yet created receive searchKey
        // through newInstance in getItem. For example, on tab 0 pages 0 and 1 may be live and get
        // refreshSearchKey(0, key) and (1, key), while page 2 is built with the key when first
        // reached.
        Set<Map.Entry<Integer, Search_related_F>> entrys = fragments.entrySet();
        for (Map.Entry<Integer, Search_related_F> entry : entrys) {
            entry.getValue().refreshSearchKey(entry.getKey(), searchKey);
        }
    }

    //#########################################################################################################
    private class PagerAdapterColumn extends FragmentStatePagerAdapter {

        public PagerAdapterColumn(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its tab position and the keyword current at creation time; the
            // position is also the map key search() iterates over.
            Search_related_F search_related_F = Search_related_F.newInstance(position, searchKey);
            fragments.put(position, search_related_F);
            return search_related_F;
        }

        @Override
        public int getCount() {
            return tabTitle.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page that the manager restored comes back here without getItem, so it is
            // registered here as well.
            Search_related_F page = (Search_related_F) super.instantiateItem(container, position);
            fragments.put(position, page);
            return page;

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Dropping the entry once the superclass removes the page stops search() from calling
            // a page no longer in the pager.
            super.destroyItem(container, position, object);
            fragments.remove(position);

        }
    }

    //#########################################################################################################

    private void initView() {

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab and the indicator take a quarter of the screen width. For example, 1080 px
        // gives 270 px, so the three tabs fill 810 px.
        indicatorWidth = dm.widthPixels / 4;// 屏幕宽度平分为4份
        // 设置游标宽度
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;
        iv_nav_indicator.setLayoutParams(cursor_Params);
        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, getActivity());
        this.mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();
        // The child fragment manager keeps the pages nested under this fragment rather than the
        // activity.
        mAdapter = new PagerAdapterColumn(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    private void setListener() {

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Syncs the tab strip with a swipe by clicking the matching radio button, which
                // runs the checked-change listener below. The bounds check skips positions without
                // a button.
                if (null != rg_nav_content && rg_nav_content.getChildCount() > position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int checkedId) {
                // checkedId doubles as a child index because initNavigationHSV gives each button
                // its position as id. The null check skips any id that is not a position.
                if (rg_nav_content.getChildAt(checkedId) != null) {
                    // Animates from the indicator's last offset to the chosen button's left edge
                    // over 100 ms, linearly. fillAfter keeps the indicator drawn at the target
                    // once the animation ends.
                    TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    animation.setFillAfter(true);
                    // 执行位移动画
                    iv_nav_indicator.startAnimation(animation);
                    // When the change came from a swipe the pager is already on this item, so this
                    // call selects no new page.
                    mViewPager.setCurrentItem(checkedId);  // ViewPager 跟随一起 切换

                    // 记录当前 下标的距最左侧的 距离
                    RadioButton cur = (RadioButton) rg_nav_content.getChildAt(checkedId);
                    RadioButton cur_2 = (RadioButton) rg_nav_content.getChildAt(2);
                    currentIndicatorLeft = cur.getLeft();
                    // The scroll target is the chosen button's left for tabs after index 1
                    // (otherwise 0), minus the left of the third button. With 270-px tabs, tab 2
                    // gives 540 − 540 = 0, and tabs 0 and 1 give 0 − 540 = −540.
                    mHsv.smoothScrollTo((checkedId > 1 ? cur.getLeft() : 0) - (cur_2 == null ? 0 : cur_2.getLeft()), 0);
                }
            }
        });
    }

    /**
     * 初始化 HSV 标题栏
     */
    private void initNavigationHSV() {
        // Clearing first stops repeated calls from adding a second set of buttons.
        rg_nav_content.removeAllViews();

        for (int i = 0; i < tabTitle.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            // The id equals the tab index, which both listeners in setListener rely on to map
            // between buttons and pages.
            rb.setId(i);
            rb.setText(tabTitle.get(i));
            // Width equals indicatorWidth, so each button and the indicator line up at the same
            // offsets.
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
    }

}
