/*
 * Response whose data object is parsed into MyWalletData; field order here differs from the JSON
 * but Gson matches by key, not position.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class MyWalletRes extends ResBase<MyWalletRes> {
	
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
	@SerializedName("data")
	public MyWalletData data;
	

}
