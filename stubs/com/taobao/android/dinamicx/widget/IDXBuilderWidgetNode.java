// Stand-in for the DinamicX engine's widget-node factory type: registered by the app under a hashed tag.
package com.taobao.android.dinamicx.widget;

public interface IDXBuilderWidgetNode {
    DXWidgetNode build(Object args);
}
