/*
 * Keeps one record's user, company, attendance time, location, remark and row-display values as a
 * mutable bean built with the implicit no-argument constructor. Each setter stores its argument
 * unchanged and each getter returns the stored value. No method reads or writes any field other
 * than its own, so related values are never derived from one another, and a caller must set every
 * value it later reads. Unset object fields read as null and unset numeric fields as 0 or 0.0.
 * Nothing is validated or synchronized, and equals is inherited from Object, so two records
 * holding identical values are not equal.
 */
package com.rensatra.android.sara.hr.model;

public class CompanyList {

    /**
     * Set explicitly to 0, the same as the long default, so getAvtarVersion returns 0 until
     * setAvtarVersion is called; no other method here changes it.
     */
    private long avtarVersion = 0;
    /**
     * These visibility values are plain ints with no range check, so any int passed to a setter is
     * stored and returned as is.
     */
    private int visiblity;
    private int remakrVisiblity;
    /**
     * hours and minute are independent ints; a minute value of 75 is kept as 75 and never carried
     * over into hours.
     */
    private int hours;
    private String work;
    private String date;
    private String dayvalue;
    private String name;
    private String serialno;
    private int minute;
    private String workhours;
    /**
     * Boxed Double, so it starts as null rather than 0.0; a caller that unboxes getWork_hours()
     * into a double before it is set gets a NullPointerException.
     */
    private Double work_hours;
    private String intime;
    private String outtime;
    private String intimedetail;
    private String outtimedetail;
    private String avtar;
    private String intime_avtar;
    private String outtime_avtar;
    private int img_boardVisiblity;
    private String image_uri;
    private String work_image_uri;
    /**
     * Boxed Boolean that starts as null, not false, so using getRowState() directly in an if
     * condition before setRowState is called throws a NullPointerException on unboxing.
     */
    private Boolean rowState;
    private int textColor;
    private int lableColor;
    private String workinghours;
    private int userId;
    private int companyPositionId;
    private int userCompanyId;
    private int company_id;
    private String company_name;
    private String login_email;
    private String login_id;
    private String designation_name;
    private String designation_details;
    private String department_name;
    private String department_details;
    private String template_name;
    private String template_detail;
    private String display_name;
    private String type;
    private String image;
    private String recordId;
    private String incapture;
    private String outcapture;
    private int id;
    /**
     * The four in_/out_ coordinates are primitive doubles that default to 0.0, so an unset point
     * cannot be told apart from one stored as 0.0. The String latitude and longitude fields beside
     * them are separate, and nothing converts between the two forms.
     */
    private double in_longitude;
    private String latitude;
    private String longitude;
    private double in_latitude;
    private double out_longitude;
    private double out_latitude;
    private int totalAiv;
    private String location;
    private String first_name;
    private String last_name;
    private String middle_name;
    private String city_name;
    private String state_name;
    private String country_name;
    private int attendance_id;
    private int stateId;
    private String gender;
    private String status;
    private String dob;
    private String intime_remark;
    private String outtime_remark;
    private String intime_remarkdetail;
    private String outtime_remarkdetail;
    private String btnTitle_Done;
    private int btnDrawable_Done;
    private String btnTitle_Reset;
    private int btnDrawable_Reset;
    private int inTimeHours;
    private int inHours;
    private int inMinute;
    private String inTimeAm_Pm;
    private String inTimeDayStatus;
    private int outTimeHours;
    private String outTimeMunite;
    private String outTimeAm_Pm;
    private String outTimeDayStatus;
    private int btnResetVisiblity;
    /**
     * These two fields have no access modifier, so other classes in this package can read and
     * write them directly without going through getShiftInTime or setShiftInTime.
     */
    String shiftInTime;
    String shiftOutTime;
    private String shiftHalfTime;

    /**
     * Minutes are kept in different forms: inMinute is an int while inTimeMunite is a String, and
     * outTimeMunite is a String beside the int outTimeHours. Each setter fills only its own field.
     */
    private String inTimeMunite;
    /**
     * This class never fills the old* fields from the current in and out values; for example,
     * setInTimeHours(9) leaves getOldInTimeHours() at 0 until setOldInTimeHours is called.
     */
    private int oldInTimeHours;
    private int oldOutTimeHours;
    private String oldInTimeMinute;
    private String oldOutTimeMinute;
    private String intime_system_remark;
    private String old_employee_code;

    /**
     * Returns 0 when no attendance id was set, the int default, like the other int ids.
     */
    public int getAttendance_id() {
        return attendance_id;
    }

    public void setAttendance_id(int attendance_id) {
        this.attendance_id = attendance_id;
    }

