// Stand-in for the mini-app launcher's job annotation (com.taobao.windmill.bundle.container.launcher.LauncherMode): what a job
// does, the thread it asks for and its tracking names.
package com.taobao.windmill.bundle.container.launcher;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LauncherMode {
    String desc() default "";

    AbsLauncherJob.ThreadType thread() default AbsLauncherJob.ThreadType.Launcher;

    String tag() default "";

    String track() default "";
}
