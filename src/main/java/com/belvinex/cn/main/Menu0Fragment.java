/*
 * Builds the home tab: a rotating banner, a horizontal row of recommended anchors and a list with
 * one block of recommended videos for each visible category. init prepares one request per data
 * block in urlModelMap, keyed by the what code its reply must carry: 2 for anchors and 10 upward
 * for categories, in the same order as videosModels. initUi wires the views, then sends the banner
 * request (what 1) and hands the map to MyExecutor. mHandler sends each reply to its parser, which
 * updates the backing list and refreshes its adapter. Pull-to-refresh repeats both requests, and
 * the banner and video replies end the refresh animation.
 */
package com.belvinex.cn.main;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.index.Anchor_F;
import com.belvinex.cn.index.Video_List_F;
import com.belvinex.cn.model.ADModel;
import com.belvinex.cn.model.AnchorModel;
import com.belvinex.cn.model.TypeModel;
import com.belvinex.cn.net.UrlModel;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.model.VideosModel;
import com.belvinex.cn.my.Anchor_List_F;
import com.belvinex.cn.myadapter.AnchorsListAdapter;
import com.belvinex.cn.myadapter.VideosAdapter;
import com.belvinex.cn.mylistener.AbOnItemClickListener;
import com.belvinex.cn.mylistener.OnVideosListener;
import com.belvinex.cn.myview.AbSlidingPlayView;
import com.belvinex.cn.myview.MyListView;
import com.belvinex.cn.myview.My_Ui_Search;
import com.belvinex.cn.myview.My_Ui_title_1;
import com.belvinex.cn.net.MyExecutor;
import com.belvinex.cn.net.NetWorkUtil;
import com.belvinex.cn.net.URLRequest;
import com.belvinex.cn.pull.PullToRefreshBase;
import com.belvinex.cn.search.SimpleSearchListener;
import com.belvinex.cn.tools.ParserJsonManager;
import com.belvinex.cn.belvinex.MyApplication;
import com.belvinex.cn.belvinex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Menu0Fragment extends BaseFragment  implements OnVideosListener{
    private Resources res;
    private List<String> imgAction;
    //专家
    private GridView uiAnchorList;
    private List<AnchorModel> anchorModels;
    private AnchorsListAdapter anchorAdapter;
    //视频
    private List<VideosModel> videosModels;
    private VideosAdapter videosAdapter;
    private My_Ui_Search uiSearch;
    private My_Ui_title_1 uiTitlAnchor;
    private RelativeLayout adLayout;
    private AbSlidingPlayView ad;
    private LinearLayout pointLayout;
    private MyListView myListView;
    /**
     * Maps a what code to its request; the handler depends on the same codes, so a new block needs
     * both a key here and a branch there.
     */
    private Map<Integer,UrlModel> urlModelMap;
    private ParserJsonManager parserJsonManager;
    private String TAG="Menu0Fragment";
    private Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes from 10 up to 9 plus the number of categories are video replies, and anything
            // outside these ranges is ignored; with three categories, the accepted video codes are
            // 10, 11 and 12.
            if (msg.what==1){
                parserAdJson(msg);
            }else if(msg.what==2) {
                parserAnchorJson(msg);
            }else if(msg.what>=10 && msg.what<videosModels.size()+10){
                //视频
                parserDataJson(msg);
            }
        }
    };

    public Menu0Fragment() {
        // Required empty public constructor
    }

    // 进入初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    // 初始化
    private void init() {
        parserJsonManager = new ParserJsonManager(mContext);
        res = mContext.getResources();
        tag=res.getString(R.string.menu_1);
        urlModelMap=new HashMap<>();
        //专家
        anchorModels=new ArrayList<>();
        anchorAdapter=new AnchorsListAdapter(mContext,anchorModels,null,options);
        //视频
        videosModels=new ArrayList<>();
        // Anchors get key 2, which matches the handler branch for parserAnchorJson.
        urlModelMap.put(2,new UrlModel("Member/podcast?","&recommend=1"));
        initVideos();
        videosAdapter=new VideosAdapter(mContext,videosModels,this,options);
    }

    private void initVideos(){
        List<TypeModel> types=MyApplication.getInstance().getVideoCategroys(true);
        // This local tag shadows the fragment's tag field and advances only for shown categories,
        // so key minus 10 always equals the category's index in videosModels; with categories A,
        // hidden B and C, the map gets 10 for A and 11 for C, and videosModels holds A at 0 and C
        // at 1.
        int tag=10;
        for (int i = 0; i < types.size(); i++) {
            TypeModel typeModel=types.get(i);
            if(typeModel.isShow()){
                VideosModel videosModel=new VideosModel();
                videosModel.setTypeId(typeModel.getId());
                videosModel.setType(typeModel.getTag());
                videosModel.setVideoModels(new ArrayList<VideoModel>());
                videosModels.add(videosModel);
                UrlModel urlModel=new UrlModel("Video/index?","&cid="+typeModel.getId()+"&limit=4&recommend=1");
                urlModelMap.put(tag++,urlModel);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.f_menu0, container, false);
        initUi();
        return view;
    }

    @Override
    public void initUi() {
        super.initUi();

        initRefreshScrollView();

        mScrollView.smoothScrollTo(0,0);
        uiSearch=(My_Ui_Search)view.findViewById(R.id.menu0_search);
        uiTitlAnchor=(My_Ui_title_1)view.findViewById(R.id.title_anchor);
        uiAnchorList=(GridView)view.findViewById(R.id.anchor);
        uiAnchorList.setFocusable(false);
        //广告
        adLayout=(RelativeLayout)view.findViewById(R.id.ad_layout);
        ad=(AbSlidingPlayView)view.findViewById(R.id.main_menu_0_ad);
        adLayout.setVisibility(View.VISIBLE);
        initViewPager(ad);
        pointLayout=(LinearLayout)view.findViewById(R.id.menu0_layout_point);

        myListView=(MyListView)view.findViewById(R.id.menu0_listview);

        myListView.setAdapter(videosAdapter);
        myListView.setFocusable(false);



        // 设置

        uiTitlAnchor.setName("主播");
        uiAnchorList.setAdapter(anchorAdapter);

        uiTitlAnchor.setOnUiInfoListener(new My_Ui_title_1.OnUiTitle1Listener() {
            @Override
            public void onUiTitle1More(TextView txtMore) {
                mListener.addFragmentShow(Anchor_List_F.newInstance(),"Anchor_List_F");
            }
        });
        uiAnchorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle data;
                data = new Bundle();
                data.putInt("KEY_back_case", 1);
                data.putSerializable("KEY_model",anchorModels.get(position));

                mListener.addFragmentShow(Anchor_F.newInstance(data), "Anchor_F");
            }
        });

        uiSearch.setOnSearchListener(new SimpleSearchListener(mListener));

        // Both requests are sent each time the view is created, not only once in onCreate.
        requestAd();
        requestUrls();
    }

    private void requestUrls(){
        // Without a connection nothing is sent and no message arrives, so the current lists stay
        // as they are.
        if (NetWorkUtil.netWorkConnection(mContext)){
            MyExecutor myExecutor=new MyExecutor(mHandler,urlModelMap);
            myExecutor.run();
        }
    }

    // back
    @Override
    public void setBarBack() {
        mListener.backFragment(TAG);
    }

    // right
    @Override
    public void setBarRight() {
    }
