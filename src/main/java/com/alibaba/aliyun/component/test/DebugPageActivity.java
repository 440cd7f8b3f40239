/*
 * Debug screen with two buttons that drive the ad-ball service. One starts AdBollService with the
 * integer typed into a text field as its "status_" extra. The other posts MESSAGE_FINISH_BOLL on
 * the app EventBus. Both clicks go through the activity's single onClick switch on the view id.
 */
package com.alibaba.aliyun.component.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.BusEvent;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.biz.ad.AdBollService;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;

public class DebugPageActivity extends AliyunBaseActivity implements View.OnClickListener {
    /**
     * Event name posted by the stop button; any subscriber must match this exact string.
     */
    public static final String MESSAGE_FINISH_BOLL = "msg_stop_ad_boll";

    TextView mLuckyLaucher;
    TextView mLuckyStop;

    EditText mLuckyStatus;
    /**
     * Starts as "1" but is overwritten with the field's text on every launch click before it is
     * parsed.
     */
    String num = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_debug_page);

        mLuckyStatus = (EditText) findViewById(R.id.luckyStatus);
        mLuckyLaucher = (TextView) findViewById(R.id.luckyLaucher);
        mLuckyStop = (TextView) findViewById(R.id.luckyStop);

        initHeader();
        initViews();
    }

    private void initViews() {
        mLuckyLaucher.setOnClickListener(this);
        mLuckyStop.setOnClickListener(this);
    }

    private void initHeader() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.luckyLaucher:
                // The field must hold a decimal integer. Integer.valueOf throws on empty or
                // non-numeric text, in which case nothing is launched.
                num = mLuckyStatus.getText().toString();
                Intent intent = new Intent(this, AdBollService.class);
                try {
                    intent.putExtra("status_", Integer.valueOf(num));
                } catch (NumberFormatException e) {
                    break;
                }
                // Reached only after the extra was set, so the service is never started without a
                // status value.
                startService(intent);
                break;
            case R.id.luckyStop:

                // The service is not stopped directly here; stopping depends on whatever
                // subscribes to this event.
                EventBus.getInstance().send(this, new BusEvent(MESSAGE_FINISH_BOLL, null));
                break;
        }
    }
}
