/*
 * Adapter for a list whose rows each show a titled group of up to four video tiles. getView
 * inflates a row or reuses a recycled one through ViewHolder, sets the title from the group's
 * type, and hooks up the title's "more" action. It then fills one tile per video with refershUi,
 * stopping at four, and hides the unused tiles. The constructor computes the tile image size once,
 * so all rows share it. Clicks go to the OnVideosListener passed in, and are dropped if it is
 * null.
 */
package com.belvinex.cn.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.belvinex.cn.app.AnimateFirstDisplayListener;
import com.belvinex.cn.app.StaticMethod;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.model.VideosModel;
import com.belvinex.cn.mylistener.OnVideosListener;
import com.belvinex.cn.myview.My_Ui_title_1;
import com.belvinex.cn.belvinex.R;

import java.util.List;

public class VideosAdapter extends BaseAdapter {
	private Context mContext;
	private List<VideosModel> models;
	private LayoutInflater inflater;
	private OnVideosListener onVideosListener;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();
	private int width=0;
	private int heith=0;
	private List<VideoModel> videoModels;
	private VideoAdapter videoAdapter;
	public VideosAdapter(Context mContext, List<VideosModel> models,
			OnVideosListener onVideosListener,DisplayImageOptions options) {
		this.mContext = mContext;
		this.models = models;
		this.onVideosListener = onVideosListener;
		inflater = LayoutInflater.from(mContext);
		this.options=options;
		// Tile width is half of the first value from wmWidthHeight, minus 10dp in pixels. For
		// example, 1080 becomes 540, minus 30 if dip2px returns 30, giving 510.
		width=(StaticMethod.wmWidthHeight(mContext)[0])/2-StaticMethod.dip2px(mContext, 10);
		// Integer division runs before the multiply, so 510/17=30 and 30*9=270, while 500/17
		// truncates to 29 and gives 261.
		heith=width/17*9;
	}

	// 更新数据
	public void refreshData(List<VideosModel> models) {
		// A null list is ignored and the current list stays shown.
		if (models != null) {
			this.models = models;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for an item.
		return models == null ? 0 : models.size();
	}

	@Override
	public VideosModel getItem(int position) {
		// No bounds check, so position must come from the range set by getCount.
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Tiles start hidden on a new row, and the binding below shows only the ones in use.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_grid_data, parent,
					false);
			holder.ui_title_1 = (My_Ui_title_1) convertView
					.findViewById(R.id.title);
			holder.video1=(LinearLayout) convertView.findViewById(R.id.video_1);
			holder.video2=(LinearLayout) convertView.findViewById(R.id.video_2);
			holder.video3=(LinearLayout) convertView.findViewById(R.id.video_3);
			holder.video4=(LinearLayout) convertView.findViewById(R.id.video_4);
			holder.video1.setVisibility(View.GONE);
			holder.video2.setVisibility(View.GONE);
			holder.video3.setVisibility(View.GONE);
			holder.video4.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideosModel model = getItem(position);
		holder.ui_title_1.setName(model.getType());
		// The listener is replaced on every bind so that a recycled row reports its current
		// position, not the one it was first built for.
		holder.ui_title_1.setOnUiInfoListener(new My_Ui_title_1.OnUiTitle1Listener() {

			@Override
			public void onUiTitle1More(TextView txtMore) {
				if (onVideosListener != null) {
					onVideosListener.onVideosMore(position);
				}
			}
		});
		// The list must be non-null, and its size picks how many tiles fill. With 3 videos, tiles
		// 1 to 3 show and tile 4 hides. With 6 videos, only the first four show.
		List<VideoModel> videosModel=model.getVideoModels();
		if (videosModel.size()<1) {
			// Hiding explicitly matters because a recycled row may still have tiles visible from
			// the group it showed before.
			holder.video1.setVisibility(View.GONE);
			holder.video2.setVisibility(View.GONE);
			holder.video3.setVisibility(View.GONE);
			holder.video4.setVisibility(View.GONE);
		}else if (videosModel.size()==1) {
			refershUi(holder.video1,videosModel, true, 0);
			holder.video2.setVisibility(View.GONE);
			holder.video3.setVisibility(View.GONE);
			holder.video4.setVisibility(View.GONE);
		}else if (videosModel.size()==2) {
			refershUi(holder.video1,videosModel, true, 0);
			refershUi(holder.video2,videosModel, true, 1);
			holder.video3.setVisibility(View.GONE);
			holder.video4.setVisibility(View.GONE);
		}else if (videosModel.size()==3) {
			refershUi(holder.video1,videosModel, true, 0);
			refershUi(holder.video2,videosModel, true, 1);
			refershUi(holder.video3,videosModel, true, 2);
			holder.video4.setVisibility(View.GONE);
		}else {
			refershUi(holder.video1,videosModel, true, 0);
			refershUi(holder.video2,videosModel, true, 1);
			refershUi(holder.video3,videosModel, true, 2);
			refershUi(holder.video4,videosModel, true, 3);
		}
		return convertView;
	}

	/**
	 * Makes one tile visible and finds its image, player icon and text views by id inside the
	 * tile. It sizes the image to the shared width and height, hides the player icon, sets name
	 * and count, loads the image URL through showImg, and binds a click that reports this tile's
	 * index.
	 */
	private void refershUi(LinearLayout video,final List<VideoModel> videosModel,boolean isGone,int position) {
		video.setVisibility(View.VISIBLE);
		final VideoModel videoModel=videosModel.get(position);
		ImageView img=(ImageView) video.findViewById(R.id.video_img_head);
		ImageView imgPlayer=(ImageView) video.findViewById(R.id.video_img_player);
		TextView txtName=(TextView) video.findViewById(R.id.video_txt_name);
		TextView txtCount=(TextView) video.findViewById(R.id.video_txt_count);
		txtName.setLines(2);
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) img.getLayoutParams(); //取图片控件当前的布局参数
		linearParams.width = width;// 控件的宽设为计算出的宽度
		linearParams.height =heith;// 控件的高按17:9比例设置
		img.setLayoutParams(linearParams); //使设置好的布局参数应用到图片控件
		imgPlayer.setVisibility(View.GONE);
		txtName.setText(videoModel.getName());
		txtCount.setText(videoModel.getCount());
		StaticMethod.showImg(videoModel.getImgUrl(), img, options, animateFirstListener, 2);
		// Final copy of the tile index, captured by the click listener.
		final int pos=position;
		video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onVideosListener != null) {
					// Index is always -1, followed by the tile index and the group's full video
					// list.
					onVideosListener.onVideosItemClickListener(-1, pos, videosModel);
				}
			}
		});
	}

	/**
	 * Caches the title view and the four tile containers, so findViewById runs only when a row is
	 * inflated.
	 */
	class ViewHolder {
		public My_Ui_title_1 ui_title_1;
		public LinearLayout video1,video2,video3,video4;
	}
}
