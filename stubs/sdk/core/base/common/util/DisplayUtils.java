// Stand-in for the later face-check SDK generation's display helper (its core base library): the radius of the
// round camera preview, here a third of the screen's width (no layout of that SDK here).
package sdk.core.base.common.util;

import android.content.Context;

public final class DisplayUtils {
    public static float getPreviewRadius(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 3f;
    }
}
