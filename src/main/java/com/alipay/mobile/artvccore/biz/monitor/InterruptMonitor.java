/*
 * Reports interruptions such as incoming calls, alarms and calendar reminders to a single
 * APInterruptListener. startMonitor registers a PhoneStateListener that reports each ringing state
 * as ITRP_TYPE_PHONE. Only when debug is true does it also register a broadcast receiver for
 * alarm-clock and reminder actions. stopMonitor drops the listener and unregisters both, so the
 * listener must be set again with setListener before a restart delivers events.
 */
package com.alipay.mobile.artvccore.biz.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alipay.mobile.artvccore.api.wrapper.log.Log;
import com.alipay.mobile.artvccore.biz.utils.ContextUtils;

public class InterruptMonitor implements Monitor {

    /**
     * 来电等中断事件的类型
     */
    public static final int ITRP_TYPE_PHONE = 0; // 来电
    public static final int ITRP_TYPE_ALARM = 1; // 闹铃
    public static final int ITRP_TYPE_REMINDER = 2; // 事件提醒

    /**
     * Fetched from the application context on the first start and kept for the later unregister
     * calls.
     */
    private TelephonyManager mTelMgr = null;

    /**
     * Non-null only while the broadcast receiver is registered.
     */
    private BroadcastReceiver mReceiver;

    /**
     * 中断事件监控通知
     */
    public interface APInterruptListener {
        /**
         * @param type : 中断事件类型
         */
        void onInterrupt(int type);
    }


    /** 用于广播监听模式 */
    private static final String[] ACTIONS_ALARM = { "com.android.deskclock.ALARM_ALERT",
            "com.android.alarmclock.ALARM_ALERT", "com.lge.clock.alarmclock.ALARM_ALERT",
            "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT", "com.sonyericsson.alarm.ALARM_ALERT","com.htc.android.worldclock.ALARM_ALERT", "com.htc.worldclock.ALARM_ALERT",
            "com.lenovomobile.deskclock.ALARM_ALERT", "com.cn.google.AlertClock.ALARM_ALERT", "com.htc.android.worldclock.intent.action.ALARM_ALERT",
            "com.lenovo.deskclock.ALARM_ALERT", "com.oppo.alarmclock.alarmclock.ALARM_ALERT", "com.zdworks.android.zdclock.ACTION_ALARM_ALERT"  };
    /**
     * Matched case-insensitively in onReceive; any received action ending in ALARM_ALERT is
     * classed as an alarm instead.
     */
    private static final String ACTION_REMINDER = "android.intent.action.EVENT_REMINDER";

    /**
     * 中断事件监听器, 只保存一个
     */
    private APInterruptListener mListener = null;
    /**
     * Non-null while registered with the telephony service; each start replaces it.
     */
    private PhoneStateListener mPhoneListener = null;
    /**
     * Gates the whole broadcast path: while false, the receiver is neither registered nor
     * unregistered.
     */
    private boolean debug=false;
    /**
     * Replaces any earlier listener; passing null silences events without unregistering anything.
     */
    public void setListener(APInterruptListener listener) {
        this.mListener = listener;
    }

    /** 启动电话接收中断监控 */
    private void startPhoneCallMonitor() {
        // Each call replaces the previous PhoneStateListener. stopMonitor unregisters it, and ring
        // events without a listener are dropped by the null check on mListener.
        if ( mTelMgr == null ) {
            mTelMgr = (TelephonyManager) ContextUtils.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        if ( mPhoneListener != null ) {
            mTelMgr.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
        mPhoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Only the ringing state is reported; off-hook and idle states are ignored.
                if(state==TelephonyManager.CALL_STATE_RINGING){
                    if ( mListener != null )
                        mListener.onInterrupt(ITRP_TYPE_PHONE); // 来电
                }
            }
               };
        mTelMgr.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void startBroadcastMonitor() {
        // The null check keeps repeated starts from registering a second receiver.
        if ( mReceiver == null&&debug) {
            IntentFilter eventFilter = new IntentFilter();
            eventFilter.addAction(ACTION_REMINDER);
            for ( String name : ACTIONS_ALARM ) {
                eventFilter.addAction(name);
            }

            mReceiver = new BroadcastReceiver() {


                @Override
                public void onReceive(Context context, Intent intent) {
                    if ( mListener == null )
                        return;

                    Log.D(TAG,"onReceive action="+intent.getAction());
                    int type;
                    // The suffix match also accepts names in the list that end in
                    // ACTION_ALARM_ALERT.
                    if ( intent.getAction().endsWith("ALARM_ALERT") ) {
                        type = ITRP_TYPE_ALARM; // 闹铃
                    } else if ( ACTION_REMINDER.equalsIgnoreCase(intent.getAction()) ) {
                        type = ITRP_TYPE_REMINDER; // 事件提醒
                    } else {
                        return;
                    }
                    mListener.onInterrupt(type);
                }
            };

            ContextUtils.getApplicationContext().registerReceiver(mReceiver, eventFilter);
        }
    }

    private void stopBroadcastMonitor() {
        // Mirrors startBroadcastMonitor, which registers a receiver only when debug is true.
        if(!debug)
            return;
        if ( mReceiver != null ) {
            ContextUtils.getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }


    private static final String TAG = "InterruptMonitor";

    @Override
    public void startMonitor() {
        startPhoneCallMonitor();
        startBroadcastMonitor();
    }

    @Override
    public void stopMonitor() {
        // Clearing the listener first means callbacks that arrive during teardown find it null and
        // return.
        if ( mListener != null ) {
            mListener = null;
        }
        if ( mTelMgr != null && mPhoneListener != null ) {
            mTelMgr.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
            mPhoneListener = null;
        }
        stopBroadcastMonitor();
    }
}
