/*
 * Shows one album taken from the fragment arguments under KEY_model_video: a header with its name,
 * details and image, a search bar bound by HolderSearch, and the album's videos in a two-column
 * grid. Nothing is fetched. Pulling to refresh sleeps one second on a background thread and then
 * sends what 1 to mHandler, which ends the refresh indicator. Load more is turned off, so the grid
 * shows only the videos that getVideoModels returns.
 */
package com.belvinex.cn.special;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.datadb.TableMgr_Record_Special;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.model.VideosModel;
import com.belvinex.cn.myadapter.VideoAdapter;
import com.belvinex.cn.belvinex.R;
import com.teldazo.base.BaseFragment_v2;
import com.teldazo.viewholder.HolderSearch;

import java.util.ArrayList;
import java.util.List;

public class Video_special_F extends BaseFragment_v2 {
    private String TAG = "Video_special_F";

    private Resources res;

    private LinearLayout layoutSearch;

    private VideosModel videosModel;
    private List<VideoModel> videoModels;
    private VideoAdapter videoAdapter;
    private Bundle data;
    private TableMgr_Record_Special tableMgrSpecial;



    private LRecyclerView mRecyclerView = null;
    /**
     * Written with its full name because the simple name VideoAdapter is imported from
     * com.belvinex.cn.myadapter.
     */
    private com.teldazo.adapter.VideoAdapter mDataAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Only what 1 is handled; it comes from refreshData and stops the refresh indicator.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mRecyclerView.refreshComplete(20);
            }
        }

    };

    /**
     * The bundle becomes the arguments unchanged. It must hold a VideosModel under
     * KEY_model_video, because initUi and initHeader read that model without a null check.
     */
    public static Video_special_F newInstance(Bundle arg) {
        Video_special_F fragment = new Video_special_F();
        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        tableMgrSpecial = new TableMgr_Record_Special(mContext);
        res = mContext.getResources();
        // The arguments are kept in data and read by the overload below.
        data = getArguments();
        init(data);
        videoModels = new ArrayList<VideoModel>();
    }

    private void init(Bundle arguments) {
        if (arguments != null) {
            videosModel = (VideosModel) arguments.getSerializable("KEY_model_video");
        }
    }

    @Override
    public int loadContentView() {
        return R.layout.f_video_special;
    }

    @Override
    public void initUi() {

        layoutSearch = (LinearLayout) findById(R.id.layout_search);
        HolderSearch holderSearch = new HolderSearch(mContext, layoutSearch);


        mRecyclerView = (LRecyclerView) findById(R.id.list);
        // Two columns; the decoration below adds transparent spacing between cells.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(manager);
        // The adapter is given the album's own video list, so the model fixes what the grid
        // contains.
        mDataAdapter = new com.teldazo.adapter.VideoAdapter(mContext, videosModel.getVideoModels());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        GridItemDecoration divider = new GridItemDecoration.Builder(mContext)
                .setHorizontal(R.dimen.default_divider_padding)
                .setVertical(R.dimen.default_divider_padding)
                .setColorResource(io.vov.vitamio.R.color.transparent)
                .build();

        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setHasFixedSize(true);

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_videotype_data, null);
        initHeader(headerView);
        // The header is filled before it is attached to the adapter.
        mLRecyclerViewAdapter.addHeaderView(headerView);


        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });


        // Load more is turned off before the first refresh, so only refresh remains.
        mRecyclerView.setNoMore(true);
        // Triggers onRefresh, so the indicator shows for about one second when the fragment opens.
        mRecyclerView.refresh();

    }

    private void refreshData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Sent in finally so that the indicator stops even if the sleep is
                    // interrupted.
                    mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    private void initHeader(View viewHeader) {
        ImageView imgSpecialImg = (ImageView) viewHeader.findViewById(R.id.video_type_img);
        TextView txtSpecialName = (TextView) viewHeader.findViewById(R.id.video_type_name);
        TextView txtSpecialDetail = (TextView) viewHeader.findViewById(R.id.video_type_details);

        // The header text and image come straight from the album model; the image is loaded
        // through the ImageLoader singleton.
        txtSpecialName.setText(videosModel.getType());
        txtSpecialDetail.setText(videosModel.getDetails());
        ImageLoader.getInstance().displayImage(videosModel.getImgUrl(), imgSpecialImg);

    }


}
