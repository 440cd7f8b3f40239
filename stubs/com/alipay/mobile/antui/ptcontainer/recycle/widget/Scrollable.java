// Stand-in for the UI kit's nested-scroll child: scrolls itself by a distance and says how much it took.
package com.alipay.mobile.antui.ptcontainer.recycle.widget;

public interface Scrollable {
    int scrollVerticallyBy(int dy, int[] lastDownLocation);

    int scrollHorizontallyBy(int dx, int[] lastDownLocation);
}
