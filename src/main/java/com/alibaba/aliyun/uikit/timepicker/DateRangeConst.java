/*
 * Builds lists of zero-padded month strings and year strings for date pickers, and returns null
 * instead of a list when the requested range is invalid.
 */
package com.alibaba.aliyun.uikit.timepicker;

import java.util.ArrayList;

public class DateRangeConst {

  //start <= end
  public static final ArrayList<String> buildMonths(int start, int end) {
    // Valid only for 1 <= start <= end <= 12. For example, buildMonths(3, 11) gives "03" through
    // "11", nine entries.
    if (start < 1 || end > 12 || start > end) {
      return null;
    }
    ArrayList<String> months = new ArrayList<>();
    try {
      while (start < end + 1) {
        if (start < 10) {
          months.add("0" + Integer.toString(start));
        } else {
          months.add(Integer.toString(start));
        }
        start++;
      }
    } catch (Exception e) {
    }

    return months;
  }

  //start <= end
  public static final ArrayList<String> buildYears(int start, int end) {
    // Only the lower bound of 1970 and the order are checked. For example, buildYears(2020, 2022)
    // yields "2020", "2021" and "2022".
    if (start < 1970 || start > end) {
      return null;
    }
    ArrayList<String> years = new ArrayList<>();
    try {
      while (start < end + 1) {
        years.add(Integer.toString(start));
        start++;
      }
    } catch (Exception e) {
    }

    return years;
  }

}
