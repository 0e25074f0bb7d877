/*
 * Shows one banner picture as a fragment and acts on a tap according to an action string.
 * newInstance packs the picture URL, the id and the action into the fragment arguments, and
 * onCreate reads them back. initUi loads the URL into the layout's image view through ImageLoader.
 * It also installs a click handler that logs the id and the action and then calls onImgClick.
 */
package com.teldazo.viewholder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.belvinex.cn.app.BugLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseFragment_v2;
import com.teldazo.main.Activity_VideoPlayer;

public class F_pic extends BaseFragment_v2 {

    private String TAG = F_pic.class.getSimpleName();

    private String picUrl, picId, picAction;

    /**
     * The Bundle keys written here must match the ones onCreate reads, since the fields are filled
     * only from the arguments.
     */
    public static F_pic newInstance(String url, String id, String action) {
        F_pic f_pic = new F_pic();
        Bundle bundle = new Bundle();
        bundle.putString("picUrl", url);
        bundle.putString("picId", id);
        bundle.putString("picAction", action);
        f_pic.setArguments(bundle);
        return f_pic;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Keys that are missing from the arguments come back as empty strings. Without any
        // arguments, all three fields stay null.
        if (bundle != null) {
            picUrl = bundle.getString("picUrl", "");
            picId = bundle.getString("picId", "");
            picAction = bundle.getString("picAction", "");
        }
    }

    @Override
    public int loadContentView() {
        return R.layout.layout_pic_2;
    }

    @Override
    public void initUi() {
        ImageView imgPic = (ImageView) findById(R.id.img_pic);
        BugLog.MyLog(TAG, "" + picUrl);
        ImageLoader.getInstance().displayImage(picUrl, imgPic);
        imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BugLog.MyLog(TAG, picId + ":" +picAction);
                onImgClick();
            }
        });
    }

    private void onImgClick() {
        // A numeric action is treated as a video id: "42" opens Activity_VideoPlayer with the
        // extra KEY_id = 42. An action starting with "http" is opened with ACTION_VIEW. Any other
        // action does nothing.
        if (StaticMethod.isNumeric(picAction)) {
            VideoModel videoModel = new VideoModel();
            int videoId = Integer.parseInt(picAction);
            videoModel.setId(videoId);
            Intent intent = new Intent(getActivity(), Activity_VideoPlayer.class);
            intent.putExtra("KEY_id", videoId);
            getActivity().startActivity(intent);
        } else if (picAction.startsWith("http")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(picAction);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

}
