// Stand-in for the auto-size SDK's settings (com.taobao.android.autosize.TBAutoSizeConfig): the activities to size, the design
// width and the screen's own density, taken when first asked for.
package com.taobao.android.autosize;

import android.content.res.Resources;

import java.util.HashSet;
import java.util.Set;

public class TBAutoSizeConfig {
    private static final TBAutoSizeConfig INSTANCE = new TBAutoSizeConfig();
    private final Set<String> autoSizeActivities = new HashSet<>();
    private float designWidthInDp = 375f;
    private final float initDensity = Resources.getSystem().getDisplayMetrics().density;

    public static TBAutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public Set<String> getAutoSizeActivities() {
        return autoSizeActivities;
    }

    public float getDesignWidthInDp() {
        return designWidthInDp;
    }

    public void setDesignWidthInDp(float designWidthInDp) {
        this.designWidthInDp = designWidthInDp;
    }

    public float getInitDensity() {
        return initDensity;
    }
}
