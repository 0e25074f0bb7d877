/*
 * Banner row of the multi-kind list with item type 2; its three lists run in parallel and hold,
 * for each picture, the image URL, its id and its tap action, each stored as given.
 */
package com.teldazo.bean;

import java.util.List;

/**
 * The banner row: its pictures, their ids and what a tap on each does.
 */
public class MultipleItemAds extends MultipleItem {

    private List<String> imgUrls;
    private List<String> imgIds;
    private List<String> imgAction;

    public MultipleItemAds() {
        // The type is fixed here, so every banner row reports 2 from getItemType.
        super(2);
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public List<String> getImgIds() {
        return imgIds;
    }

    public void setImgIds(List<String> imgIds) {
        this.imgIds = imgIds;
    }

    public List<String> getImgAction() {
        return imgAction;
    }

    public void setImgAction(List<String> imgAction) {
        this.imgAction = imgAction;
    }
}