//ad



    private void initViewPager(AbSlidingPlayView viewPager){
        float density  =StaticMethod.density(getActivity());
        // Banner height is 170 dp converted to pixels, for example 510 px at density 3.
        int itemHeight= (int) (170*density);
        RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,itemHeight);
        viewPager.setLayoutParams(params);
        //设置播放方式为顺序播放
        viewPager.setPlayType(1);
        //设置播放间隔时间
        viewPager.setSleepTime(5000);
        // The pager starts with three identical local images; parserAd swaps in the server images
        // once the banner reply arrives.
        List<String> allListView=new ArrayList<>();
        allListView.add("drawable://2130903040");
        allListView.add("drawable://2130903040");
        allListView.add("drawable://2130903040");

        viewPager.addViews(allListView);
        viewPager.startPlay();
        viewPager.setOnItemClickListener(new AbOnItemClickListener() {
            @Override
            public void onClick(int position) {
                adAction(position);
            }
        });
    }

    private void adAction(int position){
        // A click is ignored unless its position has a matching action; concatenating onto ""
        // turns a null action into the text null, which matches neither case below.
        if(imgAction!=null && imgAction.size()>position){
            String action="";
            action+=imgAction.get(position);
            // A numeric action is treated as a video id and opens the player with only that id,
            // while a link starting with http opens through ACTION_VIEW.
            if(StaticMethod.isNumeric(action)){
                VideoModel videoModel = new VideoModel();
                videoModel.setId(Integer.parseInt(action));
                mListener.onVideoList(0,0,null);
                mListener.onToVideoPlayer(-1, false, videoModel);
            }else if (action.startsWith("http")){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(action);
                intent.setData(content_url);
                startActivity(intent);
            }
        }
    }

    private void requestAd(){
        // The what code 1 routes the reply to parserAdJson.
        new Thread(new URLRequest(new UrlModel("Public/banner?"),0,mHandler,1)).start();
    }
    private void parserAd(List<String> allListView){
        // Removes the current pages before adding the new ones, so each refresh replaces the
        // banners instead of appending to them.
        ad.removeAllViews();
        ad.addViews(allListView);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        BugLog.MyLog("menu0","刷新");

        requestAd();
        requestUrls();
    }

    private void parserAdJson(Message msg){
        //刷新完成
        if (mPullRefreshScrollView != null){
            // Both this method and parserDataJson end the refresh, so the spinner stops at
            // whichever of these replies arrives first.
            mPullRefreshScrollView.onRefreshComplete();
        }

        // The reply goes from result object to data array to ADModel; the banner is replaced only
        // when at least one image URL came back, and imgAction is updated with it so adAction
        // positions line up with the new images.
        ADModel adModel=parserJsonManager.parserAD(parserJsonManager.parserDataJSONArray(parserJsonManager.parserResultJsonObject(msg)),1);
        if(adModel.getImgUrls()!=null && adModel.getImgUrls().size()>=1){
            parserAd(adModel.getImgUrls());
            imgAction=adModel.getImgAction();
        }
    }

    private void parserAnchorJson(Message msg){
        List<AnchorModel> temp=parserJsonManager.parserAnchor(parserJsonManager.parserDataJSONArray(parserJsonManager.parserResultJsonObject(msg)));
        // A null result keeps the previous anchors; otherwise the list handed to the adapter in
        // init is refilled, not replaced.
        if(temp!=null){
            anchorModels.clear();
            anchorModels.addAll(temp);
            setGridView();
        }
    }

    private void setGridView(){
        // Lays the grid out as a single row with one column per anchor, each item taking 94 dp of
        // width: with 5 anchors at density 2 the grid is 5 × 94 × 2 = 940 px wide and each column
        // is 180 px.
        int size=anchorModels.size();
        int gridviewWidth = 0;
        int itemWidth = 90;
        DisplayMetrics dm = new DisplayMetrics();
        MainFragmentActivity.getMainActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        gridviewWidth = (int)(size * (itemWidth+4) * density);
        itemWidth = (int)(itemWidth * density);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        uiAnchorList.setLayoutParams(params);
        uiAnchorList.setColumnWidth(itemWidth);
        uiAnchorList.setHorizontalSpacing(5);
        uiAnchorList.setStretchMode(GridView.NO_STRETCH);
        uiAnchorList.setNumColumns(size);
        //更新
        anchorAdapter.refreshData(anchorModels);
    }

    //视频
    private void parserDataJson(Message msg){
        //刷新完成
        if (mPullRefreshScrollView != null){
            mPullRefreshScrollView.onRefreshComplete();
        }
        List<VideoModel> temp=parserJsonManager.parserVideo(parserJsonManager.parserDataJSONArray(parserJsonManager.parserResultJsonObject(msg)));
        if(temp!=null){
            // msg.what minus 10 is the block's index in videosModels, following the key order set
            // in initVideos; a null parse keeps the block's previous videos.
            videosModels.get(msg.what-10).setVideoModels(temp);
            videosAdapter.refreshData(videosModels);
        }
    }
