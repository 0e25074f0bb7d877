/*
 * Callback contract a host implements so fragments can change screens. A fragment can replace the
 * current fragment, stack a new one on top of it, return to a tagged fragment, or report an
 * interaction as a flag and some text. The two video methods have empty default bodies, so a host
 * that plays nothing can leave them out.
 */
package com.belvinex.cn.mylistener;

import android.support.v4.app.Fragment;

import com.belvinex.cn.model.VideoModel;

import java.util.List;

/**
 * 用于切换fragment的接口
 * 以及控制如何实现fragment的切换
 * 1、addFragmentShow实现在一个当前fragment“之上”加载一个新的fragment
 * 2、backFragment即为显示某个fragment而销毁之前所属的fragment
 */
public interface OnFragmentInteractionListener {
    public void onFragmentInteraction(int flag,String showInfo);
    //直接替换当前的fragment
    public void showFragment(Fragment fragment, String tag);
    //将新的fragment加载到当前fragment“之上”
    public void addFragmentShow(Fragment fragment, String tag);
    //返回到某个fragment而销毁之前该fragment
    public void backFragment(String tag);
    //播放列表：list 中的第 position 个视频；只有播放视频的宿主需要实现
    public default void onVideoList(int flag, int position, List<VideoModel> list) {
    }
    //播放视频 video；specialId 为专辑 id，-1 表示没有
    public default void onToVideoPlayer(int specialId, boolean isLocal, VideoModel video) {
    }
}
