// Stand-in for DinamicX's widget control-event centre (com.taobao.android.dinamicx.widget.event.DXControlEventCenter):
// passed to render tasks; no control event is sent here.
package com.taobao.android.dinamicx.widget.event;

public class DXControlEventCenter {
}
