/*
 * An id and name pair with the same two keys as RegionCityData.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class ServiceRegionData extends ResBase<ServiceRegionData> {
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;
}
