/*
 * Plain data holder for one leave row, with separate getters and setters and no logic. The request
 * fragment fills only the dates, status label, color, drawable, numeric leave id, leave type and
 * day count. The other fields keep their Java defaults unless other code sets them.
 */
package com.rensatra.android.sara.leaveapplication.model;

public class leave {

    private String request_id;

    public String getLeave_id() {
        return leave_id;
    }

    public void setLeave_id(String leave_id) {
        this.leave_id = leave_id;
    }

    /**
     * A String id kept apart from the int leaveId and the String id field; setting one does not
     * change the others.
     */
    private String leave_id;



    private String name;
    private String status;
    /**
     * Hold already formatted display text, not parsed dates.
     */
    private String frome, to;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFrome() {
        return frome;
    }

    public void setFrome(String frome) {
        this.frome = frome;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    /**
     * Android drawable resource id for the status chip background.
     */
    private int drawable;
    private String avatar;
    /**
     * Starts at 0 until a caller sets a version.
     */
    private long avatarVersion = 0;
    private String mobile;
    private String email;
    /**
     * Plain int fields that start at 0; nothing in this class maps them to View visibility
     * constants.
     */
    private int _txt_status_visiblity, _txt_check_visiblity, _txt_cross_visiblity;
    /**
     * leaveday is text so it can hold either "1/2" or a whole day count such as "3".
     */
    private String _txt_status_approve, leaveday, typeOfLeave;

    public String getLeaveday() {
        return leaveday;
    }

    public void setLeaveday(String leaveday) {
        this.leaveday = leaveday;
    }


    private String reasone, days, id, halfDayType;
    /**
     * Packed ARGB color int, as produced by Color.parseColor, for the status text.
     */
    private int color;

    public String getCostcenter() {
        return costcenter;
    }

    public void setCostcenter(String costcenter) {
        this.costcenter = costcenter;
    }

    private String costcenter;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String get_txt_status_approve() {
        return _txt_status_approve;
    }

    public void set_txt_status_approve(String _txt_status_approve) {
        this._txt_status_approve = _txt_status_approve;
    }

    public int get_txt_status_visiblity() {
        return _txt_status_visiblity;
    }

    public void set_txt_status_visiblity(int _txt_status_visiblity) {
        this._txt_status_visiblity = _txt_status_visiblity;
    }

    public int get_txt_check_visiblity() {
        return _txt_check_visiblity;
    }

    public void set_txt_check_visiblity(int _txt_check_visiblity) {
        this._txt_check_visiblity = _txt_check_visiblity;
    }

    public int get_txt_cross_visiblity() {
        return _txt_cross_visiblity;
    }

    public void set_txt_cross_visiblity(int _txt_cross_visiblity) {
        this._txt_cross_visiblity = _txt_cross_visiblity;
    }

    public String getReasone() {
        return reasone;
    }

    public void setReasone(String reasone) {
        this.reasone = reasone;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getTypeOfLeave() {
        return typeOfLeave;
    }

    public void setTypeOfLeave(String typeOfLeave) {
        this.typeOfLeave = typeOfLeave;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    /**
     * Numeric id that the fragment puts into the detail intent as the "id" extra.
     */
    private int leaveId;

    public int getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(int leaveId) {
        this.leaveId = leaveId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubLeaveId() {
        return subLeaveId;
    }

    public void setSubLeaveId(String subLeaveId) {
        this.subLeaveId = subLeaveId;
    }

    private String subLeaveId;

    private int menueItemDisable;

    public int getMenueItemDisable() {
        return menueItemDisable;
    }

    public void setMenueItemDisable(int menueItemDisable) {
        this.menueItemDisable = menueItemDisable;
    }


    public long getAvatarVersion() {
        return avatarVersion;
    }

    public void setAvatarVersion(long avatarVersion) {
        this.avatarVersion = avatarVersion;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Lowercase setter name; the matching getter is getColor.
     */
    public void setcolor(int color) {
        this.color = color;
    }

    public void setHalfDayType(String halfDayType) {
        this.halfDayType = halfDayType;
    }

    public int getColor() {
        return color;
    }

    public String getHalfDayType() {
        return halfDayType;
    }

    public int getDrawable() {
        return drawable;
    }
}
