/*
 * Generic page wrapper: a page number and that page's list of T, both read-only.
 */
package com.app.bean;

import java.util.ArrayList;

/**
 * 分页列表：nowpage 是服务器返回的页码，data 是本页数据。
 */
public class OrderQuoteHeadBean<T> {
    private int nowpage;
    private ArrayList<T> data;

    public int getNowpage() {
        return nowpage;
    }

    public ArrayList<T> getData() {
        return data;
    }
}
