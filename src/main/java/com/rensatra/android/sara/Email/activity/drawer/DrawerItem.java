/*
 * Holds one drawer entry's name and label-icon string, both fixed at construction; the adapter
 * picks icons by name, not labelIcon.
 */
package com.rensatra.android.sara.Email.activity.drawer;

public class DrawerItem {

    String itemName;
    String labelIcon;

    public DrawerItem(String itemName, String labelIcon) {
        super();
        this.itemName = itemName;
        this.labelIcon = labelIcon;

    }

    public String getItemName() {
        return itemName;
    }

    public String getLabelIcon() {
        return labelIcon;
    }


}
