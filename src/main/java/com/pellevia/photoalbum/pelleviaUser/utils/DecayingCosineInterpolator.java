/*
 * Interpolator returning 1 - e^(-t/damping)*cos(frequency*t): it starts at 0 and swings around 1
 * with shrinking amplitude; with damping 1 and frequency 10, t=1 gives about 1.31, an overshoot.
 */
package com.pellevia.photoalbum.pelleviaUser.utils;

import android.view.animation.Interpolator;

public final class DecayingCosineInterpolator implements Interpolator {

    private double damping = 1.0d;
    private double frequency = 10.0d;

    public DecayingCosineInterpolator(double _damping, double _frequency) {
        this.damping = _damping;
        this.frequency = _frequency;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (-1.0 * Math.pow(Math.E, input / -this.damping)
                * Math.cos(this.frequency * input) + 1);
    }

}
