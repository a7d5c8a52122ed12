/*
 * Maps animation time to a progress value that swings around 1 and settles there, giving a bounce
 * effect.
 */
package com.it.applicationtemplates.utils;

import android.view.animation.Interpolator;

public class MyBounceInterpolato implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolato(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    // Damped cosine oscillation settling at 1
    @Override
    public float getInterpolation(float time) {
        // At time 0 this is -1·1·cos 0 + 1 = 0; a larger amplitude slows the decay, and frequency
        // sets how fast it swings.
        return (float)(-1 * Math.pow(Math.E, -time / mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
