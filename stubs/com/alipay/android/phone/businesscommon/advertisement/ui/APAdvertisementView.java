// Stand-in for the advertisement SDK's ad view: no ad server here, so a space asked for tells its
// listener at once that no ad is available.
package com.alipay.android.phone.businesscommon.advertisement.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class APAdvertisementView extends FrameLayout {
    public interface IonShowNotify {
        void onShow(boolean available);
    }

    private IonShowNotify onShowNotify;

    public APAdvertisementView(Context context) {
        super(context);
    }

    public void setDPRadius(int radius) {
    }

    public void setOnShowNotify(IonShowNotify notify) {
        onShowNotify = notify;
    }

    public void updateSpaceCode(String spaceCode) {
        if (onShowNotify != null) {
            onShowNotify.onShow(false);
        }
    }
}
