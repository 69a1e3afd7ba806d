/*
 * Result-only response with errCode, message and status; any other key in the JSON is skipped by
 * Gson.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class IdentifyRes extends ResBase<IdentifyRes> {
	
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
	

}
