/*
 * Holds five public string constants whose names mark push message fields: id, redirect target,
 * title, content and extras; the class has no behavior.
 */
package com.alibaba.aliyun.component;

import com.alibaba.android.utils.annotation.DoNotConfusion;

@DoNotConfusion
public class PushEntity {
    @DoNotConfusion
    public static final String MSG_ID = "id_";

    @DoNotConfusion
    public static final String ACTIVITY_REDIRECT = "target_";

    @DoNotConfusion
    public static final String TITLE = "push.title";

    @DoNotConfusion
    public static final String CONTENT = "push.content";

    @DoNotConfusion
    public static final String EXTS = "push.exts";
}
