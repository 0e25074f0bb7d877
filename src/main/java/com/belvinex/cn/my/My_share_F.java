/*
 * Fragment that shows the user's avatar, nickname and two member counts. newInstance packs the
 * four values into the arguments Bundle under fixed keys, and initUi reads them back by the same
 * keys to fill the image and the two text views.
 */
package com.belvinex.cn.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.cn.belvinex.R;
import com.common.app.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldazo.base.BaseFragment_v2;

/**
 * 我的推广: the user's avatar and nickname with the counts of members they brought in, as the host
 * hands them in.
 */
public class My_share_F extends BaseFragment_v2 {

    /**
     * initUi reads these arguments back, so create the fragment here, and keep the keys the same
     * as the ones read in initUi.
     */
    public static My_share_F newInstance(String headImg, String name, int sUserCount, int sUserValid) {
        My_share_F fragment = new My_share_F();
        Bundle data = new Bundle();
        data.putString("headImg", headImg);
        data.putString("name", name);
        data.putInt("sUserCount", sUserCount);
        data.putInt("sUserValid", sUserValid);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int loadContentView() {
        return R.layout.f_my_share;
    }

    @Override
    public void initUi() {
        // A string key missing from the Bundle comes back as null, and a missing count comes back
        // as 0.
        Bundle data = getArguments();
        ImageLoader.getInstance().displayImage(data.getString("headImg"), (ImageView) findById(R.id.share_head),
                DisplayOptions.createOption());
        ((TextView) findById(R.id.share_name)).setText(data.getString("name"));
        ((TextView) findById(R.id.txt_1)).setText("下级会员总数：" + data.getInt("sUserCount") + "\n"
                + "下级有效会员数：" + data.getInt("sUserValid"));
    }
}
