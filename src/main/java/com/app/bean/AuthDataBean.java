/*
 * Carries eight String values as a plain mutable bean: four image fields, plus text fields for an
 * ID card number, a personal name, a car plate and car models. Each getter returns its field as
 * stored, and each setter overwrites it with no checks, so null or empty values pass through
 * unchanged.
 */
package com.app.bean;

public class AuthDataBean {
    /**
     * Every field starts as null and stays null until its setter runs, so readers should check for
     * null before using a value.
     */
    private String jsz_image;
    private String car_image;
    private String xsz_image;
    private String scsfz_image;
    private String id_card;
    private String personal_name;
    private String car_plate;
    private String car_models;


    public String getJsz_image() {
        return jsz_image;
    }

    public void setJsz_image(String jsz_image) {
        this.jsz_image = jsz_image;
    }

    public String getCar_image() {
        return car_image;
    }

    public void setCar_image(String car_image) {
        this.car_image = car_image;
    }

    public String getXsz_image() {
        return xsz_image;
    }

    public void setXsz_image(String xsz_image) {
        this.xsz_image = xsz_image;
    }

    public String getScsfz_image() {
        return scsfz_image;
    }

    public void setScsfz_image(String scsfz_image) {
        this.scsfz_image = scsfz_image;
    }

    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public String getPersonal_name() {
        return personal_name;
    }

    public void setPersonal_name(String personal_name) {
        this.personal_name = personal_name;
    }

    public String getCar_plate() {
        return car_plate;
    }

    public void setCar_plate(String car_plate) {
        this.car_plate = car_plate;
    }

    public String getCar_models() {
        return car_models;
    }

    public void setCar_models(String car_models) {
        this.car_models = car_models;
    }
}
