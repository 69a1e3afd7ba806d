/*
 * Wraps one attendant profile response: Gson fills data from the nested object, while errCode and
 * status stay 0 when their keys are missing.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class AttendantInfoRes extends ResBase<AttendantInfoRes> {
	
	@SerializedName("data")
	public AttendantInfoData data;
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
	

}
