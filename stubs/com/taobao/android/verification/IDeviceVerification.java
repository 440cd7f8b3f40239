// Stand-in for the verification SDK's host hook (com.taobao.android.verification.IDeviceVerification): the app's second-step check and notification shower.
package com.taobao.android.verification;

import androidx.core.app.NotificationCompat;

public interface IDeviceVerification {
    boolean isVerificationSet();

    void verify(String title, VerificationCallback callback);

    void notification(int notificationId, NotificationCompat.Builder builder);
}
