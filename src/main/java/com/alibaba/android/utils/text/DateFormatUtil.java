package com.alibaba.android.utils.text;

/** The date formats of {@link DateUtil}, under the name some callers use. */
public class DateFormatUtil extends DateUtil {
}
