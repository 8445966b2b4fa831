/*
 * Id and name pair with getters and setters, so it can be built by hand as well as read.
 */
package com.app.bean;

/**
 * 区县（也用于车型、排序的选项）。
 */
public class RegionBean {
    private String region_id;
    private String region_name;

    public String getRegion_id() {
        return region_id;
    }

    public void setRegion_id(String region_id) {
        this.region_id = region_id;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }
}
