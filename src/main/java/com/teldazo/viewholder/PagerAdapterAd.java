package com.teldazo.viewholder;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.teldazo.bean.MultipleItemAds;

/**
 * Fragment version of the endless banner: Integer.MAX_VALUE pages, each position mapped to an
 * image index by modulo.
 */
public class PagerAdapterAd extends FragmentStatePagerAdapter {

    MultipleItemAds item;

    public PagerAdapterAd(FragmentManager fm, MultipleItemAds item) {
        super(fm);
        this.item = item;
    }

    @Override
    public Fragment getItem(int position) {
        int i = position % (item.getImgUrls().size());
        if (i < 0) {
            i = i + item.getImgUrls().size();
        }

        return F_pic.newInstance(item.getImgUrls().get(i), item.getImgIds().get(i), item.getImgAction().get(i));
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The state adapter keeps a fragment per pager position, and getItem maps the position to
        // its image: with one or two images, neighbouring pages show the same image in fragments
        // of their own.
        return super.instantiateItem(container, position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
