/*
 * Holds the fields of one notice: heading, details, company, start time, the author's display name
 * and designation, image and profile image strings, a counter and an int visibility value. Every
 * field is read and written through plain getters and setters, with no checks or derived values.
 */
package com.rensatra.android.sara.NoticeSection;

public class NoticeModel {
    private int ID;
    String heading;
    String details;
    String company;
    String startTime;
    int counter;
    String designation;
    String image;
    String displayName;
    String profileImage;
    private int visiblity;


    /**
     * The empty constructor lets callers create a blank instance and fill it field by field
     * through the setters.
     */
    public NoticeModel() {

    }

    public String getCompany() {
        return company;
    }

    public int getCounter() {
        return counter;
    }

    public String getDesignation() {
        return designation;
    }

    public String getDetails() {
        return details;
    }

    /**
     * The snake_case accessor pair reads and writes the camelCase displayName field.
     */
    public String getDisplay_name() {
        return displayName;
    }

    public String getHeading() {
        return heading;
    }

    public int getID() {
        return ID;
    }

    public String getImage() {
        return image;
    }

    public String getProfileImage() {
        return profileImage;
    }

    /**
     * Returns the start time exactly as stored, with no parsing or format check.
     */
    public String getStart_time() {
        return startTime;
    }

    /**
     * No range is enforced on this value; it returns whatever setVisiblity last stored, or 0 by
     * default.
     */
    public int getVisiblity() {
        return visiblity;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setDisplay_name(String display_name) {
        this.displayName = display_name;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setStart_time(String start_time) {
        this.startTime = start_time;
    }

    public void setVisiblity(int visiblity) {
        this.visiblity = visiblity;
    }
}
