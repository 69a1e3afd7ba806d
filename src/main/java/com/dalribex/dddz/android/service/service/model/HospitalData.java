/*
 * One hospital entry with its id, name and nested department list, read as an element of
 * HospitalRes's list.
 */
package com.dalribex.dddz.android.service.service.model;

import com.google.gson.annotations.SerializedName;
import com.dalribex.dddz.android.service.service.ResBase;

import java.util.ArrayList;

public class HospitalData extends ResBase<HospitalData> {
	
	@SerializedName("departmentList")
	public ArrayList<DepartData> departmentList;
	@SerializedName("id")
	public String id;
	@SerializedName("name")
	public String name;

}
