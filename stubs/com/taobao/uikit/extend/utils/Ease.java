// Stand-in for the UI kit's easing curves, with the called ones only: the standard quartic ease-in-out and the
// back (overshooting) ease-out with the usual overshoot of 1.70158.
package com.taobao.uikit.extend.utils;

import android.view.animation.Interpolator;

public class Ease {
    public static class Quart {
        public static final Interpolator easeInOut = t -> {
            if (t < 0.5f) {
                return 8f * t * t * t * t;
            }
            float u = t - 1f;
            return 1f - 8f * u * u * u * u;
        };
    }

    public static class Back {
        private static final float S = 1.70158f;

        public static final Interpolator easeOut = t -> {
            float u = t - 1f;
            return u * u * ((S + 1f) * u + S) + 1f;
        };
    }
}
