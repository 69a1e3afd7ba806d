/*
 * An id and name pair; it is the element type of both the RegionCityRes and ServiceRegionRes
 * lists.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class RegionCityData extends ResBase<RegionCityData> {
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;

}
