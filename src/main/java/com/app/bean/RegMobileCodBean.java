/*
 * Holds a single int, retime, which reads 0 until setRetime runs.
 */
package com.app.bean;

public class RegMobileCodBean {
    private int retime;

    public int getRetime() {
        return retime;
    }

    public void setRetime(int retime) {
        this.retime = retime;
    }
}
