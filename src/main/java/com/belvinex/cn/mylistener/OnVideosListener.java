/*
 * Video list callbacks: VideosAdapter reports the row position for "more" and the tile index plus
 * video list for clicks.
 */
package com.belvinex.cn.mylistener;

import com.belvinex.cn.model.VideoModel;

import java.util.List;

public interface OnVideosListener {
	public void onVideosMore(int position);
	public void onVideosSpecial(int position);
	public void onVideosItemClickListener(int index, int position, List<VideoModel> videos);
}
