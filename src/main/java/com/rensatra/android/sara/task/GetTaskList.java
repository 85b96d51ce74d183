/*
 * Gson model for one entry of the task list: each field is filled from the JSON key named in its
 * @SerializedName, covering the task text, type and status, name and avatar fields, login ids and
 * senior ids. Dates, status and flags are kept as the raw strings from the JSON; nothing here
 * parses them. Several fields have only getters, so after parsing they change only through Gson.
 */
package com.rensatra.android.sara.task;

import com.google.gson.annotations.SerializedName;

public class GetTaskList {

    /**
     * The active flag stays a String, in whatever form the JSON sends it.
     */
    @SerializedName("is_active")
    private String isActive;
    @SerializedName("unique_id")
    private String uniqueId;
    /**
     * Both timestamps stay unparsed Strings in the JSON's own format.
     */
    @SerializedName("createdAt")
    private String createdAt;
    @SerializedName("final_status")
    private String finalStatus;
    @SerializedName("last_name")
    private String last_name;
    @SerializedName("names")
    private String names;
    @SerializedName("task_heading")
    private String taskHeading;
    @SerializedName("task_description")
    private String taskDescription;
    /**
     * created_by is a String, while id and the senior ids are ints.
     */
    @SerializedName("created_by")
    private String createdBy;
    @SerializedName("task_type")
    private String taskType;
    @SerializedName("updatedAt")
    private String updatedAt;
    @SerializedName("end_date")
    private String end_date;
    /**
     * All assigned login ids arrive in one String; nothing in this class splits them.
     */
    @SerializedName("login_ids")
    private String login_ids;
    @SerializedName("first_name")
    private String first_name;
    @SerializedName("meAvatar")
    private String meAvatar;
    @SerializedName("middle_name")
    private String middle_name;
    /**
     * Defaults to "0" when the JSON has no meAvatarVersion key, since Gson builds the object
     * through the default constructor and only overwrites keys that appear.
     */
    @SerializedName("meAvatarVersion")
    private String meAvatarVersion="0";
    @SerializedName("avatar")
    private String avatar;
    /**
     * Int fields read 0 when their key is absent.
     */
    @SerializedName("seniorLogin_id")
    private int seniorLogin_id;

    /**
     * Same "0" default as meAvatarVersion when the key is missing.
     */
    @SerializedName("avatarVersion")
    private String avatarVersion="0";
    @SerializedName("id")
    private int id;
    @SerializedName("seniorUserId")
    private int seniorUserId;



    /**
     * 
     * @return
     *     The isActive
     */
    public String getIsActive() {
        return isActive;
    }

    /**
     * 
     * @param isActive
     *     The is_active
     */
    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    /**
     * 
     * @return
     *     The uniqueId
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * 
     * @param uniqueId
     *     The unique_id
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * 
     * @return
     *     The createdAt
     */
    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * 
     * @param createdAt
     *     The createdAt
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * 
     * @return
     *     The finalStatus
     */
    public String getFinalStatus() {
        return finalStatus;
    }

    /**
     * 
     * @param finalStatus
     *     The final_status
     */
    public void setFinalStatus(String finalStatus) {
        this.finalStatus = finalStatus;
    }

    /**
     * 
     * @return
     *     The last_name
     */
    public String getLast_name() {
        // last_name has no setter, like first_name, middle_name, names, end_date, login_ids and
        // both senior ids; they hold whatever Gson parsed.
        return last_name;
    }


    /**
     * 
     * @return
     *     The names
     */
    public String getNames() {
        return names;
    }

    /**
     * 
     * @return
     *     The taskHeading
     */
    public String getTaskHeading() {
        return taskHeading;
    }

    /**
     * 
     * @param taskHeading
     *     The task_heading
     */
    public void setTaskHeading(String taskHeading) {
        this.taskHeading = taskHeading;
    }

    /**
     * 
     * @return
     *     The taskDescription
     */
    public String getTaskDescription() {
        return taskDescription;
    }

    /**
     * 
     * @param taskDescription
     *     The task_description
     */
    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    /**
     * 
     * @return
     *     The createdBy
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /**
     * 
     * @param createdBy
     *     The created_by
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * 
     * @return
     *     The taskType
     */
    public String getTaskType() {
        return taskType;
    }

    /**
     * 
     * @param taskType
     *     The task_type
     */
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * 
     * @return
     *     The updatedAt
     */
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * 
     * @param updatedAt
     *     The updatedAt
     */
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     *
     * @return
     *     The end_date
     */
    public String getEnd_date() {
        return end_date;
    }

    /**
     *
     * @return
     *     The login_ids
     */
    public String getLogin_ids() {
        return login_ids;
    }

    /**
     *
     * @return
     *     The first_name
     */
    public String getFirst_name() {
        return first_name;
    }

    /**
     *
     * @return
     *     The meAvatar
     */
    public String getMeAvatar() {
        return meAvatar;
    }

    /**
     *
     * @return
     *     The middle_name
     */
    public String getMiddle_name() {
        return middle_name;
    }

    /**
     *
     * @return
     *     The meAvatarVersion
     */
    public String getMeAvatarVersion() {
        // Returns "0" unless the JSON or setMeAvatarVersion supplied another value.
        return meAvatarVersion;
    }

    /**
     *
     * @return
     *     The avatarVersion
     */
    public String getAvatarVersion() {
        return avatarVersion;
    }


    /**
     *
     * @return
     *     The avatar
     */
    public String getAvatar() {
        return avatar;
    }

    /**
     *
     * @return
     *     The id
     */
    public int getId() {
        return id;
    }

    /**
     *
     * @return
     *     The seniorUserId
     */
    public int getSeniorUserId() {
        return seniorUserId;
    }

    /**
     *
     * @return
     *     The seniorLogin_id
     */
    public int getSeniorLogin_id() {
        return seniorLogin_id;
    }



    /**
     * These setters, unlike those missing for the name and date fields, let the avatar data and id
     * be replaced after parsing.
     */
    public void setMeAvatar(String meAvatar) {
        this.meAvatar = meAvatar;
    }

    public void setId(int id) {
        this.id = id;
    }



    public void setMeAvatarVersion(String meAvatarVersion) {
        this.meAvatarVersion = meAvatarVersion;
    }


    public void setAvatarVersion(String avatarVersion) {
        this.avatarVersion = avatarVersion;
    }


    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
