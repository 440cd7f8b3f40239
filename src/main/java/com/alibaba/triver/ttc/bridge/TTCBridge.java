/*
 * Exposes a bridge action, navigateToTTC, that opens a URL in a separate container activity. It
 * checks the calling activity and url and tags the url with the caller's app id. It then asks the
 * PushTTCExtension extension point for the activity class and gives it a chance to replace the
 * Intent. Finally it packs the app's start parameters and extra launch data into two nested
 * Bundles and starts the activity. Failures map to INVALID_PARAM or FORBIDDEN_ERROR, and success
 * is logged to RVMonitor and returns SUCCESS.
 */
package com.alibaba.triver.ttc.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;
import com.alibaba.triver.kit.api.utils.DisplayUtils;
import com.alibaba.triver.ttc.point.PushTTCExtension;

public class TTCBridge implements BridgeExtension {
  public TTCBridge() {
  }

  /**
   * Runs on the IDLE executor, as set by the ThreadType annotation. It returns FORBIDDEN_ERROR
   * when there is no ApiContext or activity, or when the extension gives no activity class. It
   * returns INVALID_PARAM for an empty url or when building the tagged url throws.
   */
  @AutoCallback
  @ActionFilter
  @ThreadType(ExecutorType.IDLE)
  public BridgeResponse navigateToTTC(@BindingNode(App.class) App app, @BindingApiContext ApiContext apiContext, @BindingParam("window") JSONObject windowInfo, @BindingParam("url") String url, @BindingParam("ttcInfo") String ttcInfo) {
    if (apiContext != null && apiContext.getActivity() != null) {
      if (TextUtils.isEmpty(url)) {
        return BridgeResponse.INVALID_PARAM;
      } else {
        Uri targetUri = Uri.parse(url);
        if (targetUri == null) {
          return BridgeResponse.INVALID_PARAM;
        } else {
          Uri tempPathInRelaseH5;
          try {
            // Passes the parsed url and the caller's app id, under fromAppId, to
            // DisplayUtils.appUrlQuery. Any exception ends the call with INVALID_PARAM before an
            // extension is created.
            JSONObject queryParams = new JSONObject();
            queryParams.put("fromAppId", apiContext.getAppId());
            tempPathInRelaseH5 = DisplayUtils.appUrlQuery(targetUri, queryParams);
          } catch (Exception e) {
            RVLogger.e("Triver:TTC", "append fromAppId error", e);
            return BridgeResponse.INVALID_PARAM;
          }

          // The extension must supply the container Activity class to launch, since the Intent is
          // built against it.
          PushTTCExtension pushExtension = ExtensionPoint.as(PushTTCExtension.class).create();
          Class<?> targetActivity = pushExtension.beforeCreateIntent();

          try {
            // A null class is logged locally and as a TTC_PUSH_ERROR monitor error. The call then
            // ends with FORBIDDEN_ERROR before any Intent exists.
            if (targetActivity == null) {
              throw new IllegalStateException("PushTTCExtension beforeCreateIntent need return Container Activity class!!!");
            }
          } catch (Exception e) {
            RVLogger.e("TTC", "beforeCreateIntent error", e);
            RVProxy.get(RVMonitor.class).errorLog("TTC_PUSH_ERROR", "PushTTCExtension beforeCreateIntent get null target", "TTC", app.getAppId(), null, null);
            return BridgeResponse.FORBIDDEN_ERROR;
          }

          Intent intent = new Intent(apiContext.getActivity(), targetActivity);
          intent.setData(tempPathInRelaseH5);
          // afterCreateIntent may hand back a replacement Intent, and a null return keeps the
          // original with its target class and data URI. Extras are added after this step, so they
          // land on whichever Intent is kept.
          Intent customIntent = ExtensionPoint.as(PushTTCExtension.class).create().afterCreateIntent(intent);
          if (customIntent != null) {
            intent = customIntent;
          }

          // extraParams carries ttcInfo, the optional window config converted to a Bundle, the
          // AppModel and, for a TriverActivity caller, its start token. Both bundles are nested in
          // the Intent extras under startParams and extraParams.
          Bundle startParams = app.getStartParams();
          Bundle extraParams = new Bundle();
          extraParams.putString("ttcInfo", ttcInfo);
          AppModel appModel = app.getData(AppModel.class);
          if (windowInfo != null) {
            extraParams.putBundle("window", JSONUtils.toBundle(windowInfo));
          }

          extraParams.putParcelable("appModel", appModel);
          // Only a TriverActivity provides a start token, so callers of any other activity type
          // send none.
          if (apiContext.getActivity() instanceof TriverActivity) {
            extraParams.putLong("startToken", ((TriverActivity)apiContext.getActivity()).getStartToken());
          }

          Bundle intentBundle = new Bundle();
          intentBundle.putBundle("startParams", startParams);
          intentBundle.putBundle("extraParams", extraParams);
          intent.putExtras(intentBundle);
          apiContext.getActivity().startActivity(intent);
          // The flow log is written only after startActivity returns without throwing.
          RVProxy.get(RVMonitor.class).flowLog("TTC_PUSH_FINISH", "navigateToTTC finish", "TTC", app.getAppId(), null, null);
          return BridgeResponse.SUCCESS;
        }
      }
    } else {
      return BridgeResponse.FORBIDDEN_ERROR;
    }
  }

  public void onInitialized() {
  }

  public void onFinalized() {
  }

  public Permission permit() {
    return null;
  }
}
