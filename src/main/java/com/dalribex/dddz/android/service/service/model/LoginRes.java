/*
 * Login response: data is parsed into LoginData, beside errCode, message and status, which read as
 * 0 or null when missing.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class LoginRes extends ResBase<LoginRes> {
	@SerializedName("data")
	public LoginData data;
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;

}
