/*
 * Fills a view pager with an ad adapter built from ten generated entries, each with the same image
 * URL, an id from "0" to "9", and the action "aa".
 */
package com.teldazo.main;

import android.support.v4.view.ViewPager;

import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseFragment_v2;
import com.teldazo.bean.MultipleItemAds;
import com.teldazo.viewholder.PagerAdapterAd;

import java.util.ArrayList;
import java.util.List;

public class F_test extends BaseFragment_v2 {

    @Override
    public int   loadContentView() {

        return R.layout.layout_viewpager;

    }



    @Override
    public void initUi() {

        ViewPager mViewPager= (ViewPager) findById(R.id.viewpager);

        MultipleItemAds multipleItemAds=new MultipleItemAds();

        List<String> imgUrls=new ArrayList<>();
        List<String> imgIds=new ArrayList<>();
        List<String> imgAction=new ArrayList<>();

        // The three lists grow in step, so index i refers to the same entry in each.
        for(int i=0;i<10;i++){
            imgUrls.add("http://img.example/170411/58ec90f09a24d.jpg");
            imgIds.add(i+"");
            imgAction.add("aa");
        }
        multipleItemAds.setImgUrls(imgUrls);
        multipleItemAds.setImgIds(imgIds);
        multipleItemAds.setImgAction(imgAction);
        // The adapter receives this fragment's child fragment manager rather than the activity's,
        // so anything it manages is tied to this fragment.
        PagerAdapterAd pagerAdapterAd=new PagerAdapterAd(getChildFragmentManager(),multipleItemAds);
        mViewPager.setAdapter(pagerAdapterAd);

    }
}
