/*
 * Compound view pairing a code input box with a send button that enforces a 60-second wait between
 * SMS sends. sendSms disables the button and hands a result callback to the owner's
 * OnSendCallback. The owner reports back with onSuccess, which starts a one-second Timer
 * countdown, or with onFail, which re-enables the button. Timer ticks run on the Timer thread,
 * decrement currentSecond and post messages to a Handler that rewrites the button text; at zero
 * the Handler re-enables the button and resets the count to 60. The button is enabled only when
 * the optional SendButtonEnableChecker allows it and no send or countdown is in progress.
 */
package com.ali.user.mobile.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.user.mobile.security.ui.R;
import com.taobao.statistic.TBS;

import java.util.Timer;
import java.util.TimerTask;

/**
 * [描述] 短信验证码布局控件
 */
@SuppressLint("HandlerLeak")
public class AUCheckCodeHorizontalView extends RelativeLayout {

	private AUInputBox mCheckCodeInputBox;
	private TextView mSendButton;
	private SendResultCallback mResultCallback;
	private String timeStr;
	/**
	 * Seconds left; each tick decrements it before showing it, so from 60 the button shows 59 down
	 * to 1, and the tick that reaches 0 ends the countdown.
	 */
	private int currentSecond;
	private OnSendCallback mSendCallback;

	// 定时器
	private static Timer sScheduleTimer;
	private static final int UPDATEMESSAGE = 1;
	private static final int STOPMESSAGE = 2;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the view, and timer
	 * messages are handled there.
	 */
	private Handler mTimerHanlder = new TimerHanlder();
	private boolean showInputBox = true;
	
	/**
	 * 表内检测发送按钮，为发送间隔时间检测，当处于timer执行中，为不可用，否则可用 发送按钮的最终状态 = mSendButtonEnableChecker[用户可以自定义]和sendButtonInnerCheckEnable
	 */
	private boolean sendButtonInnerCheckEnable = true;
	/**
	 * 用户自定义检查发送按钮控制使能的类
	 */
	private SendButtonEnableChecker mSendButtonEnableChecker;

	public AUCheckCodeHorizontalView(Context context) {
		super(context);
	}

