/*
 * Shows the discussion thread for one video inside a host activity. It loads reviews from the
 * server page by page and lets the user post a review or a reply, like or dislike a review, and
 * open a chat with the review's author. Each network call runs on a new Thread that wraps
 * URLRequest and reports back through mHandler with a code from 1 to 4; the code picks the parser
 * method that updates the list or a row. Paging state lives in p and isNoMore, which
 * refreshReviews and parserDiscuss share. Login prompts and other host actions go through the
 * OnFragmentInteractionListener that the host activity must implement.
 */
package com.belvinex.cn.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.belvinex.cn.app.SharePreferenceUtil;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.model.DiscussModel;
import com.belvinex.cn.myadapter.DiscussAdapter;
import com.belvinex.cn.mydialog.DiscussDialog;
import com.belvinex.cn.mydialog.ProgressDialog_F;
import com.belvinex.cn.mydialog.SendPopupWindow;
import com.belvinex.cn.mylistener.OnFragmentInteractionListener;
import com.belvinex.cn.myview.MyListView;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Video_Topic_F#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Video_Topic_F extends Fragment implements View.OnTouchListener,DiscussAdapter.LikeOrNoLikeListener {
    /**
     * 关于讨论
     */
    private List<DiscussModel> discussModelList;
    private DiscussAdapter discussAdapter;
    private MyListView listDiscuss;
    private TextView btnDiscuss;//讨论按钮
    private TextView btnMore;
    /**
     * Next page to request, starting at 1. parserDiscuss advances it only after a full page of 20
     * arrives, and refresh and parserSendDiscuss reset it to 1.
     */
    private int p = 1;
    /**
     * Set once a page comes back with fewer than 20 items; refreshReviews then sends no more
     * requests until paging is reset.
     */
    private boolean isNoMore = false;
    private DiscussDialog discussDialog;
    /**
     * Set from the "KEY_id" argument in onCreate and updated by every refreshReviews call. It is 0
     * when no argument was given.
     */
    private int videoId = 0;
    protected DisplayImageOptions options;
    private ParserJsonManager parserJsonManager;//解析类
    private Resources res;
    private View view;
    private OnFragmentInteractionListener mListener;
    private ProgressDialog_F progressDialog_f;
    private Context mContext;

    /**
     * Receives the results of the worker threads. Codes 1 to 4 match the last URLRequest argument
     * used by refreshReviews, sendReviews and clickLike (3 for like, 4 for dislike). The Handler
     * is bound to the looper of the thread that builds the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    parserDiscuss(msg);
                    break;
                case 2:
                    parserSendDiscuss(msg);
                    break;
                case 3:
                    parserLike(msg);
                    break;
                case 4:
                    parserUnlike(msg);
                    break;
            }
        }
    };
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param videoId the video id.
     * @return A new instance of fragment Video_Topic_F.
     */
    public static Video_Topic_F newInstance(int videoId) {
        // The id is stored in the arguments bundle rather than a field, so onCreate can read it
        // back after the fragment is recreated.
        Video_Topic_F fragment = new Video_Topic_F();
        Bundle args = new Bundle();
        args.putInt("KEY_id",videoId);
        fragment.setArguments(args);
        return fragment;
    }

    public Video_Topic_F() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            videoId = getArguments().getInt("KEY_id",0);
        }
        this.res = mContext.getResources();
        this.parserJsonManager = new ParserJsonManager(mContext);
        int placeholder = MyApplication.getInstance().getPlaceholder();
        // These display options are built once here and handed to DiscussAdapter, which uses them
        // for the images in every row. The same placeholder covers the loading, empty-URI and
        // failure cases.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(placeholder) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(placeholder) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .displayer(new CircleBitmapDisplayer(StaticMethod.dip2px(mContext, 55)))
                .build(); // 创建配置过得DisplayImageOption对象

        // The adapter is built over this same list instance, and parserDiscuss changes the list in
        // place, so the field must not be reassigned.
        this.discussModelList = new ArrayList<>();
        discussAdapter = new DiscussAdapter(mContext,discussModelList,options,this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.f_video__topic, container, false);

        this.btnDiscuss = (TextView) view.findViewById(R.id.video_discuss);
        this.listDiscuss = (MyListView) view.findViewById(R.id.discuss_list);
        this.btnMore = (TextView) view.findViewById(R.id.discuss_more);

        // The root view consumes touches through onTouch below.
        view.setOnTouchListener(this);

        listDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes discussModelList directly, so the list and the
                // adapter's rows must stay in the same order.
                showSend(discussModelList.get(position).getId(), view);
            }
        });
        this.listDiscuss.setAdapter(discussAdapter);
        // Loads the first page when the view is created. No progress dialog is shown for it
        // because p is still 1.
        refreshReviews(videoId);
        this.btnDiscuss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discuss();
            }
        });

        this.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the next page using the current p. Once isNoMore is set, this does
                // nothing.
                refreshReviews(videoId);
            }
        });

        return view;
    }

    /**
     * Opens the reply popup for the review with id rid, anchored at the bottom of the screen and
     * 50dp above the bottom edge. The popup's callbacks drive the progress dialog, reload from
     * page 1 when a send finishes, and send code 3 to the host when login is needed.
     */
    private void showSend(int rid, View view) {
        SendPopupWindow sendPopupWindow=new SendPopupWindow(mContext, rid, new SendPopupWindow.OnVideoTopicSendListener() {
            @Override
            public void onStart() {
                startProgressDialog();
            }

            @Override
            public void onSendFinish() {
                stopProgressDialog();
                refresh(videoId);
            }

            @Override
            public void onToLogin() {
                mListener.onFragmentInteraction(3, "");
            }
        });
        sendPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, StaticMethod.dip2px(mContext, 50));
    }

    /**
     * 讨论
     */
    private void discuss() {
        // A single dialog instance is reused. Its listener is set again on each call so that the
        // text is always sent for the current videoId.
        if (discussDialog == null) {
            discussDialog = new DiscussDialog();
        }
        discussDialog.setOnDisscussReferListener(new DiscussDialog.DiscussReferListener() {
            @Override
            public void onDisscussReferListener(String discuss) {
                // Empty or null input is ignored and nothing is sent.
                if (!TextUtils.isEmpty(discuss)){
                    sendReviews(videoId, discuss);
                }
            }
        });
        discussDialog.show(getActivity().getSupportFragmentManager(), "DiscussDialog");
    }

    private void startProgressDialog() {
        // The dialog is created lazily and reused, so stopProgressDialog does nothing before the
        // first show.
        if (progressDialog_f == null) {
            progressDialog_f = new ProgressDialog_F();
        }
        progressDialog_f.show(getActivity().getSupportFragmentManager(), "ProgressDialog_F");
    }

    private void stopProgressDialog() {
        if(progressDialog_f != null) {
            progressDialog_f.dismiss();
        }
    }

    /**
     * Resets paging and loads page 1 for the given id, for example after a reply is sent.
     * parserDiscuss then clears the list before adding the new page.
     */
    public void refresh(int id) {
        this.p = 1;
        this.isNoMore = false;
        refreshReviews(id);
    }

    /**
     * 获取讨论
     */
    private void refreshReviews(int id) {

        this.videoId = id;

        // With no network the call returns silently and nothing is shown to the user.
        if (NetWorkUtil.netWorkConnection(mContext)) {
            if (isNoMore) {
                return;
            }
            // The progress dialog appears only when loading page 2 or later.
            if (p >= 2) {
                startProgressDialog();
            }
            String uid= MyApplication.getUid();
            // Requests up to 20 reviews per page. For example, with 45 reviews, page 1 and page 2
            // each return 20 and p moves to 3, then page 3 returns 5 and isNoMore is set.
            String urlPostfix = "&id=" + id + "&uid=" + uid + "&limit=20" + "&p=" + p;
            new Thread(new URLRequest(new UrlModel("Video/reviews?", urlPostfix), 0, mHandler, 1)).start();
        }
    }

    /**
     * 发表评论
     */
    public void sendReviews(int id,String content) {
        if (NetWorkUtil.netWorkConnection(mContext)) {
            String uid= MyApplication.getUid();
            try {
                // The content is URL-encoded before it is appended to the query string. If UTF-8
                // encoding throws, the raw text is sent.
                content = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Posting is allowed only when the "KEY_login" flag is true. Otherwise the host
            // receives code 3 and no request is made.
            if (SharePreferenceUtil.getBoolean("KEY_login", false)) {
                startProgressDialog();
                String urlPostfix = "&id=" + id + "&uid=" + uid + "&content=" + content;
                new Thread(new URLRequest(new UrlModel("Member/do_reviews?", urlPostfix), 0, mHandler, 2)).start();
            } else {
                mListener.onFragmentInteraction(3, "");
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener. If it does not,
            // attaching fails with a ClassCastException that names the activity.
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
     * Sends a like or dislike for review id. The position travels with the request so the result
     * can update that row. A uid of "0" is treated as not logged in: the host gets code 3 and no
     * request is sent.
     */
    public void clickLike(final int position, int id, boolean like) {
        if (NetWorkUtil.netWorkConnection(mContext)) {
            String uid = MyApplication.getUid();
            if (uid.equals("0")) {
                mListener.onFragmentInteraction(3, "");
                return;
            }
            startProgressDialog();
            String ctrl = like ? "Member/do_reviews_like?" : "Member/do_reviews_unlike?";
            // The dispatch code is 3 for a like and 4 for a dislike, which routes the result to
            // parserLike or parserUnlike.
            new Thread(new URLRequest(new UrlModel(ctrl, "&id=" + id + "&uid=" + uid), position, mHandler,
                    like ? 3 : 4)).start();
        }
    }

    /**
     * 点击不喜欢后的结果
     */
    private void parserUnlike(Message msg) {
        stopProgressDialog();
        // The row position is read from msg.arg2. clickLike passed it as URLRequest's second
        // argument.
        int position = msg.arg2;
        JSONObject resultJson = parserJsonManager.parserResultJsonObject(msg);
        if (resultJson == null) {
            return;
        }
        try {
            StaticMethod.showInfo(mContext, resultJson.getString("info"));
            // The row is located with getChildAt(position), so position is used as an index among
            // the ListView's child views.
            TextView txtCountDiscuss = (TextView) listDiscuss.getChildAt(position).findViewById(R.id.discuss_count_discuss);
            Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_nolike_yes);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight()); // 设置边界
            // The dislike icon is set whatever the status. The count changes only when the status
            // is 1.
            txtCountDiscuss.setCompoundDrawables(drawable1, null, null, null);
            if (resultJson.getInt("status") == 1) {
                // The model is not updated, so the shown value is always the model's count plus
                // one. For example, a stored count of 4 shows 5 however many times the success
                // arrives.
                txtCountDiscuss.setText((discussModelList.get(position).getCountDiscuss() + 1) + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 点击喜欢后的结果
     */
    private void parserLike(Message msg) {
        stopProgressDialog();
        int position = msg.arg2;
        JSONObject resultJson = parserJsonManager.parserResultJsonObject(msg);
        if (resultJson == null) {
            return;
        }
        try {
            StaticMethod.showInfo(mContext, resultJson.getString("info"));
            TextView txtCountFans = (TextView) listDiscuss.getChildAt(position).findViewById(R.id.discuss_count_fans);
            Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_like_yes);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight()); // 设置边界
            // As in parserUnlike, the icon changes whatever the status, and the fans count shows
            // the model value plus one only when the status is 1.
            txtCountFans.setCompoundDrawables(drawable1, null, null, null);
            if (resultJson.getInt("status") == 1) {
                txtCountFans.setText((discussModelList.get(position).getCountFans() + 1) + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refreshLikeState(final int position) {
    }

    /**
     * 解析结果发表评论
     */
    private void parserSendDiscuss(Message msg) {
        stopProgressDialog();
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        JSONObject resultJson = parserJsonManager.parserDataJsonObject(jsonObject);
        // Whatever the server returned, paging is reset and page 1 is reloaded, so the new review
        // appears in a fresh list.
        this.p = 1;
        this.isNoMore = false;
        refreshReviews(videoId);
    }


    /**
     * 解析结果,评论列表
     */
    private void parserDiscuss(Message msg) {
        // This is always called, even when the first page was loaded without a dialog. That is
        // harmless because stopProgressDialog checks for null.
        stopProgressDialog();
        boolean isSuccess = false;
        JSONObject jsonObject = parserJsonManager.parserResultJsonObject(msg);
        if (jsonObject != null) {
            try {
                if (jsonObject.getInt("status") == 1) {
                    isSuccess = true;
                }
                if (isSuccess) {
                    JSONArray resultData = parserJsonManager.parserDataJSONArray(jsonObject);
                    List<DiscussModel> resultDatas = parserJsonManager.parserDiscuss(resultData);
                    // The list is cleared only for page 1, so page 2 and later pages are appended
                    // below what is already shown.
                    if (p <= 1) {
                        discussModelList.clear();
                    }
                    discussModelList.addAll(resultDatas);
                    // A full page of exactly 20 means more pages may exist. With exactly 40
                    // reviews, page 3 comes back empty and only then is isNoMore set.
                    if (resultDatas.size() == 20) {
                        isNoMore = false;
                        p++;
                    } else if (resultDatas.size() < 20 && isSuccess) {
                        isNoMore = true;
                        btnMore.setText(res.getString(R.string.net_no_loading));
                        StaticMethod.showInfo(MyApplication.getInstance(), res.getString(R.string.net_no_loading));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter is refreshed whenever the response parsed, even when the status was not
            // 1 or the JSON threw.
            discussAdapter.refreshData(discussModelList);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that reaches the root view, so taps on empty areas
        // are not passed to whatever lies beneath it.
        return true;
    }

    @Override
    public void likeListener(int position, int id) {
        clickLike(position, id, true);
    }

    @Override
    public void noLikeListener(int position, int id) {
        clickLike(position, id, false);
    }

    @Override
    public void chatListener(int position, int id) {
        // Chat needs the separate "KEY_login_hx" flag. Without it the host gets code 5.
        if (!SharePreferenceUtil.getBoolean("KEY_login_hx", false)) {
            mListener.onFragmentInteraction(5, "");
        } else {
            String uid = discussModelList.get(position).getUid();
            // Chatting with yourself is refused by comparing the review's uid with the current
            // user's uid.
            if (uid.equals(MyApplication.getUid())) {
                StaticMethod.showInfo(mContext, "不能与自己聊天");
                return;
            }
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            // The chat target is the author's uid with a fixed prefix, as ChatActivity expects in
            // its "userId" extra.
            intent.putExtra("userId", "youkong_" + discussModelList.get(position).getUid());
            startActivity(intent);
        }
    }

    @Override
    public void replyListener(int position, int id) {
        // A reply goes through the same popup as a row click, using the root view as the popup
        // anchor.
        showSend(discussModelList.get(position).getId(), view);
    }
}
