/*
 * A list item of type 1 that wraps one videos model. The model stays null until setVideosModel is
 * called.
 */
package com.teldazo.bean;

import com.belvinex.cn.model.VideosModel;

public class MultipleItemVideos extends MultipleItem {

    private VideosModel videosModel;

    public MultipleItemVideos() {
        super(1);
    }

    public VideosModel getVideosModel() {
        return videosModel;
    }

    public void setVideosModel(VideosModel videosModel) {
        this.videosModel = videosModel;
    }
}
