/*
 * Gson maps a response envelope onto this class: integer status and errCode, a message text, and
 * the JSON array under "data" as a list of SettingMessageData entries.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.util.ArrayList;

public class SettingMessageRes extends ResBase<SettingMessageRes>
{

    @SerializedName("status")
    public int status;
    
    @SerializedName("errCode")
    public int errCode;
    
    @SerializedName("message")
    public String message;
    
    @SerializedName("data")
    public ArrayList<SettingMessageData> dataList;
}
