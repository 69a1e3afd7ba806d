/*
 * Builds the data for a seven-day date picker that starts tomorrow. initDate fills mDayDatas with
 * seven "M月D日" labels in order. It maps each label to the same three-entry period array in
 * mDayDatasMap. Call initDate before reading the arrays. initDate never clears the map, so entries
 * from an earlier call stay until clearData is called.
 */
package com.dalribex.dddz.android.service.util;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DateWheelData {

    public String[] mDayDatas;
    public String[] mTimeDatas;
    protected Map<String, String[]> mDayDatasMap = new HashMap<String, String[]>();

    public Map<String, String[]> getmDayDatasMap() {
        return mDayDatasMap;
    }

    public void initDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // day is tomorrow's day of the month. It can go past the end of the month; the check at
        // the first block handles that.
        int day = cal.get(Calendar.DAY_OF_MONTH) + 1;
        int month = cal.get(Calendar.MONTH) + 1;
        // days is the real length of the current month, such as 28 for February in a common year.
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);// this month 天数

        mTimeDatas = new String[3];
        mDayDatas = new String[7];

        mTimeDatas[0] = "上午";
        mTimeDatas[1] = "下午";
        mTimeDatas[2] = "全天";
        // Each of the seven blocks rolls over when day passes the month's length. For example, Jan
        // 31 gives day 32 > 31, which becomes day 1 of month 2. Dec 31 pushes month to 13, which
        // becomes month 1 of the next year.
        if (day > days) {
            day = 1;
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
            // The month length is fetched again for the new month, so later blocks roll over at
            // the right day. The month passed to getDays is 1-based here.
            days = Utils.getInstance().getDays(year,month);
        }
        // Every map entry points to the same mTimeDatas array object. Changing one element of it
        // changes the periods for all seven days.
        mDayDatasMap.put(month + "月" + day + "日", mTimeDatas);
        mDayDatas[0] = month + "月" + day + "日";
        // From here on each block first moves to the next day and then applies the same rollover
        // check, giving seven labels in a row.
        day++;
        if (day > days) {
            day = 1;
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
            days = Utils.getInstance().getDays(year,month);
        }
        mDayDatasMap.put(month + "月" + day + "日", mTimeDatas);
        mDayDatas[1] = month + "月" + day + "日";
        day++;
        if (day > days) {
            day = 1;
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
            days = Utils.getInstance().getDays(year,month);
        }
        mDayDatasMap.put(month + "月" + day + "日", mTimeDatas);
        mDayDatas[2] = month + "月" + day + "日";
        day++;
        if (day > days) {
            day = 1;
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
            days = Utils.getInstance().getDays(year,month);
        }
        mDayDatasMap.put(month + "月" + day + "日", mTimeDatas);
        mDayDatas[3] = month + "月" + day + "日";
        day++;
        if (day > days) {
            day = 1;
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
            days = Utils.getInstance().getDays(year,month);
        }
        mDayDatasMap.put(month + "月" + day + "日", mTimeDatas);
        mDayDatas[4] = month + "月" + day + "日";
        day++;
        if (day > days) {
            day = 1;
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
            days = Utils.getInstance().getDays(year,month);
        }
        mDayDatasMap.put(month + "月" + day + "日", mTimeDatas);
        mDayDatas[5] = month + "月" + day + "日";
        day++;
        if (day > days) {
            day = 1;
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
            days = Utils.getInstance().getDays(year,month);
        }
        mDayDatasMap.put(month + "月" + day + "日", mTimeDatas);
        mDayDatas[6] = month + "月" + day + "日";
    }


    /**
     * After this call the arrays are null until initDate runs again.
     */
    public void clearData() {
        this.mDayDatasMap.clear();
        this.mTimeDatas= null;
        this.mDayDatas = null;
    }
}
