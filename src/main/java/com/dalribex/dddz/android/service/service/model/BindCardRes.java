/*
 * Carries only errCode, message and status from a response with no data payload; an absent int key
 * reads as 0.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class BindCardRes extends ResBase<BindCardRes> {
	
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
	

}
