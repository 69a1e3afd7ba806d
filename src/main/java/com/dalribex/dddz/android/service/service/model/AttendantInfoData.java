/*
 * Holds the profile and service settings that Gson reads from a response's data object, keyed by
 * the JSON names in each @SerializedName. Scalar values are kept as text, and four lists carry the
 * related entries for each service type.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.util.ArrayList;

public class AttendantInfoData extends ResBase<AttendantInfoData> {
	@SerializedName("homenursingStatus")
	public String homenursingStatus;
	@SerializedName("introduce")
	public String introduce;
	@SerializedName("name")
	public String name;
	@SerializedName("status")
	public String status;
	@SerializedName("myPicUrl")
	public String myPicUrl;

	/**
	 * These has...Fn flags are kept as String; Gson turns a JSON number or boolean into its text,
	 * and an absent key leaves the field null.
	 */
	@SerializedName("hasPzFn")
	public String hasPzFn;
	@SerializedName("hasDocFn")
	public String hasDocFn;
	@SerializedName("hasFindmedicineFn")
	public String hasFindmedicineFn;
	@SerializedName("hasNursingworkerFn")
	public String hasNursingworkerFn;
	@SerializedName("hasHomenursingFn")
	public String hasHomenursingFn;

	@SerializedName("serviceRelaOfPz")
	public ArrayList<FindDiagnosisData> serviceRelaOfPzList;
	@SerializedName("serviceRelaOfDoctor")
	public ArrayList<FindDoctorData> serviceRelaOfDoctorList;
	@SerializedName("serviceRelaOfMedicine")
	public ArrayList<FindDrugsData> serviceRelaOfMedicineList;
	@SerializedName("serviceRelaOfNursingWorker")
	public ArrayList<FindEscortData> serviceRelaOfNursingWorkerList;

}
