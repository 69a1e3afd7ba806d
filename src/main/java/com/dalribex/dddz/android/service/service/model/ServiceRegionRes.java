/*
 * Response whose data array elements are parsed as RegionCityData, which has the same id and name
 * keys as ServiceRegionData, beside errCode, message and status.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.util.ArrayList;

public class ServiceRegionRes extends ResBase<ServiceRegionRes> {
	@SerializedName("data")
	public ArrayList<RegionCityData> data;
	@SerializedName("errCode")
	public int errCode;
	@SerializedName("message")
	public String message;
	@SerializedName("status")
	public int status;
}
