package com.ali.money.shield.mssdk.app.util.traffic;

import android.content.Context;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;

/**
 * Network traffic statistics utility.
 *
 */
public class TrafficStatsUtil {

  /**
   * Logger tag.
   */
  public static final String LOG_TAG = "MSTrafficStats";

  /**
   * Get traffic data for given process.
   *
   * @param context Application context.
   * @param uid Application UID.
   * @return A {@link JSONObject} contains:
   * <li>Key "tfcReceive": Received bytes.</li>
   * <li>Key "tfcSend": Sent bytes.</li>
   * <li>Key "tfcElapsed": Elapsed realtime.</li>
   * <li>Key "tfcCurrentTime": Current time in milliseconds.</li>
   */
  public static JSONObject getAppTrafficStats(Context context, int uid) {
    JSONObject jsonObject = new JSONObject();

    long trafficReceive = 0;
    long trafficSend = 0;
    // Try each implementation until one reports traffic.
    for (int i = 0; i < 3; i++) {
      // Types 0 to 2 are tried in order. The loop stops at the first one whose received or sent
      // count is positive.
      trafficReceive = TrafficStatsFactory.create(i).getUidRxBytes(uid);
      trafficSend = TrafficStatsFactory.create(i).getUidTxBytes(uid);
      if (trafficReceive > 0 || trafficSend > 0) {
        break;
      }
    }

    // If no implementation reports positive traffic, the values from type 2 are the ones stored.
    jsonObject.put("tfcReceive", trafficReceive);
    jsonObject.put("tfcSend", trafficSend);
    // Amount of elapsed time since the last boot, including time spent in sleep.
    jsonObject.put("tfcElapsed", SystemClock.elapsedRealtime());
    // Unlike tfcElapsed, wall-clock time can jump when the device clock is changed.
    jsonObject.put("tfcCurrentTime", System.currentTimeMillis());

    return jsonObject;
  }
}
