/*
 * Binds FindDiagnosisData to the shared row adapter: each row shows hospital and department, and
 * deleting asks with the hospital delete prompt.
 */
package com.dalribex.dddz.android.service.ui.adapter;

import com.dalribex.dddz.android.service.R;
import com.dalribex.dddz.android.service.service.model.FindDiagnosisData;
import com.dalribex.dddz.android.service.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Hospital and department rows of the accompanied-visit (pz) service.
 */
public class MyInfoFindDiagnosisAdapter extends MyInfoFindAdapter<FindDiagnosisData> {

	public MyInfoFindDiagnosisAdapter(BaseActivity content, ArrayList<FindDiagnosisData> list) {
		super(content, list, R.string.view_person_delete_hospital_value);
	}

	@Override
	String getText(FindDiagnosisData data) {
		// Two spaces separate the names; a null field prints as "null".
		return data.hospitalName + "  " + data.departName;
	}
}
