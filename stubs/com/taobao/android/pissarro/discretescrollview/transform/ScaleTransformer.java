// Stand-in for the carousel's item scaling (com.taobao.android.pissarro.discretescrollview.transform.ScaleTransformer):
// items shrink toward the minimum scale as they leave the centre.
package com.taobao.android.pissarro.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer {
    private final float minScale;

    private ScaleTransformer(float minScale) {
        this.minScale = minScale;
    }

    /** fraction: 0 at the centre, 1 at the edge. */
    public void transformItem(View item, float fraction) {
        float scale = 1f - (1f - minScale) * fraction;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private float minScale = 0.8f;

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(minScale);
        }
    }
}
