/*
 * Mutable holiday record filled through setters and read by HolidayAdapter. Besides text and
 * numeric fields it carries a ready-made View that the adapter places inside each row. No setter
 * checks its input, so unset Strings and the View stay null and unset ints stay 0.
 */
package com.rensatra.android.sara.holidaycalendar.model;

import android.view.View;

public class HolidayList {
    private String name,year,costcenter,costcenter_id,about,dayLabel;
    /**
     * leaveday picks the adapter's view type: a value of 1 versus any other value. It is also
     * shown as the row's day number.
     */
    private int holidaydate,enddate,leaveday,count;
    private String startdate;
    /**
     * A View can have only one parent. HolidayAdapter detaches it from any earlier row before
     * adding it, so if one entry is bound to two rows it appears only in the row bound most
     * recently.
     */
    private View view;

    public String getAbout() {
        return about;
    }

    public String getCostcenter() {
        return costcenter;
    }

    public String getCostcenter_id() {
        return costcenter_id;
    }

    public int getCount() {
        return count;
    }

    public String getDayLabel() {
        return dayLabel;
    }

    public int getEnddate() {
        return enddate;
    }

    public int getHolidaydate() {
        return holidaydate;
    }

    public int getLeaveday() {
        return leaveday;
    }

    public String getName() {
        return name;
    }

    public String getStartdate() {
        return startdate;
    }

    public View getView() {
        return view;
    }

    public String getYear() {
        return year;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public void setCostcenter(String costcenter) {
        this.costcenter = costcenter;
    }

    public void setCostcenter_id(String costcenter_id) {
        this.costcenter_id = costcenter_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDayLabel(String dayLabel) {
        this.dayLabel = dayLabel;
    }

    public void setEnddate(int enddate) {
        this.enddate = enddate;
    }

    public void setHolidaydate(int holidaydate) {
        this.holidaydate = holidaydate;
    }

    public void setLeaveday(int leaveday) {
        this.leaveday = leaveday;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
