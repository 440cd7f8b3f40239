// Stand-in for DinamicX's calendar day-text placement; the attributes only keep the value set.
package com.taobao.android.dinamicx.widget.calander;

public enum CalendarDateTextGravity {
    TOP, CENTER, BOTTOM
}