    /**
     * The remark detail values are stored apart from intime_remark and outtime_remark, so setting
     * a remark leaves its detail unchanged, and the reverse.
     */
    public void setouttime_remarkdetail(String outtime_remarkdetail) {
        this.outtime_remarkdetail = outtime_remarkdetail;
    }

    public String getouttime_remarkdetail() {
        return outtime_remarkdetail;
    }

    public void setintime_remarkdetail(String intime_remarkdetail) {
        this.intime_remarkdetail = intime_remarkdetail;
    }

    public String getintime_remarkdetail() {
        return intime_remarkdetail;
    }

    public void setOuttime_remark(String outtime_remark) {
        this.outtime_remark = outtime_remark;
    }

    public void setIntime_remark(String intime_remark) {
        this.intime_remark = intime_remark;
    }

    public String getOuttime_remark() {
        return outtime_remark;
    }

    public String getIntime_remark() {
        return intime_remark;
    }

    public void setAvtarVersion(long avtarVersion) {
        this.avtarVersion = avtarVersion;
    }

    public long getAvtarVersion() {
        return avtarVersion;
    }

    public String getAvtar() {
        return avtar;
    }

    /**
     * Replaces avtar only; avtarVersion keeps its old value unless setAvtarVersion is called as
     * well.
     */
    public void setAvtar(String avtar) {
        this.avtar = avtar;
    }

    public void setVisiblity(int visiblity) {
        this.visiblity = visiblity;
    }

    public int getVisiblity() {
        return visiblity;
    }

    public void setRemakrVisiblity(int remakrVisiblity) {
        this.remakrVisiblity = remakrVisiblity;
    }

