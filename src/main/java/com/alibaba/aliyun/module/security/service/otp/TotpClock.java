package com.alibaba.aliyun.module.security.service.otp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Current time shifted by a correction, in minutes, stored in shared preferences and cached in
 * memory.
 */
public class TotpClock implements SharedPreferences.OnSharedPreferenceChangeListener {

  public final static String timeCorrectionKey = "timeCorrectionMinutes";

  public final SharedPreferences preferences;
  public final Object correctionLock = new Object();
  public Integer cachedCorrectionMinutes;

  public TotpClock(Context context) {
    preferences = PreferenceManager.getDefaultSharedPreferences(context);
    preferences.registerOnSharedPreferenceChangeListener(this);
  }

  public long currentTimeMillis() {
    // Correction is in minutes; for example, -2 gives -2 × 60000 = -120000 ms.
    return System.currentTimeMillis() + getTimeCorrectionMinutes() * 60000;
  }

  public int getTimeCorrectionMinutes() {
    // Check for a cached value to avoid hitting the disk every time.
    synchronized (correctionLock) {
      if (cachedCorrectionMinutes == null) {
        // Try reading as an int, since that's how we store it now.
        try {
          // The lazy read runs under the lock, so concurrent callers load the preference only
          // once.
          cachedCorrectionMinutes = preferences.getInt(timeCorrectionKey, 0);
        } catch (ClassCastException e) {
          // If the old version was saved as a string, read that and convert to an int.
          cachedCorrectionMinutes = Integer.valueOf(preferences.getString(timeCorrectionKey, "0"));
        }
      }
      return cachedCorrectionMinutes;
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Only the correction key clears the cache; other preference changes leave it untouched.
    if (key != null && key.equals(timeCorrectionKey)) {
      // Setting has changed. The new value will be read lazily the next time the value is
      // needed.
      synchronized (correctionLock) {
        cachedCorrectionMinutes = null;
      }
    }
  }

  public void setTimeCorrectionMinutes(int timeCorrectionMinutes) {
    synchronized (correctionLock) {
      // commit() writes synchronously, so the stored value is already updated when the cache is
      // cleared.
      preferences.edit().putInt(timeCorrectionKey, timeCorrectionMinutes).commit();

      // Reset the cached value, it will be updated on the next call to getTimeCorrectionMinutes().
      cachedCorrectionMinutes = null;
    }
  }

}
