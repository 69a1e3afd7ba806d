/*
 * Shows each FindEscortData row by its hospital name through the getText hook of
 * MyInfoFindAdapter, and hands the base the activity, the list and the string resource
 * view_person_delete_hospital_one_value.
 */
package com.dalribex.dddz.android.service.ui.adapter;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.service.model.FindEscortData;
import com.dalribex.dddz.android.service.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Hospital rows of the escort (nursing worker) service, which have no department.
 */
public class MyInfoFindEscortAdapter extends MyInfoFindAdapter<FindEscortData> {

	public MyInfoFindEscortAdapter(BaseActivity content, ArrayList<FindEscortData> list) {
		super(content, list, R.string.view_person_delete_hospital_one_value);
	}

	@Override
	String getText(FindEscortData data) {
		return data.hospitalName;
	}
}
