// Stand-in for the UI kit's nested-scroll parent: keeps its scrollable children and passes scrolls to them.
package com.alipay.mobile.antui.ptcontainer.recycle.widget;

public interface ScrollableParent {
    void addScrollableChild(Scrollable child);

    void addScrollableChild(Scrollable child, int index);

    void removeScrollableChild(Scrollable child);

    void removeScrollableChildAt(int index);

    int getScrollableChildNum();

    int scrollVerticallyBy(int dy, int[] lastDownLocation);

    int scrollHorizontallyBy(int dx, int[] lastDownLocation);
}
