/*
 * Reports phone-call interruptions to an APInterruptListener. startMonitor registers a broadcast
 * receiver for outgoing-call and phone-state intents; the first of those broadcasts that carries a
 * context fetches the TelephonyManager and attaches phoneStateListener, which then turns
 * call-state changes into ITRP_TYPE_PHONE_ON or ITRP_TYPE_PHONE_OFF. stopMonitor clears the
 * listener, unregisters the receiver and detaches the call-state listener, so setListener has to
 * be called again before a later restart will deliver anything.
 */
package com.alipay.mobile.artvc.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alipay.mobile.artvc.log.Log;
import com.alipay.mobile.artvc.utilities.ContextUtility;

public class InterruptMonitor implements Monitor {

	private final static String TAG = "InterruptMonitor";
	/**
	 * Interrupt type codes handed to APInterruptListener.onInterrupt.
	 */
	public static final int ITRP_TYPE_PHONE_ON = 0;
	public static final int ITRP_TYPE_PHONE_OFF = 1;
	public static final int ITRP_TYPE_ALARM = 2;
	public static final int ITRP_TYPE_REMINDER = 3;
    /**
     * 一些常见的闹钟action
     */
	private static final String ACTIONS_ALARM[] = new String[] { "com.android.deskclock.ALARM_ALERT",// Google
                                                                                                     // Alarm
            "com.android.alarmclock.ALARM_ALERT",// Alarm Klock
            "com.lge.clock.alarmclock.ALARM_ALERT",// 旧版LG
            "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT",// 三星
            "com.sonyericsson.alarm.ALARM_ALERT",// 索爱
            "com.htc.android.worldclock.ALARM_ALERT",// HTC
            "com.htc.worldclock.ALARM_ALERT",// HTC
            "com.lenovomobile.deskclock.ALARM_ALERT",// 联想
            "com.cn.google.AlertClock.ALARM_ALERT",// 中国Google
            "com.htc.android.worldclock.intent.action.ALARM_ALERT", // HTC sense3.x
            "com.lenovo.deskclock.ALARM_ALERT",// 联想
            "com.oppo.alarmclock.alarmclock.ALARM_ALERT",// OPPO
            "com.zdworks.android.zdclock.ACTION_ALARM_ALERT", };
	private static final String ACTION_REMINDER = "android.intent.action.EVENT_REMINDER";

	/**
	 * Set on the first phone broadcast and cleared in stopMonitor; while non-null,
	 * phoneStateListener is attached to it and stopMonitor must detach it.
	 */
	private TelephonyManager				mTelMgr			                                = null;
	/**
	 * Read at event time by every callback; while null, each event is dropped.
	 */
	private APInterruptListener		mListener		= null;
	private boolean debug                                                                   = true;
    /**
     * Kept so stopMonitor can unregister it.
     */
    private BroadcastReceiver phoneReceiver                                                 = null;

	public void setListener(APInterruptListener mListener) {
		this.mListener = mListener;
	}

	// 系统闹钟
	private BroadcastReceiver mReceiver;

	/**
	 * 监听系统闹钟和日程提醒
	 */
	private void startBroadcastMonitor() {
        if (mReceiver != null) {
            return;
        }
        if (debug) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(ACTION_REMINDER);
            for (String item : ACTIONS_ALARM) {
                mFilter.addAction(item);
            }
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mListener == null)
                        return;
                    Log.D(TAG, "onReceive action=" + intent.getAction());
                    if (intent.getAction().endsWith("ALARM_ALERT")) {
                        mListener.onInterrupt(ITRP_TYPE_ALARM);
                    } else if (ACTION_REMINDER.equalsIgnoreCase(intent
                                                                    .getAction())) {
                        mListener.onInterrupt(ITRP_TYPE_REMINDER);
                    }
                }
            };

            if (ContextUtility.getContext() != null) {
                ContextUtility.getContext().registerReceiver(mReceiver,
                        mFilter); // 监听闹钟
            }
        }
	}

    /**
     * The receiver serves only to obtain a Context when the first call broadcast arrives; the call
     * states themselves come through phoneStateListener once attached. If ContextUtility has no
     * context at this point, nothing is registered and no phone interruption is ever reported.
     */
    private void startPhoneCallMonitor() {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        phoneReceiver = new BroadcastReceiver() {
            // Per receiver instance, so TelephonyManager.listen runs once and later broadcasts
            // only log.
            private boolean isListen = false;
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.I(TAG , "phone call onReceive, action = " + intent.getAction());
                // A null context is only logged while not yet listening; once listening,
                // broadcasts are ignored whatever their context.
                if(!isListen && context != null){
                    mTelMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (mTelMgr != null){
                        mTelMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                        isListen = true;
                    }
                }else if(!isListen) {
                    Log.E(TAG, "onReceive failed with context = null");
                }
            }
        };
        if(ContextUtility.getContext() != null){
            ContextUtility.getContext().registerReceiver(phoneReceiver, intentFilter);
        }

    }

	private void stopBroadcastMonitor() {
        if (!debug) {
            return;
        }
		if (mReceiver == null) {
			return;
		}
		if (ContextUtility.getContext() != null) {
			ContextUtility.getContext().unregisterReceiver(mReceiver);
		}
		
		mReceiver = null;
	}

	/**
	 * Maps telephony call states to interrupt codes: OFFHOOK gives PHONE_ON and IDLE gives
	 * PHONE_OFF; RINGING gives no callback, so an incoming call is reported only once answered.
	 */
	private PhoneStateListener	phoneStateListener	= new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			Log.I(TAG, "onCallStateChanged, state = " + state + ", phoneNumber = " + incomingNumber);
			if (mListener == null)
				return;

			if (state == TelephonyManager.CALL_STATE_IDLE) { // 电话挂断
			    mListener.onInterrupt(ITRP_TYPE_PHONE_OFF);
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) { // 电话接通
				mListener.onInterrupt(ITRP_TYPE_PHONE_ON);
			}
		}
	};

	@Override
	public void startMonitor() {
		Log.I(TAG, "startMonitor");
		startPhoneCallMonitor();
	}

	@Override
	public void stopMonitor() {
		// Cleared first, so call-state changes that still arrive during teardown are dropped.
		if (this.mListener != null) {
			this.mListener = null;
		}
		if (phoneReceiver != null && ContextUtility.getContext() != null){
		    // unregisterReceiver throws if the receiver is not registered; catching it lets the
		    // TelephonyManager listener below still be detached.
		    try {
		        ContextUtility.getContext().unregisterReceiver(phoneReceiver);
            } catch(Exception e){
		        Log.E(TAG, "unregisterReceiver failed, " + e.getMessage());
            }
        }
		if (mTelMgr != null) {
		    // LISTEN_NONE detaches phoneStateListener; nulling the manager makes a repeated
		    // stopMonitor skip this.
		    mTelMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		    mTelMgr = null;
		}
	}

    /**
     * nType is one of the ITRP_TYPE_ constants.
     */
    public interface APInterruptListener {
        /**
         * @param nType
         *            中断类型
         */
        public void onInterrupt(int nType);
    }

}
