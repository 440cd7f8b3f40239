package com.alibaba.aliyun.biz.ad;

/** The lock-screen receiver's listener: the ball hides while the screen is off. */
final class ScreenChangeHandler implements MyLockScreenReceiver.OnScreenChangeListener {
    private final AdBollService service;

    ScreenChangeHandler(AdBollService service) {
        this.service = service;
    }

    @Override
    public void onScreenOn() {
        if (service.luckyItem != null) {
            service.setBallVisible(true);
        }
    }

    @Override
    public void onScreenOff() {
        service.setBallVisible(false);
    }
}
