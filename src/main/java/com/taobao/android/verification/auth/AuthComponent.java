/*
 * Receives login-authorization push messages, keeps them in a pending list and dispatches each one
 * by type: native device verification, a master-device-changed notice, a web login check, or a
 * native login-confirm page. A message that arrives while the screen is locked, or before the
 * device verification service reports ready, is marked state 2 and kept pending. An unlock
 * broadcast or the delayed retry chain later re-dispatches it through retryPending. Verification
 * results go to the server through sendAuthStatus, whose callback removes the matching pending
 * entry. The push path, the receiver, the retry handler and the activities all share the list,
 * which is a CopyOnWriteArrayList, so iteration works on a snapshot while entries are removed.
 */
package com.taobao.android.verification.auth;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallback;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.fastjson.JSON;
import com.taobao.android.verification.IDeviceVerification;
import com.taobao.android.verification.R;
import com.taobao.android.verification.VerificationCallback;
import com.taobao.android.verification.auth.model.AuthPushRequestBase;
import com.taobao.android.verification.auth.model.MtopDMUpdateVerifyStatusResponseData;
import com.taobao.android.verification.devicemanager.DeviceManagerComponent;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginStatus;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 登录授权pipeline
 */
public class AuthComponent {
    /**
     * Message type values compared against AccsMessageModel.type in dispatchWrapper; a message of
     * any other type is removed from the pending list.
     */
    public static final String NATIVE_VERIFY = "nativeVerify";
    public static final String MASTER_DEVICE_CHANGED = "masterDeviceChanged";
    public static final String LOGIN_CHECK_VERIFY = "loginCheckVerify";
    public static final String LOGIN_CONFIRM = "loginConfirm";

    /**
     * Source of PendingIntent request codes in showNotification; the first value used is 2,
     * because incrementAndGet runs before the value is read.
     */
    public static final AtomicInteger notificationIdCounter = new AtomicInteger(1);
    /**
     * Process-wide singleton; volatile so that the double-checked locking in getInstance publishes
     * a fully built object.
     */
    public volatile static AuthComponent instance = null;
    /**
     * Wrappers not yet finished. An entry leaves when it expires, is handled, has its token
     * removed by removePendingByToken, or when clearPending runs.
     */
    public List<AccsMessageModelWrapper> pendingMessages;

    /**
     * A message older than 120000 ms (2 * 60 * 1000) at dispatch time is discarded rather than
     * shown.
     */
    public final long timeoutMillis = 2 * 60 * 1000; // 2分钟
    /**
     * Delays in ms between readiness checks; a full chain waits 3 + 5 + 7 + 10 = 25 s before it
     * gives up.
     */
    public final int[] retryDelays = {3000, 5000, 7000, 10000};
    /**
     * Index into retryDelays, shared by every chain and reset to 0 when a chain ends.
     */
    public int retryCount = 0;

    public AuthComponent(final Context context) {
        this.pendingMessages = new CopyOnWriteArrayList<>();
        // The unlock receiver is registered once per instance, from the constructor.
        registerUserPresentReceiver(context);
    }

    public static AuthComponent getInstance(final Context context) {
        if (null == instance) {
            synchronized (AuthComponent.class) {
                if (null == instance) {
                    instance = new AuthComponent(context);
                }
            }
        }
        return instance;
    }

