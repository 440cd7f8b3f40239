/*
 * A login-screen variant that shows a bind fragment and reports leaving the screen through a local
 * PAUSE broadcast. onCreate sets up a HomeWatcher. Its listener finishes the activity on a short
 * Home press and broadcasts PAUSE on short and long presses. onRestart starts watching again and
 * onDestroy stops it. openLoginFragment replaces the parent's fragment choice with a bind fragment
 * built from intent extras, then reuses the parent's argument and commit helpers.
 */
package com.ali.user.mobile.ui.custom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ali.user.mobile.bind.TaobaoBindFragment;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.taobao.verify.Verifier;

public class BindActivity extends LoginActivity {

    public final String TAG = "BindActivity";
    boolean callback = false;
    private HomeWatcher mHomeWatcher;
    private BroadcastReceiver mHomeReceiver;

    public BindActivity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        mHomeWatcher.startWatch();
        super.onRestart();
    }

    /**
     * Reacts to the system-dialog close action. For any reason, known, unknown or missing, it logs
     * and then sends the local PAUSE broadcast.
     */
    class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String LOG_TAG = "HomeReceiver";
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private static final String SYSTEM_DIALOG_REASON_ASSIST = "assist";
        private static final String SYSTEM_DIALOG_REASON_LOCK = "lock";

        HomeWatcherReceiver() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            AliUserLog.i(LOG_TAG, "onReceive: action: " + action);
            // Only the close-system-dialogs action is handled. Any other action is logged and then
            // ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                AliUserLog.i(LOG_TAG, "reason: " + reason);

                // These reason branches only log and do not change what happens next.
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    // 短按Home键
                    AliUserLog.i(LOG_TAG, "homekey");
                } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    // 长按Home键 或者 activity切换键
                    AliUserLog.i(LOG_TAG, "long press home key or activity switch");
                } else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
                    // 锁屏
                    AliUserLog.i(LOG_TAG, "lock");
                } else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
                    AliUserLog.i(LOG_TAG, "assist");
                }

                // Sent after every reason branch, including when the reason extra is absent.
                Intent cancel = new Intent("com.ali.user.sdk.meizu.PAUSE");
                LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(cancel);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeWatcher = new HomeWatcher(this);
        // A short press finishes this screen before broadcasting PAUSE. A long press only
        // broadcasts and leaves the screen open.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                finish();
                Intent cancel = new Intent("com.ali.user.sdk.meizu.PAUSE");
                LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(cancel);
            }

            @Override
            public void onHomeLongPressed() {
                Intent cancel = new Intent("com.ali.user.sdk.meizu.PAUSE");
                LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(cancel);
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    protected void openLoginFragment(Intent intent) {
        // isNeedBind falls back to true when the extra is absent. The id and nick stay null if
        // their extras are missing.
        boolean isNeedBind = intent.getBooleanExtra("aliusersdk_isNeedBind", true);
        String accountId = intent.getStringExtra("aliusersdk_accountId");
        String taobaoNick = intent.getStringExtra("aliusersdk_taobaoNick");

        TaobaoBindFragment taobaoBindFragment = new TaobaoBindFragment();
        taobaoBindFragment.setNeedBind(isNeedBind, accountId, taobaoNick);
        // setFragmentArgs attaches arguments only when the intent carries a LoginParam.
        // commitFragment2Background then swaps the bind fragment into the container.
        setFragmentArgs(intent, taobaoBindFragment);
        commitFragment2Background(taobaoBindFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeWatcher.stopWatch();
    }
}
