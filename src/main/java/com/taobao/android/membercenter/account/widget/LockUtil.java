/*
 * Circle hit test: true when the point, shifted by offset on both axes, lies strictly closer than
 * r to (ox, oy).
 */
package com.taobao.android.membercenter.account.widget;

public class LockUtil {
  public static boolean inCircle(float x, float y, float r, float ox, float oy, float offset) {
    return (Math.sqrt((x - ox + offset) * (x - ox + offset) + (y - oy + offset) * (y - oy + offset)) < r);
  }
}