	public AUCheckCodeHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.ap_checkcode_sender_horizontal_view, this,
				true);
		TypedArray attrs1 = context.obtainStyledAttributes(attrs, R.styleable.checkcode_sender);
		// Defaults to true, so the input box shows unless the layout sets showInputBox to false.
		showInputBox = attrs1.getBoolean(R.styleable.checkcode_sender_showInputBox, true);
		attrs1.recycle();
		resetTime();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCheckCodeInputBox = (AUInputBox) findViewById(R.id.checkCodeSendInputBox);
		mSendButton = (TextView) findViewById(R.id.checkCodeSendButton);
		// Countdown template; "$s$" in it is replaced by the seconds left.
		timeStr = getContext().getText(R.string.timeAfter) + "";
		mResultCallback = new CheckCodeSendResultCallback();
		setInputboxVisiable(showInputBox);
		mSendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resend tracking fires only when a send callback was set and sendSms actually
				// went ahead.
				if(sendSms()){
					TBS.Page.buttonClicked("Button_resendMessage");
					TBS.Ext.commitEvent("Page_InputPhoneMsg", 2101,
							"Page_InputPhoneMsg-Button-ResendMessage");
				}
			}
		});
	}

	/**
	 * With no OnSendCallback it returns false and changes nothing; otherwise the button is
	 * disabled before onSend runs on the calling thread.
	 */
	public boolean sendSms(){
		boolean canContinue = false;
		if (mSendCallback != null) {
			canContinue = true;
			/*
			 * 我们提供给用户默认的监测逻辑。
			 * 
			 * 判断发送按钮状态的依据为，用户自定义状态&&是否位于发送间隔中
			 */
			sendButtonInnerCheckEnable = false;
			updateSendButtonEnableStatus();
			mSendCallback.onSend(mResultCallback);
		}
		return canContinue;
	}
	
	private void setInputboxVisiable(boolean isVisiable){
		mCheckCodeInputBox.setVisibility(isVisiable?VISIBLE:GONE);
	}

	/**
	 * 设置发送短信的回调，回调中需要调用：mResultCallback来回调这里，否则计时器无法启动
	 */
	public void setOnSendCallback(OnSendCallback callable) {
		// A null callback is ignored and the previous one is kept.
		if (callable != null) {
			mSendCallback = callable;
		}
	}

	public String getText() {
		return mCheckCodeInputBox.getInputedText();
	}

	public AUInputBox getInputBox() {
		return mCheckCodeInputBox;
	}

	public TextView getSendButton() {
		return mSendButton;
	}

	private void resetTime() {
		currentSecond = 60;
	}

	/**
	 * With the countdown running, the next tick decrements 0 to -1 and stops it, which re-enables
	 * the button and resets to 60.
	 */
	public void currentSecond2Zero() {
		currentSecond = 0;
	}

	/**
	 * scheduleTimer doesn't reset the count, so setting 5 and then scheduling shows 4, 3, 2, 1
	 * before the stop message.
	 */
	public void setCurrentSecond(int second) {
		currentSecond = second;
	}

	public int getCurrentSecond() {
		return currentSecond;
	}

	private class CheckCodeSendResultCallback implements SendResultCallback {
		@Override
		public void onSuccess() {
			// The countdown starts only when the owner reports success through this callback.
			scheduleTimer();
		}

		/**
		 * 表示发送短信未成功，发送按钮置为可用
		 */
		@Override
		public void onFail() {
			sendButtonInnerCheckEnable = true;
			updateSendButtonEnableStatus();
		}
	}

	private class TimerHanlder extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEMESSAGE:
				String showText;
				// msg.obj carries the boxed second count put there by the timer task.
				int updateSecond = (Integer) msg.obj;
				// Single digits get two leading spaces, so 9 shows as two spaces then 9, while 12
				// shows as 12.
				if (updateSecond < 10) {
					showText = "  " + updateSecond;
				} else {
					showText = "" + updateSecond;
				}
				mSendButton.setText(timeStr.replace("$s$", showText));
				break;

			case STOPMESSAGE:
				// End of countdown: the internal flag allows sending again, the label switches to
				// the resend text and the count returns to 60.
				sendButtonInnerCheckEnable = true;
				updateSendButtonEnableStatus();
				mSendButton.setText(getContext().getText(R.string.resendCheckCode));
				resetTime();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Cancels the shared timer, if any, and resets the count, so the next countdown starts from
	 * 60.
	 */
	public synchronized void stopTimer() {
		if (sScheduleTimer != null) {
			sScheduleTimer.cancel();
			sScheduleTimer = null;
		}
		resetTime();
	}

	/**
	 * Disables the button, cancels any running timer, then starts a new one that fires at once and
	 * every 1000 ms; the countdown continues from the current value of currentSecond.
	 */
	public synchronized void scheduleTimer() {

		sendButtonInnerCheckEnable = false;
		updateSendButtonEnableStatus();
		if (sScheduleTimer != null) {
			sScheduleTimer.cancel();
			sScheduleTimer = null;
		}
		// The task captures this local Timer so that it cancels its own timer even if
		// sScheduleTimer has since been replaced.
		final Timer timer = new Timer();
		sScheduleTimer = timer;
		sScheduleTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Decremented on the Timer thread; the value is copied into the message so the
				// Handler shows the value for this tick.
				currentSecond--;
				Message msg = mTimerHanlder.obtainMessage();
				if (currentSecond >= 1) {
					msg.what = UPDATEMESSAGE;
					msg.obj = currentSecond;
				} else {
					msg.what = STOPMESSAGE;
					// This cancels the task and its Timer, so the Timer thread ends.
					this.cancel();
					timer.cancel();
				}
				mTimerHanlder.sendMessage(msg);

			}
		}, 0, 1000);
	}

	public void addTextChangedListener(TextWatcher inputChangedTextWatcher) {
		mCheckCodeInputBox.addTextChangedListener(inputChangedTextWatcher);
	}

	/**
	 * 为发送按钮设置发送时机的检查，如设成，就是发送按钮的最终状态如下<br>
	 * 
	 * 发送按钮状态 = checker.checkIsEnabled()&&距离上次发送短信超过了60s
	 */
	public void setSendButtonEnableChecker(SendButtonEnableChecker checker) {
		mSendButtonEnableChecker = checker;
	}

	/**
	 * 根据检测条件，更新发送按钮的状态
	 */
	public void updateSendButtonEnableStatus() {

		// The custom checker is asked on every update, and its false overrides the internal flag;
		// with no checker only the flag decides.
		if ((mSendButtonEnableChecker != null && !mSendButtonEnableChecker.checkIsEnabled())) {
			mSendButton.setEnabled(false);
		} else {
			mSendButton.setEnabled(sendButtonInnerCheckEnable);
		}

	}

	/**
	 * 检查发送按钮是否可以发送短信
	 */
	public interface SendButtonEnableChecker {
		/**
		 * 判断是否可以发送短信，此时检查按钮可用
		 */
		public boolean checkIsEnabled();
	}

}