    public final void cancelNotification(Context context, int id) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }

    public final void clearPending() {
        pendingMessages.clear();
    }

    /**
     * Polls isAppReady after retryDelays[retryCount] ms. When ready, it re-dispatches deferred
     * messages with retry enabled; otherwise it advances retryCount and schedules again. After the
     * fourth miss, retryCount reaches 4, is reset, and retryPending runs without retry, so
     * deferred messages get one last dispatch that cannot start another chain.
     */
    public final void scheduleRetry(final Context context) {
        if (retryCount >= retryDelays.length) {
            retryCount = 0;
            retryPending(context, false);
            return;
        }
        // A no-argument Handler binds to the calling thread's Looper, so the delayed check runs on
        // that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DeviceManagerComponent.getInstance().getDeviceVerification().isAppReady()) {
                    retryCount = 0;
                    retryPending(context, true);
                } else {
                    retryCount++;
                    scheduleRetry(context);
                }
            }
        }, retryDelays[retryCount]);
    }

    /**
     * Routes one wrapper by its type. Deferred cases set state 2 and keep the entry; expired,
     * unknown or already-handled cases remove it. isEnableRetry decides whether an unready
     * verification service starts the delayed retry chain.
     */
    public void dispatchWrapper(final Context context, AccsMessageModelWrapper wrapper, boolean isEnableRetry) {
        if (null == wrapper) {
            return;
        }
        // 初始化失败
        if(DeviceManagerComponent.getInstance().getDeviceVerification() != null
                && !DeviceManagerComponent.getInstance().getDeviceVerification().isAppReady()){
            // State 2 marks the entry for retryPending to re-dispatch.
            wrapper.state = 2;
            if (isEnableRetry) {
                scheduleRetry(context);
            }
            return;
        }
        KeyguardManager km = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        if (TextUtils.equals(wrapper.accsMessageModel.type, NATIVE_VERIFY)) {
            // The age is measured from the message timestamp, which LoginAccsService sets to
            // arrival time when it is missing; for example, a message 150000 ms old exceeds 120000
            // and is dropped.
            if (System.currentTimeMillis() - wrapper.accsMessageModel.timestamp > timeoutMillis) {
                pendingMessages.remove(wrapper);
                return;
            }
            // While the screen is locked the verification UI is not started; notification 11 is
            // posted instead, and the entry waits for the unlock broadcast.
            if (km.inKeyguardRestrictedInputMode()) {
                wrapper.state = 2;
                showNotification(context, 11,
                        context.getString(R.string.com_ali_user_device_manager_native_verify_title),
                        context.getString(R.string.com_ali_user_device_manager_native_verify_content));
                return;
            }
            IDeviceVerification deviceVerification = DeviceManagerComponent.getInstance().getDeviceVerification();
            if (null != deviceVerification) {
                // The callback reads body from a clone taken here, so later reassignments on the
                // wrapper's model do not reach it.
                final AccsMessageModel copy = wrapper.accsMessageModel.clone();
                VerificationCallback callback = new VerificationCallback() {
                    @Override
                    public void onFail(final int state, String msg) {
                        cancelNotification(context, 11);
                        // The body is sent as htoken. The RPC callback then removes the pending
                        // entry whose token equals it, which matches when onMessageReceived filled
                        // token from body.
                        sendAuthStatus(context, copy.body, false);
                        // Failure state 1002 drops every pending message, not only this one.
                        if(state == 1002){
                            clearPending();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        cancelNotification(context, 11);
                        sendAuthStatus(context, copy.body, true);
                    }
                };
                // The wrapper stays pending until the sendAuthStatus callback removes it by token.
                deviceVerification.verify(wrapper.accsMessageModel.title, callback);
            } else {
                cancelNotification(context, 11);
                pendingMessages.remove(wrapper);
            }
        } else if (TextUtils.equals(wrapper.accsMessageModel.type, MASTER_DEVICE_CHANGED)) {
            // hid is compared as text with the logged-in user id; on a mismatch the message is
            // only removed.
            if (TextUtils.equals("" + wrapper.accsMessageModel.hid, Login.getUserId())) {
                // showNotification posts only while the screen is locked, so on an unlocked screen
                // only the kick-out callback takes effect.
                showNotification(context, 12,
                        context.getString(R.string.com_ali_user_device_manager_master_device_changed_title),
                        context.getString(R.string.com_ali_user_device_manager_master_device_changed_content));
                if (DeviceManagerComponent.getInstance().getDeviceVerification() != null) {
                    DeviceManagerComponent.getInstance().getDeviceVerification().onMasterDeviceKickOut(wrapper.accsMessageModel.body);
                }
            }
            pendingMessages.remove(wrapper);
        } else if (TextUtils.equals(wrapper.accsMessageModel.type, LOGIN_CHECK_VERIFY)) {
            if (System.currentTimeMillis() - wrapper.accsMessageModel.timestamp > timeoutMillis) {
                pendingMessages.remove(wrapper);
                return;
            }
            if (km.inKeyguardRestrictedInputMode()) {
                wrapper.state = 2;
                showNotification(context, 11,
                        context.getString(R.string.com_ali_user_device_manager_login_check_verify_title),
                        context.getString(R.string.com_ali_user_device_manager_native_verify_content));
                return;
            }
            // The message body is used as the URL of the web check page.
            startWebViewActivity(context, wrapper.accsMessageModel.body);
        } else if (TextUtils.equals(wrapper.accsMessageModel.type, LOGIN_CONFIRM)) {
            if (System.currentTimeMillis() - wrapper.accsMessageModel.timestamp > timeoutMillis) {
                pendingMessages.remove(wrapper);
                return;
            }
            if (km.inKeyguardRestrictedInputMode()) {
                wrapper.state = 2;
                // Uses id 13, separate from 11; retryPending cancels both before it re-dispatches.
                showNotification(context, 13,
                        context.getString(R.string.com_ali_user_device_manager_login_check_verify_title),
                        context.getString(R.string.com_ali_user_device_manager_native_verify_content));
                return;
            }
            if(LoginStatus.isUserLogin()){  // 已经登录了，不需要再弹授权页了
                pendingMessages.remove(wrapper);
                return;
            }
            // The activity gets the token and texts, reports CONFIRMED or CANCELED, and removes
            // this entry by token when it is destroyed.
            startAuthActivity(context, wrapper.accsMessageModel);
        } else {
            pendingMessages.remove(wrapper);
        }
    }

    /**
     * Entry point for parsed push messages. The token falls back to the body, so duplicate
     * detection and token-based removal have a key. A message with the same type and token as a
     * pending one is ignored.
     */
    public void onMessageReceived(Context context, AccsMessageModel model) {
        if (null == pendingMessages) {
            pendingMessages = new CopyOnWriteArrayList<>();
        }
        if(TextUtils.isEmpty(model.token) && !TextUtils.isEmpty(model.body)){
            model.token = model.body;
        }
        boolean isDuplicate = isDuplicate(model);
        if(isDuplicate){
            return;
        }
        AccsMessageModelWrapper wrapper = new AccsMessageModelWrapper();
        wrapper.accsMessageModel = model;
        // State 1 marks an entry that is being dispatched.
        wrapper.state = 1;
        pendingMessages.add(wrapper);
        dispatchWrapper(context, wrapper, true);
    }

    // 去重
    public final boolean isDuplicate(AccsMessageModel newModel){
        // A null model counts as a duplicate, so the caller drops it.
        if(newModel == null){
            return true;
        }

        Iterator<AccsMessageModelWrapper> pendingMessageIter = pendingMessages.iterator();
        while(pendingMessageIter.hasNext()){
            AccsMessageModelWrapper oldWrapper = pendingMessageIter.next();
            // Type and token together identify a message; the same token under another type is not
            // a duplicate.
            if(TextUtils.equals(oldWrapper.accsMessageModel.type, newModel.type) &&
               TextUtils.equals(oldWrapper.accsMessageModel.token, newModel.token)){
                return true;
            }
        }

        return false;
    }

    /**
     * ACTION_USER_PRESENT fires when the user unlocks the device. From API 33 a dynamic receiver
     * must declare whether it is exported, and this one only needs the system broadcast.
     */
    public final void registerUserPresentReceiver(Context context){
        IntentFilter userFilter = new IntentFilter();
        userFilter.addAction(Intent.ACTION_USER_PRESENT);
        if(Build.VERSION.SDK_INT >= 33){
            context.registerReceiver(new UserPresentReceiver(), userFilter, Context.RECEIVER_NOT_EXPORTED);
        }else{
            context.registerReceiver(new UserPresentReceiver(), userFilter);
        }
    }

    public void removePendingByToken(String token) {
        if (pendingMessages == null) {
            return;
        }
        // Iteration reads a snapshot, so removing inside the loop is allowed; only the first match
        // is removed.
        for (AccsMessageModelWrapper wrapper : pendingMessages) {
            if (TextUtils.equals(wrapper.accsMessageModel.token, token)) {
                pendingMessages.remove(wrapper);
                break;
            }
        }
    }

    /**
     * Launched from a non-activity context, so FLAG_ACTIVITY_NEW_TASK is set. If the launch fails,
     * the error is swallowed and the entry stays pending.
     */
    public final void startAuthActivity(Context context, AccsMessageModel model) {
        try {
            Intent intent = new Intent(context, AuthNativeActivity.class);
            intent.putExtra("title", model.title);
            intent.putExtra("subTitle", model.subTitle);
            intent.putExtra("content", model.content);
            intent.putExtra("token", model.token);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Builds the notification only while the keyguard is active, and hands it to the verification
     * service together with notificationId, the id that cancelNotification later uses. When the
     * screen is unlocked or there is no service, nothing is posted.
     */
    public final void showNotification(Context context, int notificationId, String title, String content) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (km.inKeyguardRestrictedInputMode()) {
            try {
                // A fresh counter value keeps each PendingIntent request code distinct, so
                // FLAG_UPDATE_CURRENT does not merge them.
                int id = notificationIdCounter.incrementAndGet();
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                Intent intent = new Intent();
                builder.setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(content)
                        .setTicker(content)
                        .setContentIntent(
                                PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                IDeviceVerification deviceVerification = DeviceManagerComponent.getInstance().getDeviceVerification();
                if (null != deviceVerification) {
                    deviceVerification.notification(notificationId, builder);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    public final void startWebViewActivity(Context context, String url) {
        try {
            Intent intent = new Intent(context, AuthWebViewActivity.class);
            intent.putExtra("UrlKey", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Cancels the lock-screen notifications, then re-dispatches every entry in state 2; entries in
     * state 1 are left alone.
     */
    public final void retryPending(final Context context, boolean isEnableRetry) {
        cancelNotification(context, 11);
        cancelNotification(context, 13);
        if (null == pendingMessages) {
            return;
        }
        try {
            // Walking from the end keeps unvisited indices valid when dispatchWrapper removes the
            // current entry; for example, with three entries, removing index 2 leaves indices 0
            // and 1 in place.
            for (int index = pendingMessages.size() - 1; index >= 0; index--) {
                AccsMessageModelWrapper wrapper = pendingMessages.get(index);
                if (wrapper.state == 2) {
                    wrapper.state = 1;
                    dispatchWrapper(context, wrapper, isEnableRetry);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reports the verification result for htoken to the server. On either RPC outcome it informs
     * the verification service and removes the pending entry; an RPC error is always reported as a
     * failure.
     */
    public final void sendAuthStatus(final Context context, final String htoken, final boolean success) {
        AuthPushRequestBase requestBase = new AuthPushRequestBase();
        requestBase.htoken = htoken;
        requestBase.success = success;
        RpcRequest rpcRequest = new RpcRequest();
        rpcRequest.API_NAME = "mtop.taobao.havana.appiv.onekey.updatestatus";
        rpcRequest.VERSION = "1.0";
        rpcRequest.NEED_ECODE = true;
        rpcRequest.NEED_SESSION = true;
        rpcRequest.addParam("verifyBaseInfo", JSON.toJSONString(requestBase));
        rpcRequest.requestSite = DataProviderFactory.getDataProvider().getSite();
        RpcService rpcService = ServiceFactory.getService(RpcService.class);
        rpcService.remoteBusiness(rpcRequest, MtopDMUpdateVerifyStatusResponseData.class, new RpcRequestCallback() {
            @Override
            public void onSuccess(RpcResponse rpcResponse) {
                if (success) {
                    DeviceManagerComponent.getInstance().getDeviceVerification().onAuthSuccess();
                } else {
                    DeviceManagerComponent.getInstance().getDeviceVerification().onAuthFail(-1, "verfication fail");
                }
                removePendingByToken(htoken);
            }

            @Override
            public void onError(RpcResponse rpcResponse) {
                DeviceManagerComponent.getInstance().getDeviceVerification().onAuthFail(-1, "verfication fail");
                removePendingByToken(htoken);
            }
        });
    }

    /**
     * On unlock it re-dispatches deferred messages, or first starts the retry chain when the
     * verification service exists but is not ready.
     */
    public class UserPresentReceiver extends BroadcastReceiver {
        public String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is stored in lastAction as well as checked.
            lastAction = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
                if(DeviceManagerComponent.getInstance().getDeviceVerification()!=null
                        && !DeviceManagerComponent.getInstance().getDeviceVerification().isAppReady()){
                    scheduleRetry(context);
                    return;
                }
                retryPending(context, true); // 此处重试
            }
        }
    }
}
