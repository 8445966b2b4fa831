/*
 * Write-mostly holder for a search location: all four fields have setters, but only the city code
 * can be read back here.
 */
package com.app.bean;

/**
 * 查询货源时的位置，转成 JSON 作为 selected_location 发送。
 */
public class GoodsLocationBean {
    private String site_citycode;
    private String site_districtname;
    /**
     * Latitude and longitude are set as strings, so callers convert numbers before setting them.
     */
    private String site_lat;
    private String site_lng;

    public String getSite_citycode() {
        return site_citycode;
    }

    public void setSite_citycode(String site_citycode) {
        this.site_citycode = site_citycode;
    }

    public void setSite_districtname(String site_districtname) {
        this.site_districtname = site_districtname;
    }

    public void setSite_lat(String site_lat) {
        this.site_lat = site_lat;
    }

    public void setSite_lng(String site_lng) {
        this.site_lng = site_lng;
    }
}
