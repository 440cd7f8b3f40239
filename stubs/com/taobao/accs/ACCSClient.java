// Stand-in for the ACCS push channel's client (com.taobao.accs.ACCSClient): keeps the app's receiver and bound user; with no server, pushes come only through deliver().
package com.taobao.accs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taobao.accs.base.TaoBaseService;

public class ACCSClient {
    public static final int SUCCESS = 200;
    private static final ACCSClient INSTANCE = new ACCSClient();

    private volatile IAppReceiver receiver;
    private volatile String appKey;
    private volatile String userId;

    public static ACCSClient getAccsClient() {
        return INSTANCE;
    }

    public void bindApp(String ttid, IAppReceiver appReceiver) {
        this.appKey = ttid;
        this.receiver = appReceiver;
        if (appReceiver != null) {
            appReceiver.onBindApp(SUCCESS);
        }
    }

    public void bindUser(String uid) {
        this.userId = uid;
        IAppReceiver r = receiver;
        if (r != null) {
            r.onBindUser(uid, SUCCESS);
        }
    }

    public void unbindUser() {
        this.userId = null;
        IAppReceiver r = receiver;
        if (r != null) {
            r.onUnbindUser(SUCCESS);
        }
    }

    public String getUserId() {
        return userId;
    }

    public IAppReceiver getReceiver() {
        return receiver;
    }

    /**
     * Hands one pushed message to the service that the app's receiver names for serviceId (started
     * with the message in its intent); with no such service the receiver's onData gets it. false
     * when no app is bound.
     */
    public boolean deliver(Context context, String serviceId, String dataId, byte[] data) {
        IAppReceiver r = receiver;
        if (r == null) {
            return false;
        }
        String service = r.getService(serviceId);
        if (TextUtils.isEmpty(service)) {
            r.onData(userId, dataId, data);
            return true;
        }
        Intent intent = new Intent().setClassName(context, service)
                .putExtra(TaoBaseService.EXTRA_COMMAND, TaoBaseService.COMMAND_DATA)
                .putExtra(TaoBaseService.EXTRA_SERVICE_ID, serviceId)
                .putExtra(TaoBaseService.EXTRA_USER_ID, userId)
                .putExtra(TaoBaseService.EXTRA_DATA_ID, dataId)
                .putExtra(TaoBaseService.EXTRA_DATA, data);
        context.startService(intent);
        return true;
    }
}
