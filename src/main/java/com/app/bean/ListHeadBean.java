/*
 * Same shape as ArrayHeadBean: int status, info text and an ArrayList of T as data.
 */
package com.app.bean;

import java.util.ArrayList;

/**
 * data 为数组的返回（区县列表）。
 */
public class ListHeadBean<T> {
    private int status;
    private String info;
    private ArrayList<T> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public ArrayList<T> getData() {
        return data;
    }
}
