/*
 * Department and hospital ids with names, read as elements of AttendantInfoData's
 * serviceRelaOfDoctor list; same four keys as FindDiagnosisData.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class FindDoctorData extends ResBase<FindDoctorData> {

	
	@SerializedName("departId")
	public String departId;
	@SerializedName("departName")
	public String departName;
	@SerializedName("hospitalId")
	public String hospitalId;
	@SerializedName("hospitalName")
	public String hospitalName;
}
