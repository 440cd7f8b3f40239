/*
 * Exposes two JavaScript bridge actions to H5 pages. The start action reads Wi-Fi credentials, a
 * user id and a token from the event parameters and hands them to both AINetSoundConfig and
 * AINetSmartConfig, and the stop action halts both. onPrepare must register the action names with
 * the filter before handleEvent receives them, and every method first asks PatchProxy whether to
 * replace its body.
 */
package com.alipay.mobile.aompdevice.tmallgenie.h5plugin;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.alibaba.coin.module.AINetSmartConfig;
import com.alibaba.coin.module.AINetSoundConfig;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.instantrun.PatchProxyResult;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.IOException;

@Keep
public class H5TmallGeniePlugin extends H5SimplePlugin {

  /**
   * Bridge action names: onPrepare registers them, and handleEvent dispatches on exact string
   * equality with them.
   */
  public static final String PROVISION_START_LINK = "genieForTaobaoStartLink";
  public static final String PROVISION_STOP_LINK = "genieForTaobaoStopLink";
  public static final String TAG = "H5TmallGeniePlugin";

  /**
   * Passed to every PatchProxy.proxy call; when the returned result reports isSupported, the
   * method returns at once instead of running its own body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  public void onPrepare(H5EventFilter filter) {
    if (PatchProxy.proxy(new Object[]{filter}, this, changeQuickRedirect, false, "onPrepare(com.alipay.mobile.h5container.api.H5EventFilter)", new Class[]{H5EventFilter.class}, Void.TYPE).isSupported) {
      return;
    }
    super.onPrepare(filter);
    filter.addAction(PROVISION_START_LINK);
    filter.addAction(PROVISION_STOP_LINK);
  }

  @Override
  public boolean handleEvent(H5Event event, H5BridgeContext context) {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{event, context}, this, changeQuickRedirect, false, "handleEvent(com.alipay.mobile.h5container.api.H5Event,com.alipay.mobile.h5container.api.H5BridgeContext)", new Class[]{H5Event.class, H5BridgeContext.class}, Boolean.TYPE);
    if (proxy.isSupported) {
      return ((Boolean) proxy.result).booleanValue();
    }
    if (event == null) {
      context.sendError(event, H5Event.Error.INVALID_PARAM);
      return false;
    }
    Log.e("jdoe", "event.getAction():" + event.getAction());
    String action = event.getAction();
    if (PROVISION_START_LINK.equals(action)) {
      try {
        JSONObject param = event.getParam();
        String string = H5Utils.getString(param, "ssid");
        String string2 = H5Utils.getString(param, "password");
        String string3 = H5Utils.getString(param, "userId");
        String string4 = H5Utils.getString(param, "token");
        // All four values must be non-empty; if any is missing, nothing is started and
        // INVALID_PARAM goes back to the page.
        if (TextUtils.isEmpty(string) || TextUtils.isEmpty(string2) || TextUtils.isEmpty(string3) || TextUtils.isEmpty(string4)) {
          context.sendError(event, H5Event.Error.INVALID_PARAM);
        } else {
          // The same four values drive both components, sound first and then smart config, and
          // success is sent only after both calls return without a JSONException or IOException.
          AINetSoundConfig.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).startEncodeAndPlayAudio(string, string2, string3, string4);
          AINetSmartConfig.getInstance().startProvision(string, string2, string3, string4);
          context.sendSuccess();
        }
      } catch (JSONException e) {
        // Either exception is logged and reported as UNKNOWN_ERROR, so no success reply follows
        // it.
        H5Log.e(TAG, e);
        context.sendError(event, H5Event.Error.UNKNOWN_ERROR);
      } catch (IOException e2) {
        H5Log.e(TAG, e2);
        context.sendError(event, H5Event.Error.UNKNOWN_ERROR);
      }
    } else if (PROVISION_STOP_LINK.equals(action)) {
      // Stopping needs no parameters and replies with success once both components have been told
      // to stop.
      AINetSoundConfig.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext()).stopPlayAudio();
      AINetSmartConfig.getInstance().stopProvision();
      context.sendSuccess();
    }
    // Returns true for every non-null event, including actions other than the two registered ones.
    return true;
  }
}
