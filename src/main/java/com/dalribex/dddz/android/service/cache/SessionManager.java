/*
 * Persists a few session values (token, registration ID, mobile number, a login-start counter, the
 * IS_SPLISH value, region city and region ID) in one private SharedPreferences file, reached
 * through a single lazily created instance. Each save method opens an editor, writes one key and
 * commits it. Each load method reads that key back with a default, stores it in the matching field
 * and returns it. The fields therefore only mirror the last value loaded and are never consulted
 * by later calls.
 */
package com.dalribex.dddz.android.service.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private static SessionManager instance;
    public String PREFS_NAME = "dalribex.info";
    public SharedPreferences settings;
    private Context mContext;
    private String token;
    private String registrationID;
    private String mobile;
    private int login_start;
    private String is_splish;
    private String regionCity;
    private String regionId;

    private SessionManager(Context context) {
        this.mContext = context;
        settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call; the Context passed then is the one kept, and
     * contexts passed on later calls are ignored.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null)
            instance = new SessionManager(context);
        return instance;
    }

    public void saveToken(String token) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("TOKEN", token);
        // commit() writes the change to storage before returning; its success result is discarded.
        editor.commit();
    }

    public String loadToken() {
        // An absent key yields the empty string, so callers cannot tell a stored empty token from
        // none.
        token = settings.getString("TOKEN", "");
        return token;
    }

    public void saveRegistrationID(String registrationID) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("REGISTRATIONID", registrationID);
        editor.commit();
    }

    public String loadRegistrationID() {
        registrationID = settings.getString("REGISTRATIONID", "");
        return registrationID;
    }

    public void saveMobile(String mobile) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("MOBILE", mobile);
        editor.commit();
    }

    public String loadMobile() {
        mobile = settings.getString("MOBILE", "");
        return mobile;
    }

    public void saveLogin_Start(int login_start) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("LOGIN_START", login_start);
        editor.commit();
    }

    public int loadLogin_Start() {
        // Reads 0 when nothing has been saved yet.
        login_start = settings.getInt("LOGIN_START", 0);
        return login_start;
    }

    public void saveIs_Splish(String is_splish) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("IS_SPLISH", is_splish);
        editor.commit();
    }

    public String loadIs_Splish() {
        is_splish = settings.getString("IS_SPLISH", "");
        return is_splish;
    }

    public void saveRegionCity(String regionCity) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("REGION_CITY", regionCity);
        editor.commit();
    }

    public String loadRegionCity() {
        regionCity = settings.getString("REGION_CITY", "");
        return regionCity;
    }

    public void saveRegionId(String regionId) {
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("REGION_ID", regionId);
        editor.commit();
    }

    public String loadRegionId() {
        // Unlike the other string getters, an absent region ID falls back to a fixed non-empty
        // default instead of the empty string.
        regionId = settings.getString("REGION_ID", "mr00000002");

        return regionId;
    }

}
