/*
 * Holds one text flag; getForce returns it as stored.
 */
package com.app.bean;

/**
 * 版本检查：force 为 "1" 时强制更新。
 */
public class VersonBean {
    private String force;

    public String getForce() {
        return force;
    }
}
