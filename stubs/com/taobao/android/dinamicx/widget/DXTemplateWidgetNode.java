// Stand-in for DinamicX's template node (com.taobao.android.dinamicx.widget.DXTemplateWidgetNode): a node standing for a
// whole sub-template, which containers lay out to fill their cell.
package com.taobao.android.dinamicx.widget;

public class DXTemplateWidgetNode extends DXWidgetNode {
}
