// Stand-in for the verification SDK's host hook (com.taobao.android.verification.IDeviceVerification): the app's second-step check and notification shower.
package com.taobao.android.verification;

import androidx.core.app.NotificationCompat;

public interface IDeviceVerification {
    boolean isVerificationSet();

    void verify(String title, VerificationCallback callback);

    void notification(int notificationId, NotificationCompat.Builder builder);

    /** Whether the app has started far enough to show a verification. */
    boolean isAppReady();

    void onAuthSuccess();

    void onAuthFail(int code, String msg);

    /** Another device became the master device; body is the message's text. */
    void onMasterDeviceKickOut(String body);
}
