/*
 * Response whose data key holds a JSON array of hospitals; the field is named dataList but the
 * annotation keeps the wire key as data.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.util.ArrayList;

public class HospitalRes extends ResBase<HospitalRes> {
	
	@SerializedName("data")
	public ArrayList<HospitalData> dataList;
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
	

}
