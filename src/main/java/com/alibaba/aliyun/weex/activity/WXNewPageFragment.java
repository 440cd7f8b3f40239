/*
 * Builds on WeexPageFragment to show a Weex page without a visible progress indicator. After the
 * view is created, it listens on the app Bus for "reload_page", which reloads the page, and
 * "refresh_page", which replaces the page with a given URL. Both receivers are registered under
 * TAG, and onDestroy removes them under that same tag.
 */
package com.alibaba.aliyun.weex.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliweex.bundle.WeexPageContract;
import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.weex.R;

import java.util.Map;

public class WXNewPageFragment extends WeexPageFragment {
    public static final String TAG = "WXNewPageFragment";

    public WXNewPageFragment() {

    }

    /**
     * showProgressBar and destroy do nothing, and createProgressBar returns a plain transparent
     * View, so nothing visible appears while loading.
     */
    public static class AliyunProgressBar implements WeexPageContract.IProgressBar {
        @Override
        public void showProgressBar(boolean b) {

        }

        @Override
        public View createProgressBar(Context context) {
            View progressBar = new View(context);
            progressBar.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
            return progressBar;
        }

        @Override
        public void destroy() {

        }
    }

    @Override
    public void onAttach(Context context) {
        // Installed before super.onAttach so the base fragment already has this bar when it sets
        // itself up.
        setProgressBarView(new AliyunProgressBar());
        super.onAttach(context);
    }

    private void registerBusReceivers() {
        Bus.getInstance().regist(getContext(), "reload_page", new Receiver(TAG) {
            @Override
            public void onReceiver(Map<String, Object> event, Bundle extra) {
                if (event != null && event.containsKey("force")) {
                    boolean force = (boolean) event.get("force");
                }
                // Reloads on every "reload_page" event, whatever the event map holds.
                WXNewPageFragment.this.reload();
            }
        });

        Bus.getInstance().regist(getContext(), "refresh_page", new Receiver(TAG) {
            @Override
            public void onReceiver(Map<String, Object> event, Bundle extra) {
                // Acts only when the event carries a "url" key. The same URL is passed as both
                // arguments of replace.
                if (event != null && event.containsKey("url")) {
                    String url = (String) event.get("url");
                    WXNewPageFragment.this.replace(url, url);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every receiver registered under TAG, so both Bus receivers stop after destroy.
        Bus.getInstance().unregist(getContext(), TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // An exception from the base view setup is only logged, so registerBusReceivers still runs
        // afterwards.
        try {
            super.onViewCreated(view, savedInstanceState);
        } catch (Exception e) {
            Log.e(TAG, "onViewCreated failed", e);
        }
        registerBusReceivers();
    }
}
