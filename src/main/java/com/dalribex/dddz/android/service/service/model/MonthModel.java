/*
 * Plain bean pairing a name with day strings, with no Gson annotations and no ResBase parent.
 */
package com.dalribex.dddz.android.service.service.model;

import java.util.ArrayList;

public class MonthModel {
	
	private String name;
	private ArrayList<String> dayList ;
	
	public MonthModel() {
		super();
	}

	public MonthModel(String name, ArrayList<String> dayList) {
		super();
		this.name = name;
		this.dayList = dayList;
	}

	public ArrayList<String> getDayList() {
		return dayList;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getDayList.
	 */
	public void setDayList(ArrayList<String> dayList) {
		this.dayList = dayList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
