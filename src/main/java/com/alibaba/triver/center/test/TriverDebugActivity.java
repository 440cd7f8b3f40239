/*
 * Runs a debug tool inside an activity, with the intent's type extra choosing the controller. The
 * controller reports back through a Handler. Each message hides the loading view, shows a toast
 * and by default closes the activity. Only hotChange is handled; any other type shows a notice and
 * finishes at once. Controllers build messages with createMessage, so the bundle keys match what
 * the handler reads.
 */
package com.alibaba.triver.center.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.triver.R;
import com.alibaba.triver.center.test.controller.HotChangeDebugController;
import com.alibaba.triver.kit.api.style.ActivityStyleHelper;

/**
 * Debug调试Activiy
 */
public class TriverDebugActivity extends AppCompatActivity {
    private DebugController mDebugControllor;
    private View mLoadingView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStyleHelper.changeStyle(this, true);
        // Created on the main thread during onCreate, so messages the controller sends from
        // onStart are handled only after onCreate returns and mLoadingView has been set.
        MessageHandler handler = new MessageHandler(this);
        String type = getIntent().getStringExtra("type");
        if ("hotChange".equals(type)) {
            mDebugControllor = new HotChangeDebugController();
            mDebugControllor.start(this, handler);
            setContentView(R.layout.triver_activity_debug);
            mLoadingView = findViewById(R.id.loading);
        } else{
            Toast.makeText(this, "当前debug工具只支持热替换，其他类型暂不支持", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Does nothing while mLoadingView is null, which is the case before setContentView and for
     * every unsupported type.
     */
    public void showLoading(boolean show) {
        if (mLoadingView != null) {
            if (show) {
                mLoadingView.setVisibility(View.VISIBLE);
            } else {
                mLoadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    public abstract static class DebugController {
        protected Handler handler;
        protected TriverDebugActivity activity;

        /**
         * Stores activity and handler before calling onStart, so a subclass can use getHandler,
         * getActivity and createMessage from inside onStart.
         */
        protected void start(TriverDebugActivity activity, Handler handler) {
            this.activity = activity;
            this.handler = handler;
            onStart(activity, handler);
        }

        /**
         * what is 1 for success and 0 for failure; data is copied last, so a data key named
         * message or autoClose overrides the arguments.
         */
        protected Message createMessage(boolean success, boolean autoClose, String msg, Bundle data) {
            Message message = handler.obtainMessage();
            if (success) {
                message.what = 1;
            } else {
                message.what = 0;
            }

            Bundle messageData = new Bundle();
            messageData.putString("message", msg);
            messageData.putBoolean("autoClose", autoClose);
            if (data != null) {
                messageData.putAll(data);
            }
            message.setData(messageData);
            return message;

        }

        protected Handler getHandler() {
            return handler;
        }
        protected TriverDebugActivity getActivity() {
            return this.activity;
        }
        protected abstract void onStart(TriverDebugActivity activity, Handler handler);
    }

    private static class MessageHandler extends Handler {
        private TriverDebugActivity activity;

        private MessageHandler(TriverDebugActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle messageData = msg.getData();

            if(messageData == null){
                messageData = new Bundle();
            }

            // A missing autoClose key, including a message sent with no data, closes the activity.
            boolean autoCloseActivity = messageData.getBoolean("autoClose", true);
            String message = messageData.getString("message");


            // Both known codes hide the loading view, with a short toast for failure and a long
            // one for success; any other code shows nothing but still honours autoClose.
            switch (msg.what) {
                case 0:
                    activity.showLoading(false);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    activity.showLoading(false);
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

            if (autoCloseActivity) {
                activity.finish();
            }
        }
    }
}
