/*
 * Base for bridge plugins that read an event's JSON parameters. Each typed getter returns the
 * caller's default when the event or key is null or the key is absent; the short forms use null,
 * -1 and -1.0. parseParams instead converts the whole parameter object into a given class through
 * fastjson and returns null on any failure.
 */
package com.alipay.android.phone.multimedia.apmmodelmanager.api.h5.base;

import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.multimedia.apmmodelmanager.utils.Logger;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5SimplePlugin;

public class H5BaseSimplePlugin extends H5SimplePlugin {
  private static final String TAG = "H5BaseSimplePlugin";

  protected String getStringParam(H5Event event, String key) {
    return getStringParam(event, key, null);
  }

  protected String getStringParam(H5Event event, String key, String defaultValue) {
    // Only key presence is tested, so a key that maps to null returns null rather than the
    // default.
    if (event == null || key == null || !event.getParam().containsKey(key)) {
      return defaultValue;
    }
    return event.getParam().getString(key);
  }

  protected int getIntParam(H5Event event, String key) {
    return getIntParam(event, key, -1);
  }

  protected int getIntParam(H5Event event, String key, int defaultValue) {
    // A present key whose value is null yields 0 from getIntValue, not defaultValue.
    if (event == null || key == null || !event.getParam().containsKey(key)) {
      return defaultValue;
    }
    return event.getParam().getIntValue(key);
  }

  protected double getDoubleParam(H5Event event, String key) {
    return getDoubleParam(event, key, -1);
  }

  protected double getDoubleParam(H5Event event, String key, double defaultValue) {
    if (event == null || key == null || !event.getParam().containsKey(key)) {
      return defaultValue;
    }
    return event.getParam().getDoubleValue(key);
  }

  protected <T> T parseParams(H5Event h5Event, Class<T> tClass) {
    if (h5Event == null || h5Event.getParam() == null || tClass == null) {
      return null;
    }
    T t = null;
    try {
      // The params are written to a JSON string and parsed back, so the target class's @JSONField
      // names decide which keys fill which fields; an exception is logged and null is returned.
      t = JSON.parseObject(h5Event.getParam().toJSONString(), tClass);
    } catch (Exception e) {
      Logger.error(TAG, "parse params e, param: " + h5Event.getParam() + ", clazz: " + tClass, e);
    }
    return t;
  }
}
