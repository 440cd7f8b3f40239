/*
 * Looks up framework services by interface name and caches each instance found in a concurrent map
 * keyed by class, so later lookups skip the framework. executeInBackground uses this to run work
 * on the IO executor of the task scheduling service and returns false when that service cannot be
 * found.
 */
package com.alipay.android.phone.multimedia.apmmodelmanager.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Executor {
  private static Map<Class, Object> cache = new ConcurrentHashMap<>();

  public static <T> T getService(Class klass) {
    Object o = cache.get(klass);
    // Null results are not cached, so a service missing now is looked up again on the next call.
    if (o == null) {
      o = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
              .findServiceByInterface(klass.getName());
      if (o != null) {
        cache.put(klass, o);
      }
    }
    return (T) o;
  }

  public static boolean executeInBackground(Runnable runnable) {
    TaskScheduleService taskScheduleService = getService(TaskScheduleService.class);
    if (taskScheduleService != null) {
      taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(runnable);
      return true;
    }
    return false;
  }
}
