/*
 * Response wrapper whose data field is a list; each getter returns the stored value, and data is
 * null if never set.
 */
package com.app.bean;

import java.util.ArrayList;

/**
 * data 为数组的返回（发送验证码成功时 data 为 []），只读 info。
 */
public class ArrayHeadBean<T> {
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