    public int getRemakrVisiblity() {
        return remakrVisiblity;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * The in and out time strings are stored verbatim and are not parsed into inTimeHours,
     * inMinute or outTimeHours, which must be set on their own.
     */
    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getIntime() {
        return intime;
    }

    public String getOuttime() { return outtime; }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getDayvalue() {
        return dayvalue;
    }

    public void setDayvalue(String dayvalue) {
        this.dayvalue = dayvalue;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public Double getWork_hours() {
        return work_hours;
    }

    public void setWork_hours(Double work_hours) { this.work_hours = work_hours; }

    public String getWorkhours() {
        return workhours;
    }

    /**
     * workhours, work_hours and workinghours are three unrelated fields of two types; setting any
     * one of them leaves the other two as they were.
     */
    public void setWorkhours(String workhours) {
        this.workhours = workhours;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    /**
     * intimedetail and outtimedetail are likewise independent of intime and outtime.
     */
    public void setIntimedetail(String intimedetail) {
        this.intimedetail = intimedetail;
    }

    public void setOuttimedetail(String outtimedetail) {
        this.outtimedetail = outtimedetail;
    }

    public String getIntimedetail() {
        return intimedetail;
    }

    public String getOuttimedetail() {
        return outtimedetail;
    }

    /**
     * The in and out avtar strings are separate from avtar, and none of them touches avtarVersion.
     */
    public void setIntime_avtar(String intime_avtar) {
        this.intime_avtar = intime_avtar;
    }

    public String getIntime_avtar() {
        return intime_avtar;
    }

    public void setOuttime_avtar(String outtime_avtar) {
        this.outtime_avtar = outtime_avtar;
    }

    public String getOuttime_avtar() {
        return outtime_avtar;
    }

    public void setImg_boardVisiblity(int img_boardVisiblity) {
        this.img_boardVisiblity = img_boardVisiblity;
    }

    public int getImg_boardVisiblity() {
        return img_boardVisiblity;
    }

    public void setImage_uri(String image_uri) {
        this.image_uri = image_uri;
    }

    public String getImage_uri() {
        return image_uri;
    }

    /**
     * image_uri, work_image_uri and image are three separate string fields with no link between
     * them.
     */
    public void setWork_image_uri(String work_image_uri) {
        this.work_image_uri = work_image_uri;
    }

    public String getWork_image_uri() {
        return work_image_uri;
    }

    /**
     * Accepts null, which getRowState then returns unchanged.
     */
    public void setRowState(Boolean rowState) {
        this.rowState = rowState;
    }

    public Boolean getRowState() {
        return rowState;
    }

    /**
     * Colour values are stored as plain ints exactly as passed; no conversion or check happens
     * here.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setLableColor(int lableColor) {
        this.lableColor = lableColor;
    }

    public int getLableColor() {
        return lableColor;
    }

    public String getWorkinghours() {
        return workinghours;
    }

    public void setWorkinghours(String workinghours) {
        this.workinghours = workinghours;
    }

    /**
     * userId, companyPositionId, userCompanyId and company_id are separate ints, each 0 until set,
     * and none is looked up from another.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCompanyPositionId() {
        return companyPositionId;
    }

    public void setCompanyPositionId(int companyPositionId) {
        this.companyPositionId = companyPositionId;
    }

    public int getUserCompanyId() {
        return userCompanyId;
    }

    public void setUserCompanyId(int userCompanyId) {
        this.userCompanyId = userCompanyId;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    /**
     * login_id and login_email are stored as given, with no format check.
     */
    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getLogin_email() {
        return login_email;
    }

    public void setLogin_email(String login_email) {
        this.login_email = login_email;
    }

    public String getDesignation_name() {
        return designation_name;
    }

    public void setDesignation_name(String designation_name) {
        this.designation_name = designation_name;
    }

    public String getDesignation_details() {
        return designation_details;
    }

    public void setDesignation_details(String designation_details) {
        this.designation_details = designation_details;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getDepartment_details() {
        return department_details;
    }

    public void setDepartment_details(String department_details) {
        this.department_details = department_details;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public String getTemplate_detail() {
        return template_detail;
    }

    public void setTemplate_detail(String template_detail) {
        this.template_detail = template_detail;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getIncapture() {
        return incapture;
    }

    public void setIncapture(String incapture) {
        this.incapture = incapture;
    }

    public String getOutcapture() {
        return outcapture;
    }

    public void setOutcapture(String outcapture) {
        this.outcapture = outcapture;
    }

    /**
     * id is separate from recordId, which is a String, and from attendance_id; setting one leaves
     * the others alone.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setIn_longitude(double in_longitude) {
        this.in_longitude = in_longitude;
    }

    /**
     * Declared to return Double although the field is a primitive double, so the value is
     * autoboxed on each call and is never null; an unset value comes back as 0.0. getIn_latitude
     * returns a primitive double instead.
     */
    public Double getIn_longitude() {
        return in_longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setIn_latitude(double in_latitude) {
        this.in_latitude = in_latitude;
    }

    public double getIn_latitude() {
        return in_latitude;
    }

    public void setOut_longitude(double out_longitude) {
        this.out_longitude = out_longitude;
    }

    /**
     * Same boxing as getIn_longitude: never null and 0.0 when unset, while getOut_latitude returns
     * a primitive.
     */
    public Double getOut_longitude() {
        return out_longitude;
    }

    public void setOut_latitude(double out_latitude) {
        this.out_latitude = out_latitude;
    }

    public double getOut_latitude() {
        return out_latitude;
    }

    /**
     * totalAiv is stored without any check, so negative values are kept.
     */
    public void setTotalAiv(int totalAiv) {
        this.totalAiv = totalAiv;
    }

    public int getTotalAiv() {
        return totalAiv;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Name parts are kept separately; nothing here joins them into display_name or name.
     */
    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMiddle_name() {
        return middle_name;
    }

    public void setMiddle_name(String middle_name) {
        this.middle_name = middle_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * dob is a plain String with no date parsing or format check.
     */
    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    /**
     * This getter sits apart from setOutTimeHours further down; both use the same outTimeHours
     * field.
     */
    public int getOutTimeHours() {
        return outTimeHours;
    }

    public int getInTimeHours() {
        return inTimeHours;
    }

    public void setInTimeHours(int inTimeHours) {
        this.inTimeHours = inTimeHours;
    }

    /**
     * inHours is a field of its own, separate from inTimeHours, and neither setter updates the
     * other.
     */
    public int getInHours() {
        return inHours;
    }

    public void setInHours(int inHours) {
        this.inHours = inHours;
    }

    public int getInMinute() {
        return inMinute;
    }

    public void setInMinute(int inMinute) {
        this.inMinute = inMinute;
    }

    public String getInTimeAm_Pm() {
        return inTimeAm_Pm;
    }

    public void setInTimeAm_Pm(String inTimeAm_Pm) {
        this.inTimeAm_Pm = inTimeAm_Pm;
    }

    /**
     * The inTimeAm_Pm and inTimeDayStatus strings are stored freely; nothing checks them against
     * the hour values.
     */
    public String getInTimeDayStatus() {
        return inTimeDayStatus;
    }

    public void setInTimeDayStatus(String inTimeDayStatus) {
        this.inTimeDayStatus = inTimeDayStatus;
    }

    public void setOutTimeHours(int outTimeHours) {
        this.outTimeHours = outTimeHours;
    }

    public String getOutTimeMunite() {
        return outTimeMunite;
    }

    public void setOutTimeMunite(String outTimeMunite) {
        this.outTimeMunite = outTimeMunite;
    }

    /**
     * Second setter for the same field as setOutTimeMunite, so whichever of the two is called last
     * decides what getOutTimeMunite returns.
     */
    public void setOutTimeMinute(String outTimeMunite) {
        this.outTimeMunite = outTimeMunite;
    }

    public String getOutTimeAm_Pm() {
        return outTimeAm_Pm;
    }

    public void setOutTimeAm_Pm(String outTimeAm_Pm) {
        this.outTimeAm_Pm = outTimeAm_Pm;
    }

    public String getOutTimeDayStatus() {
        return outTimeDayStatus;
    }

    public void setOutTimeDayStatus(String outTimeDayStatus) {
        this.outTimeDayStatus = outTimeDayStatus;
    }

    /**
     * Button titles and drawable ints are stored exactly as given, so each record carries its own
     * values.
     */
    public String getBtnTitle_Done() {
        return btnTitle_Done;
    }

    public void setBtnTitle_Done(String btnTitle_Done) {
        this.btnTitle_Done = btnTitle_Done;
    }

    public int getBtnDrawable_Done() {
        return btnDrawable_Done;
    }

    public void setBtnDrawable_Done(int btnDrawable_Done) {
        this.btnDrawable_Done = btnDrawable_Done;
    }

    public String getBtnTitle_Reset() {
        return btnTitle_Reset;
    }

    public void setBtnTitle_Reset(String btnTitle_Reset) {
        this.btnTitle_Reset = btnTitle_Reset;
    }

    public int getBtnDrawable_Reset() {
        return btnDrawable_Reset;
    }

    public void setBtnDrawable_Reset(int btnDrawable_Reset) {
        this.btnDrawable_Reset = btnDrawable_Reset;
    }

    public int getBtnResetVisiblity() {
        return btnResetVisiblity;
    }

    /**
     * btnResetVisiblity is an unchecked int, like the other visibility fields.
     */
    public void setBtnResetVisiblity(int btnResetVisiblity) {
        this.btnResetVisiblity = btnResetVisiblity;
    }

    /**
     * Returns the same field that same-package code can also assign directly, so the value may
     * change without setShiftInTime being called.
     */
    public String getShiftInTime() {
        return shiftInTime;
    }

    public void setShiftInTime(String shiftInTime) {
        this.shiftInTime = shiftInTime;
    }

    public String getShiftOutTime() {
        return shiftOutTime;
    }

    public void setShiftOutTime(String shiftOutTime) {
        this.shiftOutTime = shiftOutTime;
    }

    /**
     * shiftHalfTime is private, unlike shiftInTime and shiftOutTime, so it changes only through
     * setShiftHalfTime.
     */
    public String getShiftHalfTime() {
        return shiftHalfTime;
    }

    public void setShiftHalfTime(String shiftHalfTime) {
        this.shiftHalfTime = shiftHalfTime;
    }

    /**
     * stateId and state_name are independent; setting the id does not fill in the name.
     */
    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public void setInTimeMunite(String inTimeMunite) {
        this.inTimeMunite = inTimeMunite;
    }

    /**
     * Writes the same field as setInTimeMunite, so the later of the two calls wins.
     */
    public void setInTimeMinute(String inTimeMunite) {
        this.inTimeMunite = inTimeMunite;
    }

    public String getInTimeMunite() {
        return inTimeMunite;
    }

    /**
     * Starts at 0 and changes only through setOldInTimeHours.
     */
    public int getOldInTimeHours() {
        return oldInTimeHours;
    }

    public void setOldInTimeHours(int oldInTimeHours) {
        this.oldInTimeHours = oldInTimeHours;
    }

    public int getOldOutTimeHours() {
        return oldOutTimeHours;
    }

    /**
     * One-line setter with the same behaviour as the others: the value is stored without checks.
     */
    public void setOldOutTimeHours(int oldOutTimeHours) {this.oldOutTimeHours = oldOutTimeHours;}

    public String getOldInTimeMinute() {
        return oldInTimeMinute;
    }

    public void setOldInTimeMinute(String oldInTimeMinute) {
        this.oldInTimeMinute = oldInTimeMinute;
    }

    public String getOldOutTimeMinute() {
        return oldOutTimeMinute;
    }

    public void setOldOutTimeMinute(String oldOutTimeMinute) {
        this.oldOutTimeMinute = oldOutTimeMinute;
    }

    /**
     * Kept apart from intime_remark; neither setter fills the other.
     */
    public String getIntime_system_remark() {
        return intime_system_remark;
    }

    public void setIntime_system_remark(String intime_system_remark) {
        this.intime_system_remark = intime_system_remark;
    }

    public String getOld_employee_code() {
        return old_employee_code;
    }

    /**
     * Stored verbatim; nothing here relates it to id, userId or any other identifier.
     */
    public void setOld_employee_code(String old_employee_code) {
        this.old_employee_code = old_employee_code;
    }
}
