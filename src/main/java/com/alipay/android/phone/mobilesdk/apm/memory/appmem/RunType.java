package com.alipay.android.phone.mobilesdk.apm.memory.appmem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The memory monitor's collection kinds (absent from the first commit): start, end, poll, app changed (1 to 4). */
@Retention(RetentionPolicy.SOURCE)
public @interface RunType {
}
