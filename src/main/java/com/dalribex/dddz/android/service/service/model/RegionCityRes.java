/*
 * Response whose data array is parsed into RegionCityData entries, beside errCode, message and
 * status; data stays null if the key is absent.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.util.ArrayList;

public class RegionCityRes extends ResBase<RegionCityRes> {
	@SerializedName("data")
	public ArrayList<RegionCityData> data;
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
}
