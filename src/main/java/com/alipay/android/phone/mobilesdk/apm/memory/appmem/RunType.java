package com.alipay.android.phone.mobilesdk.apm.memory.appmem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The memory monitor's collection kinds: start, end, poll, app changed (1 to 4). */
@Retention(RetentionPolicy.SOURCE)
public @interface RunType {
}
