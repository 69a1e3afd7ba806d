/*
 * Gson target for the update-version reply: status, errCode and message, plus one
 * UpdateVersionData object read from the "data" key, null if that key is absent.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class UpdateVersionRes extends ResBase<UpdateVersionRes>
{

    @SerializedName("status")
    public int status;
    
    @SerializedName("errCode")
    public int errCode;
    
    @SerializedName("message")
    public String message;
    
    @SerializedName("data")
    public UpdateVersionData data;
}
