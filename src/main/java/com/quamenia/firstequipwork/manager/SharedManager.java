/*
 * Wraps one private SharedPreferences file holding login credentials, the session token, staff
 * details, flags and per-account search history, plus Gson-encoded maps such as the data
 * dictionary used to turn codes into display text. The preferences handle is a static field set by
 * the constructor, so getPreferences must run once before any method, including the static
 * setHashMapData, touches it. Each setter opens an editor, puts its keys and calls apply, which
 * updates memory at once and writes to disk in the background; each getter reads one key with a
 * fixed default.
 */
package com.quamenia.firstequipwork.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quamenia.firstequipwork.utils.StringU;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedManager {
    /**
     * Static and reassigned by each new instance; shared by the instance methods and
     * setHashMapData.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedManager mInstance;
    private Gson gson;
    /**
     * Reloaded from the stored dictionary at the start of each translate call before it is read.
     */
    private Map<String, Map<String, String>> dictionary;

    private SharedManager(Context context) {
        mSharedPreferences = context.getSharedPreferences("equip_sharepreferences", Context
                .MODE_PRIVATE);
        gson = new Gson();
    }

    /**
     * Returns the stored instance, building it with the given Context when none exists yet.
     */
    public static SharedManager getPreferences(Context context) {
        if (null == mInstance) {
            synchronized (SharedManager.class) {
                mInstance = new SharedManager(context);
            }
        }
        return mInstance;
    }

    /**
     * Encodes the whole map as one JSON string under tag; returns false only when Gson throws, and
     * apply runs either way, so a failed encode leaves the key unchanged.
     */
    public static <K, V> boolean setHashMapData(String tag, Map<String, V> map) {
        boolean isSuccess;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        try {
            //1：利用Gson将Map转化为字符串
            Gson gson = new Gson();
            String strJson = gson.toJson(map);
            //2：将字符串的封装到Editor中
            editor.putString(tag, strJson);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        editor.apply();
        return isSuccess;
    }

    /**
     * Returns an empty HashMap when tag is absent; otherwise the map Gson parses from the stored
     * JSON.
     */
    public <K, T> Map<K, T> getMap(String tag) {
        Map<K, T> map = new HashMap<>();
        String data = mSharedPreferences.getString(tag, null);
        if (data == null) {
            return map;
        }
        //利用Gson将字符串转化为map,
        Gson gson = new Gson();
        map = gson.fromJson(data, new TypeToken<Map<K, T>>() {
        }.getType());
        return map;
    }

    /**
     * Looks up text inside the sub-map named by key of the stored data_dictionary, which maps each
     * category to code-to-label pairs; null or empty text returns null, and key must exist in the
     * dictionary.
     */
    public String getTranslateText(String key, String text) {
        dictionary = getMap("data_dictionary");
        if (!TextUtils.isEmpty(text)) {
            return dictionary.get(key).get(text);
        } else {
            return null;
        }
    }

    //账户信息
    public void saveUserData(String account, String pwd) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Account and password go into one editor and one apply, so they are stored together.
        editor.putString("check_u_account", account);
        editor.putString("check_u_pwd", pwd);
        editor.apply();
    }

    public String getAccount() {
        return mSharedPreferences.getString("check_u_account", "");
    }

    public void setPassword(String pwd){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("check_u_pwd", pwd);
        editor.apply();
    }

    public String getPassword() {
        return mSharedPreferences.getString("check_u_pwd", "");
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("check_user_token", token);
        editor.apply();
    }

    public String getToken() {
        return mSharedPreferences.getString("check_user_token", "");
    }

    //是否自动登录
    public void saveAutoLogin(boolean isAuto) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("login_auto", isAuto);
        editor.apply();
    }

    /**
     * Defaults to true when never saved.
     */
    public boolean getAutoLogin() {
        return mSharedPreferences.getBoolean("login_auto", true);
    }

    //员工信息
    public void setStuffInfo(String no, long id, String name, String phone, String managerFlag, String type) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("account_stuff_job_no", no);
        // The id is stored as a long, so getStuffId reads it with getLong; the other five values
        // are strings.
        editor.putLong("account_stuff_id", id);
        editor.putString("account_stuff_name", name);
        editor.putString("account_stuff_phone", phone);
        editor.putString("account_manager_flag", managerFlag);
        editor.putString("account_stuff_type", type);
        editor.apply();
    }

    //操作员类型
    public void setOperatorType(String operatorType) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("account_operator_type", operatorType);
        editor.apply();
    }

    /**
     * True for any stored type other than CUSTOMER, including when no type was ever set.
     */
    public boolean isUZOperator() {
        return !mSharedPreferences.getString("account_operator_type", "").equals("CUSTOMER");
    }

    /**
     * Returns 0 when no staff id has been stored.
     */
    public Long getStuffId() {
        return mSharedPreferences.getLong("account_stuff_id", 0L);
    }

    public String getStuffName() {
        return mSharedPreferences.getString("account_stuff_name", "");
    }

    public String getStuffPhone() {
        return mSharedPreferences.getString("account_stuff_phone", "");
    }

    /**
     * Only the exact string YES counts; unset defaults to NO and returns false.
     */
    public Boolean getManagerFlag() {
        String flag = mSharedPreferences.getString("account_manager_flag", "NO");
        return "YES".equals(flag);
    }

    public String getStuffJobNo() {
        return mSharedPreferences.getString("account_stuff_job_no", "");
    }

    public String getStuffType() {
        return mSharedPreferences.getString("account_stuff_type", "");
    }

    /**
     * Translates the stored staff type through the StaffType section of the dictionary; null when
     * no type is stored.
     */
    public String getStuffTypeText() {
        dictionary = getMap("data_dictionary");
        if (!TextUtils.isEmpty(mSharedPreferences.getString("account_stuff_type", ""))) {
            return dictionary.get("StaffType").
                    get(mSharedPreferences.getString("account_stuff_type", ""));
        } else {
            return null;
        }
    }

    //头像信息
    public String getPersonImg() {
        return mSharedPreferences.getString("account_user_img", "");
    }

    public void setPersonImg(String pathName) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("account_user_img", pathName);
        editor.apply();
    }

    //临时用户头像路径
    public String getPersonImgTemp() {
        return mSharedPreferences.getString("check_temp_img", "");
    }

    public void setPersonImgTemp(String pathName) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("check_temp_img", pathName);
        editor.apply();
    }

    public void saveWitchMap(String witchMap) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("witch_map", witchMap);
        editor.apply();
    }

    public String getWitchMap() {
        return mSharedPreferences.getString("witch_map", "");
    }

    //is_first_login
    public void saveIsFirstLogin(boolean isFirst) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("is_first_login", isFirst);
        editor.apply();
    }

    /**
     * Defaults to true until saveIsFirstLogin stores false.
     */
    public boolean getIsFirstLogin() {
        return mSharedPreferences.getBoolean("is_first_login", true);
    }

    //agree_privacy
    public void setAgreementPrivacy(boolean isAgree) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("check_privacy_agreement", isAgree);
        editor.apply();
    }

    /**
     * Unlike the other flags this defaults to false, so agreement has to be stored explicitly.
     */
    public boolean getAgreementPrivacy() {
        return mSharedPreferences.getBoolean("check_privacy_agreement", false);
    }

    /**
     * 设置搜索历史
     */
    public void setSearchRecord(List<String> data) {
        // The history key is ac followed by the current account, so each account keeps its own
        // list; null or empty input stores an empty string.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (data == null || data.size() == 0) {
            editor.putString("ac" + getAccount(), "");
        } else {
            editor.putString("ac" + getAccount(), StringU.listToString(data));
        }
        editor.apply();
    }

    /**
     * 获取搜索历史
     */
    public List<String> getSearchRecord() {
        // An empty or missing entry gives a new empty list; otherwise StringU rebuilds the list
        // from the joined string.
        if (TextUtils.isEmpty(mSharedPreferences.getString("ac" + getAccount(), ""))) {
            return new ArrayList<>();
        } else {
            return StringU.stringToList(mSharedPreferences.getString("ac" + getAccount(), ""));
        }
    }

    //delete_alias
    public void setDeleteAlias(boolean isDelete) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("check_user_delete_alias", isDelete);
        editor.apply();
    }

    /**
     * Defaults to true when never set.
     */
    public boolean isDeleteAlias() {
        return mSharedPreferences.getBoolean("check_user_delete_alias", true);
    }

    public void setUUID(String uuid) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("check_uuid", uuid);
        editor.apply();
    }

    public String getUUID() {
        return mSharedPreferences.getString("check_uuid", "");
    }

    /**
     * Stores an int under any caller-chosen key; read it back with getInt using the same key.
     */
    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
    public int getInt(String key,int defValue) {
       return mSharedPreferences.getInt(key,defValue);
    }
}
