// Stand-in for DinamicX's pager widget (com.taobao.android.dinamicx.widget.DXViewPager): a layout node whose measured
// size its page adapters take as the pages' size; the widget's paging view is the engine's and is not made here.
package com.taobao.android.dinamicx.widget;

public class DXViewPager extends DXLayout {
}
