// Stand-in for DinamicX's span that puts a line part at the line's top (its drawing is not in the tree): it keeps the
// line's top and bottom (from the baseline); the text draws unchanged.
package com.taobao.android.dinamicx.view.richtext.span;

public class VerticalTopSpan {
    public final int top;
    public final int bottom;

    public VerticalTopSpan(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }
}
