/*
 * Callback interface whose single method receives two ints, resid and pos, for a click.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail;

public interface ClickItem {

    public void onClick(int resid, int pos);
}
