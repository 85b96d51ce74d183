package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

/**
 * Tap on one file of a document row; ProfileAdapter2 hands over the file's model.
 */
public interface Item {
    void onTapItem(ProfileModels profileModels);
}
