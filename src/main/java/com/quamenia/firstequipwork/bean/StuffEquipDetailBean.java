/*
 * Carries one device's IMEI, library age, model and stock status. The getters turn the age into a
 * three-band label and replace an empty model with placeholder text.
 */
package com.quamenia.firstequipwork.bean;

import android.text.TextUtils;

public class StuffEquipDetailBean {
    /**
     * imei
     * libraryAge
     * terminlModel
     * stockStatus
     */

    private String imei;
    private int libraryAge;
    private String terminlModel;
    private String stockStatus;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getLibraryAge() {
        return libraryAge;
    }

    /**
     * Bands the age: above 60 gives "top" and 30 or less gives "low", so 31 to 60 gives "center".
     * For example, 30 is "low", 60 is "center" and 61 is "top".
     */
    public String getLibraryAgeType(){
        if (libraryAge > 60) {
            return "top";
        } else if(libraryAge <= 30) {
            return "low";
        } else {
            return "center";
        }
    }

    public void setLibraryAge(int libraryAge) {
        this.libraryAge = libraryAge;
    }

    public String getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(String stockStatus) {
        this.stockStatus = stockStatus;
    }

    /**
     * Returns fixed placeholder text when the stored model is null or empty, so display code never
     * gets a blank value. The setter still stores the raw value.
     */
    public String getTerminlModel() {
        if (TextUtils.isEmpty(terminlModel)) {
            return "未知型号";
        }
        return terminlModel;
    }

    public void setTerminlModel(String terminlModel) {
        this.terminlModel = terminlModel;
    }
}
