/*
 * Holds one money-change record as six mutable Strings: an id, an amount, a creation time and
 * description, a change type and a payment way.
 */
package com.app.bean;

import java.io.Serializable;

public class MoneyListBean implements Serializable {

    private String id;
    /**
     * The amount is kept as text, so sums need parsing first: "10" + "5" with string concatenation
     * gives "105", not 15.
     */
    private String change_user_money;
    private String create_time;
    private String create_desc;
    /**
     * change_type and pay_way are free Strings, and no allowed set of values is enforced here.
     */
    private String change_type;
    private String pay_way;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChange_user_money() {
        return change_user_money;
    }

    public void setChange_user_money(String change_user_money) {
        this.change_user_money = change_user_money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_desc() {
        return create_desc;
    }

    public void setCreate_desc(String create_desc) {
        this.create_desc = create_desc;
    }

    public String getChange_type() {
        return change_type;
    }

    public void setChange_type(String change_type) {
        this.change_type = change_type;
    }

    public String getPay_way() {
        return pay_way;
    }

    public void setPay_way(String pay_way) {
        this.pay_way = pay_way;
    }
}
