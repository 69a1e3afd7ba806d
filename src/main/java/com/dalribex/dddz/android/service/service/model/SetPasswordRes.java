/*
 * Result-only response with errCode, message and status; Gson ignores any other key, including a
 * data key.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class SetPasswordRes extends ResBase<SetPasswordRes> {
	
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
	

}
