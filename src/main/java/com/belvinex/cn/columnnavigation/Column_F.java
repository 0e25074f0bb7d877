/*
 * Holds a row of tab buttons that scrolls sideways, kept in step with a ViewPager, in which each
 * tab shows a child list fragment for one category id. The type argument picks the tabs: type 3
 * gets two fixed tabs, and every other type gets "recommended" and "all". Type 1 adds the parent
 * categories from CategoryTableManager and fills its pages with Game_List_F, while the other types
 * use Special_2_F. Each RadioButton id equals its tab index. A page change clicks the matching
 * button, and a checked change moves the indicator, switches the page and scrolls the tab row.
 * refreshTab rebuilds the tabs and the adapter for a new type.
 */
package com.belvinex.cn.columnnavigation;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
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

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.datadb.CategoryTableManager;
import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.special.Special_2_F;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseFragment_v2;
import com.teldazo.myui.SyncHorizontalScrollView;
import com.teldazo.viewholder.HolderSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面主Fragment viewPager Fragment 容器
 */

public class Column_F extends BaseFragment_v2 {
    private String Tag = "Column_F";
    /**
     * Read from "KEY_type_id" and defaults to 0 when it is missing. It picks both the tab set and
     * the kind of fragment each page gets.
     */
    private int type;
    private Bundle data;

    // Tab
    private List<TypeModel> tabTitle;

    private Resources res;

    // Navigation控件
    private RelativeLayout rl_nav;
    private SyncHorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_left;
    private ImageView iv_nav_right;
    private ImageView iv_nav_indicator;//页面滑动指示标
    /**
     * A quarter of the screen width. It sets the width of the indicator and of every tab button,
     * so four tabs fit across.
     */
    private int indicatorWidth;
    private LinearLayout layoutSearch;

    // ViewPager控件
    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mAdapter;

    // 记录当前的长度
    private int currentIndicatorLeft = 0;
    private LayoutInflater mInflater;


    public static Column_F newInstance(int type) {
        return newInstance(type, null);
    }

    /**
     * The extra bundle is stored under "KEY_bundle" only when it is not null, yet initUi reads its
     * "KEY_tag" for type 3. A type-3 fragment therefore needs a non-null bundle.
     */
    public static Column_F newInstance(int type, Bundle data) {
        Column_F fragment = new Column_F();

        Bundle args = new Bundle();
        args.putInt("KEY_type_id", type);
        if (data != null) {
            args.putBundle("KEY_bundle", data);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = getActivity().getResources();
        if (getArguments() != null) {
            type = getArguments().getInt("KEY_type_id", 0);
            data = getArguments().getBundle("KEY_bundle");
        }
        tabTitle = new ArrayList<>();
        init(type);

    }

    private void init(int type) {
        // The list is cleared first, so calling refreshTab again replaces the tabs rather than
        // adding to them.
        tabTitle.clear();
        if (type == 3) {
            videoTabs();
        } else {
            initTabs();
            // Only type 1 adds database rows after the two default tabs. For example, three parent
            // categories give five tabs, with ids 0, -1 and then the category ids.
            switch (type) {
                case 1:
                    CategoryTableManager categoryTableManager = CategoryTableManager.getInstance();
                    categoryTableManager.init(mContext);
                    tabTitle.addAll(categoryTableManager.queryParentAll());
                    break;
            }
        }
    }

    /**
     * Two fixed tabs with ids 0 and 1, which are passed on as the category id of each page.
     */
    private void videoTabs() {
        TypeModel typeModel = new TypeModel();
        typeModel.setId(0);
        typeModel.setTag("最新");
        typeModel.setImgUrl("");
        typeModel.setIsShow(true);
        tabTitle.add(typeModel);
        TypeModel typeModel1 = new TypeModel();
        typeModel1.setId(1);
        typeModel1.setTag("最热");
        typeModel1.setImgUrl("");
        typeModel1.setIsShow(true);
        tabTitle.add(typeModel1);

    }

    /**
     * Tab ids 0 and -1 are passed to the page fragment in place of a real category id.
     */
    private void initTabs() {
        TypeModel typeModel = new TypeModel();
        typeModel.setId(0);
        typeModel.setTag(res.getString(R.string.recommended));
        typeModel.setImgUrl("");
        typeModel.setIsShow(true);
        tabTitle.add(typeModel);

        TypeModel typeModel1 = new TypeModel();
        typeModel1.setId(-1);
        typeModel1.setTag(res.getString(R.string.all));
        typeModel1.setImgUrl("");
        typeModel1.setIsShow(true);
        tabTitle.add(typeModel1);
    }

    /**
     * Rebuilds the tab list, the buttons and a new adapter. The listeners set in setListener stay
     * on the same views and keep working.
     */
    public void refreshTab(int type) {
        this.type = type;
        init(type);
        initView();
    }

    @Override
    public int loadContentView() {
        return R.layout.f_column;
    }

    @Override
    public void initUi() {
        layoutSearch = (LinearLayout) findById(R.id.layout_search);
        HolderSearch holderSearch = new HolderSearch(mContext, layoutSearch);
        if (type == 3) {
            TextView txttag = (TextView) findById(layoutSearch, R.id.search_edit_search);
            txttag.setText(data.getString("KEY_tag", ""));
        }


        rl_nav = (RelativeLayout) findById(R.id.rl_nav);
        mHsv = (SyncHorizontalScrollView) findById(R.id.mHsv);
        rg_nav_content = (RadioGroup) findById(R.id.rg_nav_content);
        iv_nav_indicator = (ImageView) findById(R.id.iv_nav_indicator);
        iv_nav_left = (ImageView) findById(R.id.iv_nav_left);
        iv_nav_right = (ImageView) findById(R.id.iv_nav_right);
        mViewPager = (ViewPager) findById(R.id.viewpager);

        initView();
        setListener();
        // 选择默认选项
        mViewPager.setCurrentItem(0);
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On a screen 1080 pixels wide this gives 270.
        indicatorWidth = dm.widthPixels / 4;
        ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
        cursor_Params.width = indicatorWidth;// 初始化滑动下标的宽
        iv_nav_indicator.setLayoutParams(cursor_Params);

        mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, getActivity());
        mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initNavigationHSV();

        // A new adapter is made on every call, so refreshTab throws away the old pages and builds
        // them again from the new tab list.
        mAdapter = null;
        mAdapter = getAdapter();
        mViewPager.setAdapter(mAdapter);
    }

