/*
 * Declares the same eight private String fields as AuthDataBean, with no accessors or constructor.
 */
package com.app.bean;

public class CarCer {

    private String jsz_image;
    private String car_image;
    private String xsz_image;
    private String scsfz_image;
    private String id_card;
    private String personal_name;
    private String car_plate;
    private String car_models;
}