//////////////////////////////////////
//videos
    @Override
    public void onVideosSpecial(int position) {

    }
    @Override
    public void onVideosMore(int position) {
        BugLog.MyLog("*VideosMore*",position+":"+videosModels.get(position).getType());
        // An existing list fragment is shown and refreshed with the new arguments; otherwise a new
        // one is created from them. The arguments carry case 2, the category id and its name.
        Video_List_F video_list_f = (Video_List_F) getActivity().getSupportFragmentManager().findFragmentByTag("Video_List_F");
        Bundle args = new Bundle();
        args.putInt("KEY_case", 2);
        args.putInt("KEY_id",videosModels.get(position).getTypeId());
        args.putString("KEY_tag",videosModels.get(position).getType());
        if(video_list_f==null){
            video_list_f=Video_List_F.newInstance(args);
            mListener.addFragmentShow(video_list_f, "Video_List_F");
        }else{
            mListener.showFragment(video_list_f, "Video_List_F");
            video_list_f.refresh(args);
        }
    }

    @Override
    public void onVideosItemClickListener(int special, int position, List<VideoModel> videoModels) {
        // Passes the whole block's list and the clicked position before opening the player on that
        // item.
        mListener.onVideoList(0, position, videoModels);
        mListener.onToVideoPlayer(-1, false, videoModels.get(position));
    }
}
