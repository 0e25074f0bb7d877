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
        // The state adapter only sees the wrapped index, so it keeps at most one fragment per
        // image, e.g. position 12 with 5 images is treated as 2.
        return super.instantiateItem(container, (position % item.getImgUrls().size()));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, (position % item.getImgUrls().size()), object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, (position % item.getImgUrls().size()), object);
    }

}
