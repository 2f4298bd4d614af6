/*
 * Holds one technician position report: latitude, longitude, a readable address and the staff id.
 * It is filled through setters only and sent as the body of uploadPosition.
 */
package com.quamenia.firstequipwork.bean;

/**
 * 技师位置上报
 */
public class StuffPositionBean {

    private double lat;
    private double lng;
    private String address;
    private Long staffId;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }
}
