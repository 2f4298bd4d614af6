/*
 * Holds a pair of int positions, posi1 and posi2, with an imei string. All three are given to the
 * constructor and can be changed through setters.
 */
package com.quamenia.firstequipwork.bean;

//一个车辆服务的一个设备的具体一个
public class ImeiSelectModel {

    private int posi1;
    private int posi2;
    private String imei;

    public ImeiSelectModel(int posi1, int posi2, String imei) {
        this.posi1 = posi1;
        this.posi2 = posi2;
        this.imei = imei;
    }

    public int getPosi1() {
        return posi1;
    }

    public void setPosi1(int posi1) {
        this.posi1 = posi1;
    }

    public int getPosi2() {
        return posi2;
    }

    public void setPosi2(int posi2) {
        this.posi2 = posi2;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
