/*
 * Wraps one page of MoneyListBean records with paging counters; data holds that page's rows and
 * stays null until setData runs.
 */
package com.app.bean;

import java.util.ArrayList;

public class MoneyListHeadBean {
    private String count;
    private String totalrows;
    private String totalpages;
    /**
     * nowpage is an int defaulting to 0, while count, totalrows and totalpages are Strings that
     * must be parsed before comparing; for example, "10" sorts before "9" as text.
     */
    private int nowpage;
    private ArrayList<MoneyListBean> data;

    public String getTotalpages() {
        return totalpages;
    }

    public void setTotalpages(String totalpages) {
        this.totalpages = totalpages;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTotalrows() {
        return totalrows;
    }

    public void setTotalrows(String totalrows) {
        this.totalrows = totalrows;
    }

    public int getNowpage() {
        return nowpage;
    }

    public void setNowpage(int nowpage) {
        this.nowpage = nowpage;
    }

    public ArrayList<MoneyListBean> getData() {
        return data;
    }

    public void setData(ArrayList<MoneyListBean> data) {
        this.data = data;
    }
}
