/*
 * Shows one video category as a titled grid and lets the user play a video or open the full list
 * for that category. newInstance stores the category model in the arguments, onCreate reads it
 * back with its video list, and initUi binds that list to the title bar and grid. A grid tap hands
 * the host listener the whole list and the tapped position, then the tapped video to play. The
 * title's more action opens a Video_List_F, or reuses one already present.
 */
package com.belvinex.cn.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.index.Video_List_F;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.model.VideosModel;
import com.belvinex.cn.myadapter.VideoAdapter;
import com.belvinex.cn.myview.MyGridView;
import com.belvinex.cn.myview.My_Ui_title_1;
import com.belvinex.cn.pull.OnRefreshListener2;
import com.belvinex.cn.belvinex.R;

import java.util.List;

public class VideosTitle_F extends BaseFragment implements View.OnTouchListener, OnRefreshListener2<ScrollView> {

	private String TAG = "VideosTitle_F";

	private My_Ui_title_1 ui_title_1;
	private MyGridView myGridView;
	private VideosModel videosModel;

	private VideoAdapter videoAdapter;
	private List<VideoModel> videoModels;

	public static VideosTitle_F newInstance(VideosModel videosModel) {
		VideosTitle_F fragment = new VideosTitle_F();
		Bundle args = new Bundle();
		args.putSerializable("VideosModel", videosModel);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
		// Only newInstance sets these arguments, and initUi reads videosModel, so the fragment has
		// to be made through newInstance.
		if (getArguments() != null) {
			videosModel = (VideosModel) getArguments().getSerializable("VideosModel");
			videoModels = videosModel.getVideoModels();

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.layout_grid_data, container, false);

		initUi();
		return view;

	}

	@Override
	public void initUi() {
		view.setOnTouchListener(this);

		// The title view is looked up with an id from the cn.sharesdk R class, not the app's own
		// R.
		this.ui_title_1 = (My_Ui_title_1) this.view.findViewById(cn.sharesdk.R.id.title);

		this.myGridView = (MyGridView) this.view.findViewById(R.id.grid_data);

		this.myGridView.setFocusable(false);

		this.ui_title_1.setName(videosModel.getType());
		this.ui_title_1.setOnUiInfoListener(new My_Ui_title_1.OnUiTitle1Listener() {
			@Override
			public void onUiTitle1More(TextView txtMore) {
				onVideosMore();
			}
		});

		// Columns take the width from StaticMethod.getIMG_Width, so each cell matches the image
		// size used by the adapter.
		this.myGridView.setColumnWidth(StaticMethod.getIMG_Width());

		this.videoAdapter = new VideoAdapter(this.mContext, this.videoModels, options);

		this.myGridView.setAdapter(this.videoAdapter);

		this.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int positionChild, long id) {
				// The host gets the full list and tapped index first, then the single video to
				// play.
				mListener.onVideoList(0, positionChild, VideosTitle_F.this.videoModels);
				mListener.onToVideoPlayer(-1, false, VideosTitle_F.this.videoModels.get(positionChild));
			}
		});

	}

	public void onVideosMore() {
		// A list fragment found under the tag Video_List_F is reused: it is refreshed with this
		// category's id and name and shown if hidden. Otherwise a new one is added on the back
		// stack, so there is never a second copy.
		Video_List_F video_list_f = (Video_List_F) getActivity().getSupportFragmentManager().findFragmentByTag("Video_List_F");
		Bundle data = new Bundle();
		data.putInt("KEY_case", 2);
		data.putInt("KEY_id", this.videosModel.getTypeId());
		data.putString("KEY_tag", this.videosModel.getType());
		if (video_list_f == null) {
			video_list_f = Video_List_F.newInstance(data);
			getActivity().getSupportFragmentManager().beginTransaction().add(R.id.main_layout, video_list_f, "Video_List_F").addToBackStack("Video_List_F").commit();
		} else {
			video_list_f.refresh(data);
			if (video_list_f.isHidden()) {
				getActivity().getSupportFragmentManager().beginTransaction().show(video_list_f).commit();
			}
		}
	}

	@Override
	public void setBarBack() {
		mListener.backFragment(TAG);
	}

	@Override
	public void setBarRight() {

	}
}
