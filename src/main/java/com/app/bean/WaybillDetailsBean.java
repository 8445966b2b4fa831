/*
 * Full waybill detail: goods id and status, from and to usernames and mobiles, distance, route by
 * city, district and name, send and creation times, remark, extra services, coordinates and a
 * nested OrderInforBean. Everything except orderinfo is a String with a getter only.
 */
package com.app.bean;

/**
 * 运单详情；status 为货源状态（0 可报价），orderinfo 为本司机的订单，未报价时为 null。
 */
public class WaybillDetailsBean {
    private String good_id;
    /**
     * status is text; a check such as "0".equals(getStatus()) is false for null, so a missing
     * status never counts as a match.
     */
    private String status;
    private String from_username;
    private String from_mobile;
    private String to_username;
    private String to_mobile;
    /**
     * distance comes as text, with no unit recorded here.
     */
    private String distance;
    private String from_city;
    private String from_districtname;
    private String from_name;
    private String to_city;
    private String to_districtname;
    private String to_name;
    private String send_time;
    /**
     * send_time and create_time are separate text fields, neither parsed here.
     */
    private String create_time;
    private String remark;
    private String append_service;
    private String from_lat;
    private String from_lng;
    private String to_lat;
    private String to_lng;
    /**
     * Reading through getOrderinfo() without a null check throws NullPointerException when it is
     * absent.
     */
    private OrderInforBean orderinfo;

    public String getGood_id() {
        return good_id;
    }

    public String getStatus() {
        return status;
    }

    public String getFrom_username() {
        return from_username;
    }

    public String getFrom_mobile() {
        return from_mobile;
    }

    public String getTo_username() {
        return to_username;
    }

    public String getTo_mobile() {
        return to_mobile;
    }

    public String getDistance() {
        return distance;
    }

    public String getFrom_city() {
        return from_city;
    }

    public String getFrom_districtname() {
        return from_districtname;
    }

    public String getFrom_name() {
        return from_name;
    }

    public String getTo_city() {
        return to_city;
    }

    public String getTo_districtname() {
        return to_districtname;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getRemark() {
        return remark;
    }

    public String getAppend_service() {
        return append_service;
    }

    public String getFrom_lat() {
        return from_lat;
    }

    public String getFrom_lng() {
        return from_lng;
    }

    public String getTo_lat() {
        return to_lat;
    }

    public String getTo_lng() {
        return to_lng;
    }

    public OrderInforBean getOrderinfo() {
        return orderinfo;
    }
}
