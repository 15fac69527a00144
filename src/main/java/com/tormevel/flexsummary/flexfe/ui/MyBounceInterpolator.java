/*
 * Animation interpolator that produces a damped oscillation that settles at 1, giving a bounce.
 */
package com.tormevel.flexsummary.flexfe.ui;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        /**
         * Computes 1 - e^(-t/amplitude)·cos(frequency·t). At t=0 this is 0. With amplitude 1 and
         * frequency 10, at t=1 it gives 1 + 0.368·0.839 ≈ 1.31.
         */
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                    Math.cos(mFrequency * time) + 1);
        }
    }
