/*
 * Maps animation time to a damped cosine, 1 - e^(-t/amplitude)·cos(frequency·t), so output starts
 * at 0, swings past 1 and settles toward 1, giving a bounce.
 */
package com.rensatra.android.sara.AccountManager;

import android.view.animation.Interpolator;

class MyBounceInterpolator implements Interpolator {
    private double mAmplitude;
    private double mFrequency;

    MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
