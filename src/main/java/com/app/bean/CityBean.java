/*
 * Holds one city entry as three mutable Strings: a region name, a city code and a letter.
 */
package com.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * removing a field breaks reading older serialized copies.
 */
public class CityBean implements Serializable {

    private String region_name;
    private String baidu_citycode;
    private String letter;

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public String getBaidu_citycode() {
        return baidu_citycode;
    }

    public void setBaidu_citycode(String baidu_citycode) {
        this.baidu_citycode = baidu_citycode;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
