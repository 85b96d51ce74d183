/*
 * Holds one contact's record: identity, name, job and company details, avatar address and version,
 * admin flag, and device, login and location fields. The adapter reads the name, designation,
 * department, description, company, admin flag and avatar fields to draw a row, and the filter
 * matches on the name. Values come from the full constructor or the setters, and nothing here
 * checks them.
 */
package com.rensatra.android.sara.ContactManager.CmModal;

public class CmModal {

    private int userId;
    private int login_id;
    private String name;

    public String getDevicename() {
        return deviceName;
    }

    public void setDevicename(String devicename) {
        this.deviceName = devicename;
    }

    /**
     * None of the device, login, time and location fields is set by either constructor, so they
     * stay null or 0 until their setters run.
     */
    String deviceName;

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    int deviceType;

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    String loginTime;

    String updateTime;

    public double getLatitute() {
        return latitude;
    }

    public void setLatitute(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitute() {
        return longitude;
    }

    public void setLongitute(double longitude) {
        this.longitude = longitude;
    }

    /**
     * getLatitute and setLatitute work on latitude, and getLongitute and setLongitute work on
     * longitude; both default to 0.0.
     */
    double latitude, longitude;

    public int getIs_active() {
        return isActive;
    }

    public void setIs_active(int isActive) {
        this.isActive = isActive;
    }

    /**
     * Read and written through getIs_active and setIs_active.
     */
    int isActive;
    private String company_name;
    private String desc;
    private String designation;
    private String department_name;
    private String createdTime;
    /**
     * Defaults to 0, and the constructor leaves it there, so a new contact shows no admin marker
     * until setIsAdmin(1) is called.
     */
    private int isAdmin=0;
    private String avatar;

    public long getAvtarVersion() {
        return avtarVersion;
    }

    public void setAvtarVersion(long avtarVersion) {
        this.avtarVersion = avtarVersion;
    }

    /**
     * Defaults to 0. The adapter uses it in the avatar's image cache key, so changing it makes the
     * avatar load again.
     */
    private long avtarVersion=0L;

    /**
     * Returns the same field as getLogin_id.
     */
    public int getLoginId() {
        return login_id;
    }


    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getIsAdmin() {
        return this.isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * Leaves every field at its default: null for strings, and 0 for numbers and the admin flag.
     */
    public CmModal() {
    }

    /**
     * The argument order differs from the field order: name, designation, department_name, avatar,
     * company_name, desc. Swapping two String arguments still compiles but puts values in the
     * wrong fields.
     */
    public CmModal(
            int userId, int login_id,
            String name, String designation, String department_name,
            String avatar, String company_name, String desc, long avtarVersion) {
        this.userId = userId;
        this.login_id = login_id;
        this.name = name;
        this.company_name = company_name;
        this.desc = desc;
        this.avatar = avatar;
        this.designation = designation;
        this.department_name = department_name;

        this.avtarVersion = avtarVersion;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getLogin_id() {
        return login_id;
    }

    public void setLogin_id(int login_id) {
        this.login_id = login_id;
    }

    /**
     * The filter matches on this value and the adapter shows it as the title. A null name hides
     * the title and never matches a search.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
