/*
 * Request header whose action and info strings Gson maps to the keys "action" and "info".
 */
package com.dalribex.dddz.android.service.service;

import com.google.gson.annotations.SerializedName;

public class ReqHeader {
    @SerializedName("action")
    public  String Action;

    @SerializedName("info")
    public  String Info;
}
