/*
 * Same shape as DataRes: data read as one String, plus errCode, message and status, with ints at 0
 * when absent.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class MsgReadRes extends ResBase<MsgReadRes> {
	@SerializedName("data")
	public String data;
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
}
