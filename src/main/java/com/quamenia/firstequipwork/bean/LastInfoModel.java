/*
 * Carries an app update address and a version text, parsed from JSON by Gson either from the whole
 * string or from the value under a given key.
 */
package com.quamenia.firstequipwork.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class LastInfoModel {

    private String appUpdateUrl;
    private String appVersion;

    public static LastInfoModel objectFromData(String str) {

        return new Gson().fromJson(str, LastInfoModel.class);
    }

    /**
     * Bad JSON or a missing key is printed and turned into a null result, so callers must check
     * for null before reading the fields.
     */
    public static LastInfoModel objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), LastInfoModel.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getAppUpdateUrl() {
        return appUpdateUrl;
    }

    public void setAppUpdateUrl(String appUpdateUrl) {
        this.appUpdateUrl = appUpdateUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
