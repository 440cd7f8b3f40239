// Stand-in for DinamicX's span that centres a line part vertically (its drawing is not in the tree): it keeps the
// line's top and bottom (from the baseline) and the extra spacing; the text draws unchanged.
package com.taobao.android.dinamicx.view.richtext.span;

public class VerticalCenterSpan {
    public final int top;
    public final int bottom;
    public final int spacingAdd;

    public VerticalCenterSpan(int top, int bottom, int spacingAdd) {
        this.top = top;
        this.bottom = bottom;
        this.spacingAdd = spacingAdd;
    }
}
