/*
 * Holds the outcome of one network request as public fields. getParams flattens it into the map
 * that AES.sendMtopStat attaches to a page event, and MtopStat only fixes the result type to mtop.
 */
package com.alibaba.aes;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkStat {

  public static final String RTYPE_MTOP = "mtop";
  public String method;
  public String url;
  public boolean success;
  public String msg;
  public String code;
  public String status;
  public String duration;
  public String traceId;
  public String response;
  public String params;
  public String headers;
  public String body;
  public String resultType;

  public NetworkStat(String url, boolean success, String status, String duration, String resultType) {
    this.url = url;
    this.success = success;
    this.status = status;
    this.duration = duration;
    this.resultType = resultType;
  }

  /**
   * The keys url, success, status, duration, rtype, method and type=api are always put, even when
   * their values are null. The keys msg, code, trace_id, params, headers and body are put only
   * when their values are non-empty. Example: MtopStat("x", false, "500", "12") with nothing else
   * set yields url=x, success=false, status=500, duration=12, rtype=mtop, method=null and
   * type=api.
   */
  public Map<String, String> getParams() {
    HashMap<String, String> map = new HashMap<>();
    map.put("url", this.url);
    map.put("success", String.valueOf(this.success));
    if (!TextUtils.isEmpty(this.msg)) {
      map.put("msg", this.msg);
    }
    map.put("status", this.status);
    if (!TextUtils.isEmpty(this.code)) {
      map.put("code", this.code);
    }
    map.put("duration", this.duration);
    if (!TextUtils.isEmpty(this.traceId)) {
      map.put("trace_id", this.traceId);
    }
    if (!TextUtils.isEmpty(this.params)) {
      map.put("params", this.params);
    }

    if (!TextUtils.isEmpty(this.headers)) {
      map.put("headers", this.headers);
    }
    map.put("rtype", this.resultType);
    map.put("method", this.method);
    if (!TextUtils.isEmpty(this.body)) {
      map.put("body", this.body);
    }
    map.put("type", "api");
    return map;
  }

  static public class MtopStat extends NetworkStat {
    public MtopStat(String api, boolean success, String status, String duration) {
      super(api, success, status, duration, NetworkStat.RTYPE_MTOP);
    }
  }
}
