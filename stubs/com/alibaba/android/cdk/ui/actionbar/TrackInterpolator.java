// Stand-in for the UI kit's item-track interpolator (missing from the tree): an overshooting ease-out.
package com.alibaba.android.cdk.ui.actionbar;

import android.view.animation.Interpolator;

class TrackInterpolator implements Interpolator {
    private final ActionViewBase owner;

    TrackInterpolator(ActionViewBase owner) {
        this.owner = owner;
    }

    @Override
    public float getInterpolation(float t) {
        final float inner = (t * 1.55f) - 1.1f;
        return 1.2f - inner * inner;
    }
}
