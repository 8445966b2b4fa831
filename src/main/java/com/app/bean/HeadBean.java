/*
 * Generic wrapper pairing an int status and info text with a single data object of type T.
 */
package com.app.bean;

/**
 * 接口返回的外层：status 为 int（case 1000），data 为对象。
 */
public class HeadBean<T> {
    private int status;
    private String info;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }
}
