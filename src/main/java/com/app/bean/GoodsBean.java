/*
 * One goods listing: pickup and drop-off places by city, district and name, send time, offered
 * price, vehicle type and both endpoints' coordinates. It has getters only, so every field stays
 * null unless filled from outside the class.
 */
package com.app.bean;

/**
 * 货源列表的一行；坐标也是 String，作为 Intent 的 String extra 传递。
 */
public class GoodsBean {
    private String good_id;
    private String from_city;
    private String from_districtname;
    private String from_name;
    private String to_city;
    private String to_districtname;
    private String to_name;
    private String send_time;
    /**
     * The price is text; nothing here checks that it is numeric.
     */
    private String offer_price;
    private String friend_apart;
    private String cartype;
    /**
     * Coordinates are text; a consumer needing numbers must parse them, e.g.
     * Double.parseDouble("31.23") gives 31.23, while null or non-numeric text throws.
     */
    private String from_lat;
    private String from_lng;
    private String to_lat;
    private String to_lng;

    public String getGood_id() {
        return good_id;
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

    public String getOffer_price() {
        return offer_price;
    }

    public String getFriend_apart() {
        return friend_apart;
    }

    public String getCartype() {
        return cartype;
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
