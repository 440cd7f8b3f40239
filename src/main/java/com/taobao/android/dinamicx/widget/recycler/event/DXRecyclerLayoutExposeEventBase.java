/*
 * Carries one expose event for a list item. The event id goes to DXEvent. Index, data and duration
 * are kept in fields for the getters and are also put into a map of expression variables handed to
 * setArgs, so expressions can read them by the keys index, data and duration.
 */
package com.taobao.android.dinamicx.widget.recycler.event;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.expr_v2.DXExprVar;

import java.util.HashMap;
import java.util.Map;

public class DXRecyclerLayoutExposeEventBase extends DXEvent {

  protected int index;
  protected Object data;
  protected long duration;

  public DXRecyclerLayoutExposeEventBase(long eventId, int index, Object data, long duration){
    super(eventId);
    this.index = index;
    this.data = data;
    this.duration = duration;

    Map<String, DXExprVar> args = new HashMap<>();
    args.put("index", DXExprVar.ofInt(index));
    // A JSONObject is wrapped as an object variable and any other non-null value as a Java object,
    // so null data leaves no data key in the map.
    if (data instanceof JSONObject) {
      args.put("data", DXExprVar.ofObject((JSONObject) data));
    } else if (data instanceof Object) {
      // 可能是其他数据类型
      args.put("data", DXExprVar.ofJavaObject(data));
    }

    args.put("duration", DXExprVar.ofInt(duration));

    setArgs(args);
  }

  public Object getData() {
    return data;
  }

  public long getDuration() {
    return duration;
  }

  public int getIndex() {
    return index;
  }

  public String toStr() {
    return "DXRecyclerLayoutExposeEventBase{" +
            "index=" + index +
            ", duration=" + duration +
            '}';
  }
}
