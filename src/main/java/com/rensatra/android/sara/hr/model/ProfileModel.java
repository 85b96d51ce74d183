/*
 * Carries one item's name, list position, View, Animation and display flags through plain getters
 * and setters, with no logic linking any of them.
 */
package com.rensatra.android.sara.hr.model;

import android.view.View;
import android.view.animation.Animation;

public class ProfileModel {

    private String name;
    /**
     * Holds whatever View reference is passed, so that view stays reachable for as long as this
     * object does.
     */
    private View view;
    private int position;

    private Animation animation;
    /**
     * Read and written through getB and setB; as a boxed Boolean it is null until set, and
     * unboxing it then throws a NullPointerException.
     */
    private Boolean rowState;
    /**
     * circleVisiblity and visiblity are plain ints stored without range checks.
     */
    private int circleVisiblity;
    private int visiblity;

    public Animation getAnimation() {
        return animation;
    }

    public Boolean getB() {
        return rowState;
    }

    public int getCircleVisiblity() {
        return circleVisiblity;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setB(Boolean rowState) {
        this.rowState = rowState;
    }

    public void setCircleVisiblity(int circleVisiblity) {
        this.circleVisiblity = circleVisiblity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getVisiblity() {
        return visiblity;
    }

    public void setVisiblity(int visiblity) {
        this.visiblity = visiblity;
    }

}
