/*
 * Binds a list of VideoModel entries to list rows, showing each entry's name, its playback
 * position against total length as both a progress bar and text, and a thumbnail loaded through
 * ImageLoader. getView inflates a row or reuses one, caches its child views in a ViewHolder, and
 * then setData fills them in. updateView rebinds a single visible row without a full refresh.
 * refreshCheck turns on a check mode that shows a checkbox in each row, backed by the shared
 * isSelected map keyed by position, which the checkbox listeners write into. refreshCheck sizes
 * that map from getCount, so it has to run after the data is set.
 */
package com.belvinex.cn.myadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvinex.cn.model.VideoModel;
import com.belvinex.cn.belvinex.R;

import io.vov.vitamio.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayerAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<VideoModel> videoModels;

	/**
	 * Holds the selection state for each row position and is rebuilt by refreshCheck; it stays
	 * null until check mode is first switched on.
	 */
	public Map<Integer, Boolean> isSelected;

	/**
	 * Decides whether rows show their checkbox; setData reads it on every bind.
	 */
	private boolean isCheck;
	public VideoPlayerAdapter(Context context,List<VideoModel> videoModels){
		this.mContext=context;
		this.videoModels=videoModels;
		inflater=LayoutInflater.from(context);
		
	}
	
	public Map<Integer, Boolean> getIsSelected(){
		return isSelected;
	}
	
	/**
	 * With check true, this rebuilds isSelected with one entry per current row, all set to
	 * isCheckA, then redraws; for example, 3 rows with isCheckA true gives {0:true, 1:true,
	 * 2:true}, and passing false clears every row. With check false only the flag changes and no
	 * redraw is requested here, so visible rows keep their checkbox until they are next bound.
	 */
	public void refreshCheck(boolean check,boolean isCheckA){
		isCheck=check;
		if (isCheck) {
			isSelected=new HashMap<Integer, Boolean>();
			for (int i = 0; i < getCount(); i++) {
				isSelected.put(i, isCheckA);
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Replaces the list by reference; a null list makes getCount return 0, but no redraw is
	 * requested for it.
	 */
	public void refreshData(List<VideoModel> videoModel){
		this.videoModels=videoModel;
		if (videoModels!=null) {
			notifyDataSetChanged();
		}
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows.
		return videoModels==null?0:videoModels.size();
	}

	@Override
	public VideoModel getItem(int position) {
		return videoModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when the list shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) {
			holder=new ViewHolder();
			// The row is inflated against the parent without being attached, so the widget adds it
			// itself using the parent's layout params.
			convertView=inflater.inflate(R.layout.layout_item_video_download, parent, false);
			
			holder.boxCheck=(CheckBox) convertView.findViewById(R.id.checkbox_video);
			holder.img=(ImageView) convertView.findViewById(R.id.video_img_head);
			
			holder.txtName=(TextView) convertView.findViewById(R.id.video_download_item_name);
			holder.progressBar=(ProgressBar) convertView.findViewById(R.id.video_download_item_progressbar);
			holder.txtDetails=(TextView) convertView.findViewById(R.id.video_download_item_details);
			
			holder.txtPercentage=(TextView) convertView.findViewById(R.id.video_download_item_percentage);
			holder.txtOpen=(TextView) convertView.findViewById(R.id.video_download_item_open);
			holder.txtClose=(TextView) convertView.findViewById(R.id.video_download_item_close);
			holder.txtDelete=(TextView) convertView.findViewById(R.id.video_download_item_delete);
			// The holder is stored in the view's tag, so a recycled view skips the findViewById
			// lookups.
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		setData(holder,position);
		return convertView;
	}
	
	private void setData(ViewHolder holder,int p){
		// In check mode every bound position needs an entry in isSelected. refreshCheck creates
		// one per row present at that moment. A recycled view's listener from its earlier bind is
		// dropped first, so setChecked does not write under that bind's position.
		holder.boxCheck.setOnCheckedChangeListener(null);
		if (isCheck) {
			holder.boxCheck.setVisibility(View.VISIBLE);
			holder.boxCheck.setChecked(isSelected.get(p));
		}else {//播放器记录
			holder.boxCheck.setVisibility(View.GONE);
		}
		// The delete and close actions are hidden on every bind, leaving only the play label.
		holder.txtDelete.setVisibility(View.GONE);
		holder.txtClose.setVisibility(View.GONE);
		
		
		VideoModel videoModel=getItem(p);
		
		
		holder.txtName.setText(videoModel.getName());
		// Max is the full length and progress is the current position, so for example 30000 of
		// 120000 fills a quarter of the bar.
		holder.progressBar.setMax((int) videoModel.getVideoLongTime());
		holder.progressBar.setProgress((int) videoModel.getPlayerCurrentTime());
		
		// generateTime formats both values for a "current/total" label.
		String time=StringUtils.generateTime(videoModel.getPlayerCurrentTime())+"/"+
		StringUtils.generateTime(videoModel.getVideoLongTime());
		holder.txtDetails.setText(time);
		holder.txtPercentage.setText("");
		holder.txtOpen.setText("播放");
		
		ImageLoader.getInstance().displayImage(videoModel.getImgUrl(), holder.img);
		
		// The listener is attached only after setChecked, so showing the stored state does not
		// write back into the map; later taps record the new state under position p.
		holder.boxCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSelected.put(p, isChecked);
				
			}
		});
		
	}
	
	
	/**
	 * Rebinds one row in place, for example to refresh playback progress without calling
	 * notifyDataSetChanged. The view must have been built by getView, because its tag is cast to
	 * ViewHolder; the checkbox and the delete and close views come from that holder unchanged. A
	 * null view, such as a row scrolled off screen, is ignored.
	 */
	public void updateView(View view,int p){
		if (view!=null) {
			
			ViewHolder holder=(ViewHolder) view.getTag();
			holder.img=(ImageView) view.findViewById(R.id.video_img_head);
			
			
			holder.txtName=(TextView) view.findViewById(R.id.video_download_item_name);
			holder.progressBar=(ProgressBar) view.findViewById(R.id.video_download_item_progressbar);
			holder.txtDetails=(TextView) view.findViewById(R.id.video_download_item_details);
			
			holder.txtPercentage=(TextView) view.findViewById(R.id.video_download_item_percentage);
			holder.txtOpen=(TextView) view.findViewById(R.id.video_download_item_open);
			setData(holder,p);
		}
	}
	
	
	/**
	 * Caches a row's child views so binding does not search the view tree each time.
	 */
	protected class ViewHolder{
		public ImageView img;
		public TextView txtName;
		public ProgressBar progressBar;
		public TextView txtDetails;
		public TextView txtPercentage;
		public TextView txtOpen;
		public TextView txtDelete;
		public TextView txtClose;
		public CheckBox boxCheck;
	}
}
