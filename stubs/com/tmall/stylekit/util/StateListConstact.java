// Stand-in for the style kit's StateListConstact: the view-state sets a selector background is keyed by.
package com.tmall.stylekit.util;

public final class StateListConstact {
    private StateListConstact() {}

    public static final int[] DISABLESTATE = {-android.R.attr.state_enabled};
    public static final int[] SELECTEDSTATE = {android.R.attr.state_selected};
    public static final int[] PRESSEDSTATE = {android.R.attr.state_pressed};
    public static final int[] NORMALSTATE = {};
}
