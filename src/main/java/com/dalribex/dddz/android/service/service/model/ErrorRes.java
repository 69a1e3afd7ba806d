/*
 * Reads a body with data as a String plus errCode, message and status; same shape as DataRes, so
 * either class parses the same JSON.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class ErrorRes extends ResBase<ErrorRes> {
	@SerializedName("data")
	public String data;
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
}
