/*
 * Setter-only holder for the current city code, coordinates and heading; nothing reads the fields
 * back here.
 */
package com.app.bean;

/**
 * 司机当前位置，转成 JSON 作为 now_location 上传；lng、lat、heading 为数字。
 */
public class NowLocationBean {
    private String citycode;
    private double lng;
    private double lat;
    /**
     * Heading is a float, unlike the double coordinates.
     */
    private float heading;

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setHeading(float heading) {
        this.heading = heading;
    }
}
