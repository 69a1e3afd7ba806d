/*
 * One id and name pair, filled by Gson as an element of HospitalData's departmentList.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class DepartData extends ResBase<DepartData> {
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;

}
