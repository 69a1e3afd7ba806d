/*
 * Binds FindDoctorData to the shared row adapter, showing hospital and department per row and
 * using the hospital delete prompt.
 */
package com.dalribex.dddz.android.service.ui.adapter;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.service.model.FindDoctorData;
import com.dalribex.dddz.android.service.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Hospital and department rows of the find-doctor service.
 */
public class MyInfoFindDoctorAdapter extends MyInfoFindAdapter<FindDoctorData> {

	public MyInfoFindDoctorAdapter(BaseActivity content, ArrayList<FindDoctorData> list) {
		super(content, list, R.string.view_person_delete_hospital_value);
	}

	@Override
	String getText(FindDoctorData data) {
		// Two spaces separate the names; a null field shows as "null".
		return data.hospitalName + "  " + data.departName;
	}
}
