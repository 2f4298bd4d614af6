/*
 * Describes a stored image by key, URL and id, filled by Gson. The id is held in either ossId or
 * ossResourceId, and getOssId merges the two so callers read a single value.
 */
package com.quamenia.firstequipwork.bean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUrlBean {

    private Long ossId;

    /**
     * If ossId is null but ossResourceId is set, the getter copies it into ossId, so this call
     * changes the object and later calls return the copy directly. A set ossId always wins, and
     * with both null it returns null.
     */
    public Long getOssId() {
        //判断是老的还是新的ossId
        if (ossId == null && ossResourceId != null) {
            ossId = ossResourceId;
        }
        return ossId;
    }

    public void setOssId(Long ossId) {
        this.ossId = ossId;
    }

    /**
     * ossKey : 190473606998147072
     * ossResourceId : null
     */

    private String ossKey;
    private String ossUrl;
    private Long ossResourceId;

    public static ImageUrlBean objectFromData(String str) {

        return new Gson().fromJson(str, ImageUrlBean.class);
    }

    /**
     * Prints the JSONException and returns null when the string is not a JSON object or the key is
     * absent.
     */
    public static ImageUrlBean objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), ImageUrlBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getOssKey() {
        return ossKey;
    }

    public void setOssKey(String ossKey) {
        this.ossKey = ossKey;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public Long getOssResourceId() {
        return ossResourceId;
    }

    public void setOssResourceId(Long ossResourceId) {
        this.ossResourceId = ossResourceId;
    }
}
