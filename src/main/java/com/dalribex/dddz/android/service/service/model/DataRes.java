/*
 * Maps a response whose data is read as one String beside errCode, message and status; data stays
 * null if the key is absent.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class DataRes extends ResBase<DataRes> {
	@SerializedName("data")
	public String data;
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
}
