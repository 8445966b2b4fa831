/*
 * One row of the all-orders list, carrying every field name found in the to-load, to-delivery,
 * to-settle and quoted rows: ids, statuses, route text, send time and coordinates, plus both an
 * offer price and an order price, from_mobile and a head picture. All fields are Strings read
 * through getters only.
 */
package com.app.bean;

/**
 * 全部订单列表的一行。
 */
public class OrderAllBean {
    private String good_id;
    private String order_id;
    private String order_status;
    /**
     * selected_status sits beside order_status as a separate text field; neither is interpreted
     * here.
     */
    private String selected_status;
    private String good_headpic;
    private String good_petname;
    private String send_time;
    private String from_city;
    private String from_districtname;
    private String from_name;
    private String to_city;
    private String to_districtname;
    private String to_name;
    /**
     * offer_price and order_price are two independent strings; nothing here relates or compares
     * them.
     */
    private String offer_price;
    private String order_price;
    private String cartype;
    private String from_mobile;
    /**
     * Coordinates are text and need parsing before numeric use, e.g. "30.5" to 30.5.
     */
    private String from_lat;
    private String from_lng;
    private String to_lat;
    private String to_lng;

    public String getGood_id() {
        return good_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getSelected_status() {
        return selected_status;
    }

    public String getGood_headpic() {
        return good_headpic;
    }

    public String getGood_petname() {
        return good_petname;
    }

    public String getSend_time() {
        return send_time;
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

    public String getOffer_price() {
        return offer_price;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getCartype() {
        return cartype;
    }

    public String getFrom_mobile() {
        return from_mobile;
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
}
