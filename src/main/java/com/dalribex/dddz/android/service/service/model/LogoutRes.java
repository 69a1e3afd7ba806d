/*
 * Result-only response with errCode, message and status and no data field, so a data key in the
 * body is ignored.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class LogoutRes extends ResBase<LogoutRes> {
	
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;

}
