/*
 * Holds one order's state as thirteen mutable Strings: an id, status flags, several price parts
 * and three timestamps. It is Serializable, so an instance can be written out whole. Every getter
 * and setter reads or writes a single field, with no validation or derived values.
 */
package com.app.bean;

import java.io.Serializable;

public class OrderInforBean implements Serializable {
    private String order_id;
    /**
     * All prices are text, so parse them first, for example with BigDecimal, before doing
     * arithmetic, since "12.5" + "3" concatenates to "12.53" rather than adding up to 15.5.
     */
    private String offer_price;
    private String order_status;
    private String pay_freight_price;
    private String pay_safe_price;
    private String pay_pack_price;
    /**
     * Nothing here ties order_price to the pay_ price parts, so any total must be computed and
     * checked by the caller.
     */
    private String order_price;
    private String pay_real_price;
    /**
     * The three times are Strings with no format enforced here, so sorting them as text only works
     * if every value uses the same layout.
     */
    private String pickup_time;
    private String confirm_time;
    private String finished_time;
    /**
     * selected_status and order_delete are plain Strings, not booleans, so callers must compare
     * them against whatever values the data actually carries.
     */
    private String selected_status;
    private String order_delete;

    public String getOrder_delete() {
        return order_delete;
    }

    public void setOrder_delete(String order_delete) {
        this.order_delete = order_delete;
    }

    public String getSelected_status() {
        return selected_status;
    }

    public void setSelected_status(String selected_status) {
        this.selected_status = selected_status;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOffer_price() {
        return offer_price;
    }

    public void setOffer_price(String offer_price) {
        this.offer_price = offer_price;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getPay_freight_price() {
        return pay_freight_price;
    }

    public void setPay_freight_price(String pay_freight_price) {
        this.pay_freight_price = pay_freight_price;
    }

    public String getPay_safe_price() {
        return pay_safe_price;
    }

    public void setPay_safe_price(String pay_safe_price) {
        this.pay_safe_price = pay_safe_price;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getPay_real_price() {
        return pay_real_price;
    }

    public void setPay_real_price(String pay_real_price) {
        this.pay_real_price = pay_real_price;
    }

    public String getPay_pack_price() {
        return pay_pack_price;
    }

    public void setPay_pack_price(String pay_pack_price) {
        this.pay_pack_price = pay_pack_price;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public String getFinished_time() {
        return finished_time;
    }

    public void setFinished_time(String finished_time) {
        this.finished_time = finished_time;
    }
}
