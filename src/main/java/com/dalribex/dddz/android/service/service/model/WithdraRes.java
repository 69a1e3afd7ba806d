/*
 * Gson target for a reply that carries only status, errCode and message, with no "data" payload.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class WithdraRes extends ResBase<WithdraRes>
{

    @SerializedName("status")
    public int status;
    
    @SerializedName("errCode")
    public int errCode;
    
    @SerializedName("message")
    public String message;

}
