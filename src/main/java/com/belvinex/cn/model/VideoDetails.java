/*
 * Mutable bean holding a video's id, name, zoneHigh and the three string fields videoH, videoM and
 * videoS, each reached through a plain getter and setter.
 */
package com.belvinex.cn.model;

public class VideoDetails {

	private int id;
    private String name;
    private Long zoneHigh;
    
    private String videoH;
    private String videoM;
    private String videoS;

    public String getVideoH() {
        return videoH;
    }

    public void setVideoH(String videoH) {
        this.videoH = videoH;
    }

    public String getVideoM() {
        return videoM;
    }

    public void setVideoM(String videoM) {
        this.videoM = videoM;
    }

    public String getVideoS() {
        return videoS;
    }

    public void setVideoS(String videoS) {
        this.videoS = videoS;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getZoneHigh() {
        return zoneHigh;
    }

    /**
     * Takes a primitive long but stores it in a Long, so getZoneHigh returns null until this runs,
     * and unboxing that null throws.
     */
    public void setZoneHigh(long zoneHigh) {
        this.zoneHigh = zoneHigh;
    }
}
