// Stand-in for the DinamicX engine's layout node: a widget node whose children the app's layouts place.
package com.taobao.android.dinamicx.widget;

public class DXLayout extends DXWidgetNode {
    @Override
    public DXWidgetNode build(Object args) {
        return new DXLayout();
    }
}
