package com.alibaba.aliyun.module.security.impl;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.module.security.service.enums.CheckType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.android.verification.IDeviceVerification;
import com.taobao.android.verification.VerificationCallback;
import com.taobao.android.verification.devicemanager.DeviceManagerErrorCode;

/**
 * The device manager's second check on this app: the signed-in user's gesture password, drawn on the security
 * service's pattern screen. It guards the login protection switch, a trusted device's removal and the sign-in
 * confirmations pushed to this device.
 */
public class DeviceVerificationImpl implements IDeviceVerification {
    private static final String CHANNEL = "device_verification";
    private final Context context;

    public DeviceVerificationImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isVerificationSet() {
        return ARouter.getInstance().navigation(SecurityService.class).isPatternSet(AppContext.getCurrentUid());
    }

    /** Passes when the pattern is drawn; a wrong or abandoned pattern fails as not passed. */
    @Override
    public void verify(String title, final VerificationCallback callback) {
        ARouter.getInstance().navigation(SecurityService.class).verification(AppContext.getCurrentUid(), CheckType.PATTERN,
                title, false, new SecurityCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFail(Object result) {
                        callback.onFail(DeviceManagerErrorCode.UNPASSED, String.valueOf(result));
                    }
                });
    }

    /** Shown while the device is locked, asking the user to open the app and confirm. */
    @Override
    public void notification(int notificationId, NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.security_protect),
                    NotificationManager.IMPORTANCE_HIGH));
            builder.setChannelId(CHANNEL);
        }
        manager.notify(notificationId, builder.setSmallIcon(R.drawable.ic_launcher_mini).build());
    }

    @Override
    public boolean isAppReady() {
        AppService appService = ARouter.getInstance().navigation(AppService.class);
        return appService != null && appService.isAppReady();
    }

    @Override
    public void onAuthSuccess() {
    }

    @Override
    public void onAuthFail(int code, String msg) {
    }

    /** Another device took over the protection: the security screens check the status again. */
    @Override
    public void onMasterDeviceKickOut(String body) {
        Bus.getInstance().send(context, new Message("SECURITY_DEVICE_KICK_OFF", null));
    }
}
