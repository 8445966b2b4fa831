/*
 * Balance as text plus a paged account-entry list, each returned as stored.
 */
package com.app.bean;

/**
 * 钱包：余额和收支明细分页。
 */
public class MoneyBean {
    private String user_money;
    private MoneyListHeadBean accountlist;

    public String getUser_money() {
        return user_money;
    }

    public MoneyListHeadBean getAccountlist() {
        return accountlist;
    }
}
