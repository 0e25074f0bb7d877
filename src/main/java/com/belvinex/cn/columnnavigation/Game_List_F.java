/*
 * Shows one list of games in a four-column grid, picked by an integer category id passed in
 * through the fragment arguments. The first refresh or a pull clears the adapter and calls
 * refreshData. refreshData waits one second on a background thread, then posts message 1 to a
 * Handler. The Handler queries GameCategoryTableManager and appends the rows it gets back. An id
 * of -1 lists every game, 0 lists the recommended games, and any other value lists the games
 * linked to that category.
 */
package com.belvinex.cn.columnnavigation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;

import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belvinex.cn.app.BugLog;
import com.belvinex.cn.datadb.GameCategoryTableManager;
import com.belvinex.cn.model.GameModel;
import com.belvinex.cn.belvinex.R;
import com.teldazo.adapter.GameAdapter;
import com.teldazo.base.BaseFragment_v2;

import java.util.List;

public class Game_List_F extends BaseFragment_v2 {

    private int cid;
	private GameCategoryTableManager gameCategoryTableManager;

    private LRecyclerView mRecyclerView = null;

    private GameAdapter mDataAdapter = null;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    /**
     * Stores the id under "KEY_id", the key onCreate reads back, so a non-default id only reaches
     * the fragment when it is built here.
     */
    public static Game_List_F newInstance(int cid) {
        Game_List_F fragment = new Game_List_F();
        Bundle args = new Bundle();
		args.putInt("KEY_id",cid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, cid keeps its default of 0, so the recommended games are listed.
        if (getArguments() != null) {
			cid = getArguments().getInt("KEY_id");
        }
		init();
    }

	private void init() {
		mContext = getActivity();
		res = mContext.getResources();

		// init opens the shared database and also prepares GameTableManager, so it has to run
		// before any refresh message is handled.
		gameCategoryTableManager=GameCategoryTableManager.getInstance();
		gameCategoryTableManager.init(mContext);
	}

	@Override
	public int loadContentView() {
		return R.layout.layout_recyverview;
	}
    @Override
    public void initUi() {

        mRecyclerView = (LRecyclerView) findById(R.id.list);

        GridLayoutManager manager= new GridLayoutManager(mContext,4);
        mRecyclerView.setLayoutManager(manager);

        mDataAdapter = new GameAdapter(mContext);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //添加分割线
        GridItemDecoration divider = new GridItemDecoration.Builder(mContext)
                .setHorizontal(R.dimen.default_divider_padding)
                .setVertical(R.dimen.default_divider_padding)
                .setColorResource(io.vov.vitamio.R.color.transparent)
                .build();
        mRecyclerView.addItemDecoration(divider);


        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before reloading keeps the previous rows from staying ahead of the rows
                // that addAll appends.
                mDataAdapter.clear();
                mLRecyclerViewAdapter.notifyDataSetChanged();
                refreshData(cid);
            }
        });
        mRecyclerView.setNoMore(true);
        // Starts the first load through the listener above, without waiting for the user to pull.
        mRecyclerView.refresh();
    }

	/**
	 * A Handler built with no arguments is tied to the looper of the thread that creates the
	 * fragment, so the query and the adapter changes run there and not on the sleeping thread.
	 */
	private Handler mHadler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
                List<GameModel> dataList=null;
                switch (cid){
                    case -1:
                        dataList = gameCategoryTableManager.queryAllGames();
                        break;
                    case 0:
                        dataList = gameCategoryTableManager.queryRcmGames();
                        break;
                    default:
                        dataList = gameCategoryTableManager.queryCategory(cid);
                        break;
                }

				mDataAdapter.addAll(dataList);
				mRecyclerView.refreshComplete(dataList.size());
			}
		}
	};
	/**
	 * cid is updated first because the handler reads the field only when the message arrives; a
	 * call with 5 queries category 5 about one second later.
	 */
	public void refreshData(int cidItem){
		BugLog.MyLog("游戏：refreshData", cid+"");
		cid=cidItem;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mHadler.sendEmptyMessage(1);
			}
		}).start();
	}

	
	public void onGameItemClick(){
		
	}
}
