/*
 * One page of goods rows plus its page number, both exposed read-only.
 */
package com.app.bean;

import java.util.ArrayList;

/**
 * 货源分页列表。
 */
public class GoodsDataBean {
    private int nowpage;
    private ArrayList<GoodsBean> data;

    public int getNowpage() {
        return nowpage;
    }

    public ArrayList<GoodsBean> getData() {
        return data;
    }
}
