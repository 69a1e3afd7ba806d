/*
 * Holds, in one instance, the signed-in attendant's profile, the unread message types, the latest
 * version's name, notes and download link, the forced-update flag and a cache of avatar bitmaps.
 * Screens write the fields after server replies and read them later. clearAllData resets every
 * field to its start value, so it must run on logout before the next user's data is stored. The
 * list and the map are handed out live, so changes made by callers are seen everywhere.
 */
package com.dalribex.dddz.android.service.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory data of the signed-in attendant and of the latest app version, kept for the life of
 * the process. The persistent session (token, mobile, region) is in SessionManager.
 */
public class DataUtil {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same fields.
     */
    private static final DataUtil instance = new DataUtil();

    private String id;
    private String name;
    private String sex;
    private String mobile;
    private String myPicUrl;
    private String status;
    private String remindFlg;
    private String pushType;
    /**
     * Message types with unread messages. The list is emptied, never replaced.
     */
    private final List<String> unreadMsgType = new ArrayList<String>();
    /**
     * Starts as "" rather than null, and clearAllData restores "", so callers can call String
     * methods on it before any version reply.
     */
    private String versionName = "";
    private String versionContent;
    private String downUrl;
    /**
     * A forced update is pending; screens other than login, main and protocol close themselves.
     */
    private boolean update;
    /**
     * Avatar by user id. HashMap, because the id may still be null.
     */
    private final Map<String, SoftReference<Bitmap>> mBitmap = new HashMap<String, SoftReference<Bitmap>>();

    private DataUtil() {
    }

    public static DataUtil getInstance() {
        return instance;
    }

    /**
     * Forgets everything, on logout and on exit.
     */
    public void clearAllData() {
        id = null;
        name = null;
        sex = null;
        mobile = null;
        myPicUrl = null;
        status = null;
        remindFlg = null;
        pushType = null;
        // Cleared in place because callers may still hold the list from getUnreadMsgType; a new
        // list would leave them with the old contents.
        unreadMsgType.clear();
        versionName = "";
        versionContent = null;
        downUrl = null;
        update = false;
        mBitmap.clear();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMyPicUrl() {
        return myPicUrl;
    }

    public void setMyPicUrl(String myPicUrl) {
        this.myPicUrl = myPicUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemindFlg() {
        return remindFlg;
    }

    public void setRemindFlg(String remindFlg) {
        this.remindFlg = remindFlg;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    /**
     * Returns the field itself, with no copy: callers add and remove types on it directly.
     */
    public List<String> getUnreadMsgType() {
        return unreadMsgType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public void setVersionContent(String versionContent) {
        this.versionContent = versionContent;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * Returns the field itself. A SoftReference's get() returns null once the system has reclaimed
     * the bitmap under memory pressure, so readers must check it and reload the picture.
     */
    public Map<String, SoftReference<Bitmap>> getmBitmap() {
        return mBitmap;
    }
}
