/*
 * A list item of type 2 that holds up to two video models. Each model has its own getter and
 * setter, and each stays null until it is set.
 */
package com.teldazo.bean;

import com.belvinex.cn.model.VideoModel;

public class MultipleItemVideo extends MultipleItem {

    private VideoModel videoModel;
    private VideoModel videoModel2;

    public MultipleItemVideo() {
        super(2);
    }

    public VideoModel getVideoModel() {
        return videoModel;
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    public VideoModel getVideoModel2() {
        return videoModel2;
    }

    public void setVideoModel2(VideoModel videoModel2) {
        this.videoModel2 = videoModel2;
    }
}
