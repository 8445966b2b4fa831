package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: a plain location fix (bd09ll); tests and runs
 * build one with the setters and give it to LocationClient.setFix.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private String city;
    private String cityCode;
    private String district;
    private float direction;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    /** Old name of getDirection. */
    public float getDerect() {
        return direction;
    }
}
