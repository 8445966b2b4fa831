/*
 * Row for orders awaiting settlement: ids, route by city, district and name, order price and
 * vehicle type, all Strings with getters only; it has the delivery row's fields except
 * from_mobile.
 */
package com.app.bean;

/**
 * 待结款列表的一行。
 */
public class WillFinishBean {
    private String good_id;
    private String order_id;
    private String from_city;
    private String from_districtname;
    private String from_name;
    private String to_city;
    private String to_districtname;
    private String to_name;
    /**
     * order_price is the only money field, held as text; e.g. "88.5" parses to 88.5.
     */
    private String order_price;
    private String cartype;

    public String getGood_id() {
        return good_id;
    }

    public String getOrder_id() {
        return order_id;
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

    public String getOrder_price() {
        return order_price;
    }

    public String getCartype() {
        return cartype;
    }
}
