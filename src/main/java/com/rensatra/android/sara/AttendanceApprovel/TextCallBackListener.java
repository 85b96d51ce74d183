/*
 * Lets list rows report edited in-time and out-time remarks by adapter position.
 */
package com.rensatra.android.sara.AttendanceApprovel;

public interface TextCallBackListener {
       void updateIntimeRemark(int postion,String remark);
       void updateOutTimeRemark(int position,String outremark);

}
