/*
 * Row for orders awaiting loading: goods and order ids, order status, head picture and petname,
 * send time, route by city, district and name, offered price, from_mobile and vehicle type.
 * Getters only, so unfilled fields read as null.
 */
package com.app.bean;

/**
 * 待装货列表的一行。
 */
public class OrderToLoadBean {
    private String good_id;
    private String order_id;
    /**
     * Status is text, so tests compare strings; a null value fails any equals check made on a
     * literal.
     */
    private String order_status;
    /**
     * good_headpic is held as plain text, with no URL checks here.
     */
    private String good_headpic;
    private String good_petname;
    private String send_time;
    private String from_city;
    private String from_districtname;
    private String from_name;
    private String to_city;
    private String to_districtname;
    private String to_name;
    private String offer_price;
    private String from_mobile;
    private String cartype;

    public String getGood_id() {
        return good_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_status() {
        return order_status;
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

    public String getFrom_mobile() {
        return from_mobile;
    }

    public String getCartype() {
        return cartype;
    }
}
