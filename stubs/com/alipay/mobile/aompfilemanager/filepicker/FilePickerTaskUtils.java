// Stand-in for the mini-app file manager's task helpers: work on the framework's pools, replies on
// the main thread, and a path's file suffix.
package com.alipay.mobile.aompfilemanager.filepicker;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

public final class FilePickerTaskUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private FilePickerTaskUtils() {
    }

    public static void runOnWorker(Runnable task, TaskScheduleService.ScheduleType type) {
        TaskScheduleService service = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(TaskScheduleService.class.getName());
        if (service == null) {
            new Thread(task, "FilePicker-" + type).start();
        } else {
            service.acquireExecutor(type).execute(task);
        }
    }

    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** The text after the file name's last dot, or "" when it has none. */
    public static String getFileSuffix(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
