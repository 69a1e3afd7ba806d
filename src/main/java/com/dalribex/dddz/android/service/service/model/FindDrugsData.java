/*
 * A region id and name, read as elements of AttendantInfoData's serviceRelaOfMedicine list.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class FindDrugsData extends ResBase<FindDrugsData> {
	@SerializedName("regionId")
	public String regionId;
	@SerializedName("regionName")
	public String regionName;
}
