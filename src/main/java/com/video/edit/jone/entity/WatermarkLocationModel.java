/*
 * Holds one place: latitude and longitude kept as text rather than numbers, plus the province,
 * city and district names. Each field stays null until its setter runs.
 */
package com.video.edit.jone.entity;

/**
 * The place shown by the location watermark templates.
 */
public class WatermarkLocationModel {
    /**
     * Nothing here parses or checks the coordinates, so their format and precision are whatever
     * the caller stored.
     */
    private String latitude;
    private String longitude;
    private String province;
    private String city;
    private String district;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
