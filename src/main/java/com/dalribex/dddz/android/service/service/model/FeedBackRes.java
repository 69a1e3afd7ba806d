/*
 * Result-only response holding errCode, message and status; no data key is read, so Gson ignores
 * any data in the JSON.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class FeedBackRes extends ResBase<FeedBackRes> {
	
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
}
