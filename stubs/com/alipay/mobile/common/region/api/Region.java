// Stand-in for the region SDK's marker of a region code ("CN", ...).
package com.alipay.mobile.common.region.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Region {
}
