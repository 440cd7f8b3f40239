/*
 * Bridges Weex calls to WindVane plugins. The constructor registers an event listener with
 * WVEventService and a local broadcast receiver for "actionActivityResult", and destroy undoes
 * both. call creates a plugin entry manager on first use and hands it to the receiver, so activity
 * results arriving by broadcast reach the plugins. It then turns a JSON param with class, method
 * and data into a WindVane call, and success and failure both report to the same Weex callback.
 * The event listener forwards event 3013 to the current Weex instance as a global event.
 */
package com.alibaba.aliyun.weex.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.service.WVEventContext;
import android.taobao.windvane.service.WVEventListener;
import android.taobao.windvane.service.WVEventResult;
import android.taobao.windvane.service.WVEventService;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.aliyun.weex.module.mtop.WXWindVaneCallBack;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.HashMap;
import java.util.Map;

public class ALYWXWindVaneModule extends WXModule implements Destroyable {

  /**
   * Both helpers are created with the module and stay registered until destroy.
   */
  private ActivityResultReceive mActivityResultReceive = new ActivityResultReceive();
  private WeexEventListener mEventListener = new WeexEventListener();
  /**
   * Stays null until the first call that passes the checks below.
   */
  private WVPluginEntryManager mEntryManager;

  public ALYWXWindVaneModule() {
    WVEventService.getInstance().addEventListener(mEventListener);
    LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).registerReceiver(mActivityResultReceive, new IntentFilter("actionActivityResult"));
  }

  @WXModuleAnno
  public void call(String param,String callback){
    // Without an instance, a context or a param, the call returns silently and no callback is
    // sent.
    if(mWXSDKInstance ==null || mWXSDKInstance.getContext() == null || TextUtils.isEmpty(param)){
      return;
    }

    if(mEntryManager == null){
      // Built once with the first call's context; later calls reuse it.
      mEntryManager = new WVPluginEntryManager(mWXSDKInstance.getContext(),new AliyunWVUCWebview(mWXSDKInstance.getContext()));
      mActivityResultReceive.setEntryManager(mEntryManager);//传递Activity Result
    }

    if(mEventListener != null){
      // The listener gets its instance only here, so 3013 events reach Weex only after at least
      // one call.
      mEventListener.setInstance(mWXSDKInstance);
    }

    WVCallMethodContext methodContext = new WVCallMethodContext();
    // If parsing yields null, the method context keeps its unset fields and is still passed to
    // exCallMethod.
    JSONObject jsonmethod = JSON.parseObject(param);
    if(jsonmethod != null){
      methodContext.objectName = jsonmethod.getString("class");
      methodContext.methodName = jsonmethod.getString("method");
      methodContext.params = jsonmethod.getString("data");
    }

    // The same callback id is wrapped twice, so JS gets success and failure through one callback.
    WVJsBridge.getInstance().exCallMethod(mEntryManager,methodContext,new WXWindVaneCallBack(mWXSDKInstance.getInstanceId(),callback),
            new WXWindVaneCallBack(mWXSDKInstance.getInstanceId(),callback));
  }

  /**
   * 主要用于接收Activity返回的结果
   */
  static class ActivityResultReceive extends BroadcastReceiver{

    private WVPluginEntryManager entryManager;
    @Override
    public void onReceive(Context context, Intent intent) {
      if(entryManager != null){
        // Missing extras default to -1 for both codes.
        int requestCode = intent.getIntExtra("requestCode",-1);
        int resultCode = intent.getIntExtra("resultCode",-1);
        entryManager.onActivityResult(requestCode,resultCode,intent);
      }
    }

    public void setEntryManager(WVPluginEntryManager entryManager){
      this.entryManager = entryManager;
    }

    public void clear(){
      this.entryManager = null;
    }
  }

  static class WeexEventListener implements WVEventListener{

    private WXSDKInstance instance;

    @Override
    public WVEventResult onEvent(int what, WVEventContext wvEventContext, Object... extra) {
      try {
        // 3013: event forwarded to the Weex instance as a global event
        if(what == 3013 && extra != null && instance != null){
          Map<String, Object> data = new HashMap<>();
          // With fewer than three extras the event fires with an empty data map; otherwise the
          // JSON in extra[2] is copied key by key.
          if(extra.length >= 3){
            JSONObject jsonObject = JSON.parseObject(extra[2].toString());
            for(String key:jsonObject.keySet()){
              data.put(key,jsonObject.get(key));
            }
          }
          // A null event name becomes an empty string.
          instance.fireGlobalEventCallback(extra[1] == null ? "":extra[1].toString(),data);
        }
      } catch (Exception e) {
      }
      // Exceptions such as bad JSON or too few extras are swallowed, and the listener always
      // returns null.
      return null;
    }

    public void setInstance(WXSDKInstance instance){
      this.instance = instance;
    }

    public void clear(){
      this.instance = null;
    }
  }


  @Override
  public void destroy() {
    // Clearing the references first stops a late broadcast or event from reaching a dead instance.
    if(mActivityResultReceive != null){
      mActivityResultReceive.clear();
    }
    if(mEventListener != null){
      mEventListener.clear();
      WVEventService.getInstance().removeEventListener(mEventListener);
    }
    LocalBroadcastManager.getInstance(WXEnvironment.getApplication()).unregisterReceiver(mActivityResultReceive);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Activity results delivered straight to the module are forwarded to the plugins as well, not
    // only those arriving by broadcast.
    if(mEntryManager != null){
      mEntryManager.onActivityResult(requestCode,resultCode,data);
    }

  }
}
