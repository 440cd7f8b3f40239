package com.alibaba.aliyun.biz.ad;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * The float ball's countdown to the end of the lucky section. With the seconds left: above the
 * service's beforeTime the next section's image shows, down to its startTime the remaining time
 * to the start (minutes and seconds) with its image, then the running section's image; at the end
 * the ball goes.
 */
final class AdCountDownTimer extends CountDownTimer {
    private final AdBollService service;

    AdCountDownTimer(AdBollService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int left = (int) ((millisUntilFinished + 999) / 1000);
        if (left > service.beforeTime) {
            service.showNextAd();
        } else if (left > service.startTime) {
            int toStart = left - service.startTime;
            service.countMinView.setText(String.format(Locale.US, "%02d", toStart / 60));
            service.countSecView.setText(String.format(Locale.US, "%02d", toStart % 60));
            service.showRemainAd();
        } else {
            service.showIngAd();
        }
    }

    @Override
    public void onFinish() {
        service.dismiss();
    }
}
