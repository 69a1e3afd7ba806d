/*
 * Turns a HospitalRes into picker data. It holds an array of hospital names, plus a map from each
 * hospital name to its department names. getInstance keeps one shared object, but the constructor
 * is public too. initHospital reads its own argument, not the field stored by the constructor.
 */
package com.dalribex.dddz.android.service.util;

import com.dalribex.dddz.android.service.service.model.DepartData;
import com.dalribex.dddz.android.service.service.model.HospitalRes;
import com.dalribex.dddz.android.service.ui.BaseActivity;
import com.dalribex.dddz.android.service.ui.MyInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HospitalWheelData {

    public String[] mHospitalDatas;
    protected Map<String, String[]> mDepartDatasMap = new HashMap<String, String[]>();
    private HospitalRes hospitalRes;
    private static HospitalWheelData instance;
    /**
     * Only the first call creates the object. Later calls return it and ignore their argument.
     */
    public static HospitalWheelData getInstance(HospitalRes hospitalRes) {
        if (instance == null) {
            instance = new HospitalWheelData(hospitalRes);
        }
        return instance;
    }
    public HospitalWheelData(HospitalRes hospitalRes) {
        this.hospitalRes = hospitalRes;
    }
    public Map<String, String[]> getmDepartDatasMap() {
        return mDepartDatasMap;
    }
    public String[] getmHospitalDatas() {
        return mHospitalDatas;
    }


    public void initHospital(HospitalRes hospitalRes) {
        // If the argument is null, nothing changes, so arrays from an earlier call stay as they
        // were.
        if (hospitalRes != null) {
            mHospitalDatas = new String[hospitalRes.dataList.size()];
            for (int i = 0; i < hospitalRes.dataList.size(); i++) {
                mHospitalDatas[i] = hospitalRes.dataList.get(i).name;
                ArrayList<DepartData> departList = hospitalRes.dataList.get(i).departmentList;
                // Both branches build the same array, so the result does not depend on which
                // activity is current.
                if (BaseActivity.mActivity instanceof MyInfoActivity) {
                    String[] departNames = new String[departList.size()];
                    for (int j = 0; j < departList.size(); j++) {
                        departNames[j] = departList.get(j).name;
                        // Any name that Utils.isEmpty flags is stored as "". This keeps each wheel
                        // slot filled.
                        if (Utils.isEmpty(departNames[j])) {
                            departNames[j] = "";
                        }
                    }
                    // If two hospitals share a name, the later put replaces the earlier department
                    // list in the map. The name array still holds both entries.
                    mDepartDatasMap.put(hospitalRes.dataList.get(i).name, departNames);
                }else {
                    String[] departNames = new String[departList.size()];
                    for (int j = 0; j < departList.size(); j++) {
                        departNames[j] = departList.get(j).name;
                        if (Utils.isEmpty(departNames[j])) {
                            departNames[j] = "";
                        }
                    }
                    mDepartDatasMap.put(hospitalRes.dataList.get(i).name, departNames);
                }

            }

        }
    }

        /**
         * The map is emptied and the name array is set to null. initHospital must run again before
         * either is read.
         */
        public void clearData() {
            this.mDepartDatasMap.clear();
            this.mHospitalDatas = null;
        }

}