    private void setListener() {
        // 导航viewPager滑动监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The child count is checked so that a page with no matching button does nothing.
                // performClick checks the button, and that fires the listener below.
                if (rg_nav_content != null && rg_nav_content.getChildCount() > position) {
                    ((RadioButton) rg_nav_content.getChildAt(position)).performClick();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // 导航栏选项卡监听
        rg_nav_content.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // This works only because initNavigationHSV sets each button id to its
                        // index, which lets checkedId be used as a child index and a page number.
                        if (rg_nav_content.getChildAt(checkedId) != null) {
                            // 设置滑动下标
                            TranslateAnimation animation = new TranslateAnimation(
                                    currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
                            animation.setInterpolator(new LinearInterpolator());
                            animation.setDuration(100);// 滑动速度
                            // The indicator moves from the last left edge to the new button's left
                            // edge over 100 ms and stays there. currentIndicatorLeft is then
                            // updated, so the next move starts from this spot.
                            animation.setFillAfter(true);// 图片停留在滑动后的位置
                            iv_nav_indicator.startAnimation(animation);// 开始动画
                            mViewPager.setCurrentItem(checkedId);// 切换选中的View

                            RadioButton cur = ((RadioButton) rg_nav_content.getChildAt(checkedId));
                            RadioButton cur_2 = ((RadioButton) rg_nav_content.getChildAt(2));
                            int left = 0;// 默认滑动栏中间的项为左起第一个
                            // With 270-pixel tabs, choosing tab 4 gives left 1080, from which the
                            // left of tab 2 (540) is taken, so the row scrolls to 540 and tab 4
                            // sits in the third slot. Tabs 0 and 1 use left 0, which aims the
                            // scroll back toward the start.
                            if (checkedId > 1) {
                                left = cur.getLeft();
                            }
                            currentIndicatorLeft = cur.getLeft();
                            mHsv.smoothScrollTo(left - (cur_2 == null ? 0 : cur_2.getLeft()), 0);// 动态计算每次滑动项的距离

                        }
                    }
                });
    }

    /**
     * 初始化导航栏
     */
    private void initNavigationHSV() {
        // Old buttons are removed first, so a refresh does not add a second set. Each button gets
        // its index as id and the shared quarter-screen width.
        rg_nav_content.removeAllViews();
        for (int i = 0; i < tabTitle.size(); i++) {
            RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
            rb.setId(i);
            rb.setText(tabTitle.get(i).getTag());
            rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            rg_nav_content.addView(rb);
        }
    }

    /**
     * 生成适配器
     *
     * @return
     */
    public FragmentStatePagerAdapter getAdapter() {
        // A FragmentStatePagerAdapter keeps only the saved state of pages that are off screen.
        // getItem reads type and tabTitle when it is called, so it uses whatever values are
        // current at that moment.
        return new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BugLog.MyLog("", "type：" + type + ":position:" + position);
                BaseFragment_v2 baseFragment = null;
                // Type 1 pages are Game_List_F and all other types use Special_2_F. Each gets the
                // id of its tab, which may be 0 or -1.
                switch (type) {
                    case 1:
                        baseFragment = Game_List_F.newInstance(tabTitle.get(position).getId());
                        break;
                    default:
                        baseFragment = Special_2_F.newInstance(tabTitle.get(position).getId());
                        break;
                }

                return baseFragment;
            }

            @Override
            public int getCount() {
                return tabTitle.size();
            }

            public Object instantiateItem(ViewGroup container, int position) {

                return super.instantiateItem(container, position);
            }

            public void setPrimaryItem(ViewGroup container, int position, Object object) {

                super.setPrimaryItem(container, position, object);
            }

            public void destroyItem(ViewGroup container, int position, Object object) {

                super.destroyItem(container, position, object);
            }

        };
    }
}
