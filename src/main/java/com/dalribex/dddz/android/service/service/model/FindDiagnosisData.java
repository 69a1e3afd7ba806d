/*
 * Department and hospital ids with names, read as elements of AttendantInfoData's serviceRelaOfPz
 * list; it has the same four keys as FindDoctorData.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class FindDiagnosisData extends ResBase<FindDiagnosisData> {
	@SerializedName("departId")
	public String departId;
	@SerializedName("departName")
	public String departName;
	@SerializedName("hospitalId")
	public String hospitalId;
	@SerializedName("hospitalName")
	public String hospitalName;
}
