/*
 * Gson target for a version history reply: status, errCode and message, with the "data" JSON array
 * read into a list of VersionIntroData entries.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.util.ArrayList;

public class VersionIntroRes extends ResBase<VersionIntroRes>
{

    @SerializedName("status")
    public int status;
    
    @SerializedName("errCode")
    public int errCode;
    
    @SerializedName("message")
    public String message;
    
    @SerializedName("data")
    public ArrayList<VersionIntroData> dataList;
}
