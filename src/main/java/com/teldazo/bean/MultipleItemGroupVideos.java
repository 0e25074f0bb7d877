/*
 * Home-page row of item type 4 that carries one category's id and the VideoModel entries shown
 * under its inherited title; both are plain fields filled by the code that builds the page.
 */
package com.teldazo.bean;

import com.belvinex.cn.model.VideoModel;

import java.util.List;

/**
 * A titled group of one category's videos on the home page.
 */
public class MultipleItemGroupVideos extends MultipleItem {

    private int groupId;
    private List<VideoModel> groupVideos;

    public MultipleItemGroupVideos() {
        super(4);
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<VideoModel> getGroupVideos() {
        return groupVideos;
    }

    public void setGroupVideos(List<VideoModel> groupVideos) {
        this.groupVideos = groupVideos;
    }
}
