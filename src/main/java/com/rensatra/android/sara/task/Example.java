/*
 * Gson model for a response whose "getTaskList" key holds an array of GetTaskList entries. The
 * list starts empty, so a response lacking that key leaves an empty list instead of null.
 */
package com.rensatra.android.sara.task;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Example {

    @Expose
    @SerializedName("getTaskList")
    private List<GetTaskList> getTaskList = new ArrayList<>();

    /**
     * 
     * @return
     *     The getTaskList
     */
    public List<GetTaskList> getGetTaskList() {
        return getTaskList;
    }

    /**
     * 
     * @param getTaskList
     *     The getTaskList
     */
    public void setGetTaskList(List<GetTaskList> getTaskList) {
        this.getTaskList = getTaskList;
    }

}
