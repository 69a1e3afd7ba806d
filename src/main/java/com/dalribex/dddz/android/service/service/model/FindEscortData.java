/*
 * A hospital id and name, read as elements of AttendantInfoData's serviceRelaOfNursingWorker list.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

public class FindEscortData extends ResBase<FindEscortData> {
	
	@SerializedName("hospitalId")
	public String hospitalId;
	@SerializedName("hospitalName")
	public String hospitalName;

}
