/*
 * Builds the data for a three-month day picker plus a period wheel. initDate starts at the given
 * month and day. The first month lists only the days from the start day onward. The next two
 * months copy a 31-day template cut down to each month's length. mYearDatas records the year of
 * each month, and mDayDatasMap maps each month label to its day labels.
 */
package com.dalribex.dddz.android.service.util;

import com.dalribex.dddz.android.service.service.model.MonthModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MonthWheelData {
    private static MonthWheelData instance;
    public String[] mMonthDatas;
    public String[] mTimeDatas;
    public String[] mYearDatas;
    protected Map<String, String[]> mDayDatasMap = new HashMap<String, String[]>();
    private ArrayList<MonthModel> monthList = new ArrayList<>();
    private ArrayList<String> dayList = new ArrayList<>();
    private ArrayList<String> timeList = new ArrayList<>();

    private int day_size = 31;

    public static MonthWheelData getInstance() {
        if (instance == null) {
            instance = new MonthWheelData();
        }
        return instance;
    }

    public Map<String, String[]> getmDayDatasMap() {
        return mDayDatasMap;
    }

    /**
     * Note the order of the parameters: year, day, month, days. month is 1-based, and days is the
     * length of that month.
     */
    public void initDate(int year, int day, int month, int days) {

        // Clearing first matters because dayList is a field. Without the clear, the template would
        // grow past 31 entries and the trimming below would leave wrong lists.
        clearData();
        mYearDatas = new String[3];
        ArrayList<String> dayList_one = new ArrayList<>();
        // The template holds "1日" to "31日".
        for (int i = 1; i <= day_size; i++) {
            dayList.add(i + "日");
        }

        // For example, day 29 with days 30 gives "29日" and "30日".
        for (int i = day; i <= days; i++) {
            dayList_one.add(i + "日");
        }
        // If day is past the month's end, the loop above added nothing. The first month then
        // becomes the whole of the next month instead.
        if (day > days) {
            month++;
            if (month > 12) {
                month = 1;
                year++;
            }
            days = Utils.getInstance().getDays(year, month);
            dayList_one.clear();
            for (int i = 1; i <= days; i++) {
                dayList_one.add(i + "日");
            }
        }
        mYearDatas[0] = year + "";
        MonthModel monthModel_one = new MonthModel(month + "月", dayList_one);

        ArrayList<String> dayList_two = new ArrayList<>();
        month++;
        if (month > 12) {
            month = 1;
            year++;
        }
        days = Utils.getInstance().getDays(year, month);
        dayList_two.addAll(dayList);
        // Example: a 28-day February gives distance 3. Indices 30, 29 and 28 are removed, so the
        // list ends at "28日". Removing from the end keeps the lower indices valid. remove is
        // called with an int, so it removes by position.
        int distance = day_size - days;
        if (distance > 0) {
            for (int i = 1; i <= distance; i++) {
                dayList_two.remove(day_size - i);
            }
        }
        mYearDatas[1] = year + "";
        MonthModel monthModel_two = new MonthModel(month + "月", dayList_two);


        ArrayList<String> dayList_three = new ArrayList<>();
        month++;
        if (month > 12) {
            month = 1;
            year++;
        }
        days = Utils.getInstance().getDays(year, month);
        dayList_three.addAll(dayList);
        distance = day_size - days;
        if (distance > 0) {
            for (int i = 1; i <= distance; i++) {
                dayList_three.remove(day_size - i);
            }
        }
        mYearDatas[2] = year + "";
        MonthModel monthModel_three = new MonthModel(month + "月", dayList_three);

        // The order of this list sets the order of the month wheel.
        monthList.add(monthModel_one);
        monthList.add(monthModel_two);
        monthList.add(monthModel_three);

        timeList.add("上午");
        timeList.add("下午");
        timeList.add("晚上");
        mTimeDatas = new String[timeList.size()];
        for (int i = 0; i < timeList.size(); i++) {
            mTimeDatas[i] = timeList.get(i);
        }

        if (monthList != null && !monthList.isEmpty()) {
            ArrayList<String> dayList = monthList.get(0).getDayList();
            if (dayList != null && !dayList.isEmpty()) {

            }
        }

        // Three months in a row never share a name, so the map ends up with three keys such as
        // "3月".
        mMonthDatas = new String[monthList.size()];
        for (int i = 0; i < monthList.size(); i++) {
            mMonthDatas[i] = monthList.get(i).getName();
            ArrayList<String> dayList = monthList.get(i).getDayList();
            String[] days_str = new String[dayList.size()];
            for (int j = 0; j < dayList.size(); j++) {
                days_str[j] = dayList.get(j);
            }
            mDayDatasMap.put(monthList.get(i).getName(), days_str);
        }

    }

    /**
     * mYearDatas is not reset here; initDate replaces it instead.
     */
    public void clearData() {
        this.mDayDatasMap.clear();
        this.mMonthDatas = null;
        this.mTimeDatas = null;
        this.monthList.clear();
        this.dayList.clear();
        this.timeList.clear();
    }
}
