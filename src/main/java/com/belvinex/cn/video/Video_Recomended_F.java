/*
 * Shows a two-column grid of videos for one anchor id, fetched from the server's Video/index
 * endpoint. The id comes from the newInstance arguments or from refresh(). request() starts a
 * URLRequest thread whose reply comes back through mHandler, and its what 1 branch passes the
 * message to paserDatas. paserDatas parses the JSON, ignores replies for any anchor other than the
 * current one, and replaces the videoModels list, which feeds both the VideoAdapter and
 * getNextVideo. The hosting activity has to implement OnFragmentInteractionListener, or onAttach
 * throws.
 */
package com.belvinex.cn.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.myadapter.VideoAdapter;
import com.belvinex.cn.mylistener.OnFragmentInteractionListener;
import com.belvinex.cn.myview.MyGridView;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Video_Recomended_F#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Video_Recomended_F extends Fragment implements View.OnTouchListener {
    private int anchorId;
    private Context mContext;
    private View view;

    private MyGridView myGridView;
    private List<VideoModel> videoModels;

    private ParserJsonManager parserJsonManager;
    private Resources res;

    private String info;

    private OnFragmentInteractionListener mListener;
    /**
     * The same placeholder image is shown while loading, for an empty Uri and on failure; corners
     * are rounded by 10 pixels.
     */
    protected DisplayImageOptions options;

    private VideoAdapter videoAdapter;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://获取网页数据
                    paserDatas(msg);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The id is stored under KEY_id and read back in onCreate, where it defaults to 0.
     */
    public static Video_Recomended_F newInstance(int anchorId) {
        Video_Recomended_F fragment = new Video_Recomended_F();
        Bundle args = new Bundle();
        args.putInt("KEY_id", anchorId);
        fragment.setArguments(args);
        return fragment;
    }

    public Video_Recomended_F() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            anchorId = getArguments().getInt("KEY_id", 0);
        }

        // init runs in onCreate, before onCreateView, so the list and adapter exist when initUi
        // attaches them to the grid.
        init();

    }

    private void init() {
        mContext = getActivity();
        int placeholder = MyApplication.getInstance().getPlaceholder();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(placeholder)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(placeholder)
                // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10))
                // 设置图片以如何的编码方式显示
                .build();
        parserJsonManager = new ParserJsonManager(mContext);
        res = mContext.getResources();
        videoModels = new ArrayList<VideoModel>();
        videoAdapter = new VideoAdapter(mContext, videoModels);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.f_video__recomended, container, false);
        initUi();
        return view;
    }

    public void initUi() {
        view.setOnTouchListener(this);
        myGridView = (MyGridView) view.findViewById(R.id.video_list_grid);
        myGridView.setNumColumns(2);
        myGridView.setAdapter(videoAdapter);
        myGridView.setColumnWidth(StaticMethod.getIMG_Width());
        myGridView.setFocusable(false);
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // A request is made each time the view is created, so returning to the fragment reloads
        // the list.
        request();
    }

    /**
     * Switching anchor clears the list before the new request, and replies still arriving for the
     * old anchor fail the arg2 check in paserDatas.
     */
    public void refresh(int anchorId) {
        this.anchorId = anchorId;
        if (null == videoModels) {
            videoModels = new ArrayList<VideoModel>();
        }
        videoModels.clear();
        request();
    }

    /**
     * Returns the entry after the first match that is not last: for ids 4, 7, 9, asking for 7
     * gives the video with id 9, while asking for 9 or an absent id gives null.
     */
    public VideoModel getNextVideo(int videoId) {
        for (int i = 0; i < videoModels.size(); i++) {
            if (videoId == videoModels.get(i).getId() && i < videoModels.size() - 1) {
                return videoModels.get(i + 1);
            }
        }
        return null;
    }

    /**
     * 进入界面后，加载数据
     */
    private void request() {
        // The trailing 1 pairs with the case 1 branch in mHandler. The anchor id comes back as
        // msg.arg2, so paserDatas can drop a reply for an earlier anchor.
        new Thread(new URLRequest(new UrlModel("Video/index?","&mid="+anchorId),
                anchorId, mHandler, 1)).start();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails at attach time with a message
            // naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * @param msg 解析数据.
     */
    private void paserDatas(Message msg) {
        JSONObject result = parserJsonManager.parserResultJsonObject(msg);
        List<VideoModel> resultDatas;
        try {
            if (result == null) {
                // A reply that parses to null starts a new request for the current anchor straight
                // away, before the anchor check.
                request();
                return;
            }
            if (msg.arg2 != anchorId) {
                return;
            }
            // Only status 1 replaces the list; any other status keeps the current entries, which
            // are still passed to the adapter below.
            boolean isSuccess = result.getInt("status") == 1;
            if (isSuccess) {
                JSONArray object = parserJsonManager
                        .parserDataJSONArray(result);
                resultDatas = parserJsonManager.parserVideo(object);
                // Each reply holds the anchor's whole list, so it replaces the shown one.
                videoModels.clear();
                videoModels.addAll(resultDatas);
            }
        } catch (JSONException e) {
            // On a JSON error the list keeps whatever it held, and the adapter is refreshed with
            // it anyway.
            e.printStackTrace();
        }
        videoAdapter.refreshData(videoModels);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the fragment's root view, so touches do not reach the views
        // beneath it.
        return true;
    }
}
