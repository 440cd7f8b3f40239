/*
 * Web certification activity routed at "/certification/realperson" that watches each URL the web
 * fragment loads. An exact, case-insensitive match on the account success redirect sets verified
 * and closes the activity. A URL beginning with either beian result address marks the beian page
 * for closing and broadcasts an "h5_page_message" on Bus, while the web page still loads.
 */
package com.alibaba.aliyun.module.certification;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.windvane.activity.H5Message;
import com.alibaba.aliyun.windvane.activity.WindvaneALYFragment;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.upload.UploadService;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/certification/realperson")
public class AliyunRealPersonCertifyActivity extends WindvaneActivity {
    /**
     * Set to true only by the URL interceptor, just before the activity finishes.
     */
    public boolean verified = false;

    public final void initUploadManager() {
        ARouter.getInstance().navigation(UploadService.class).getUploadManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent() == null) {
            finish();
            return;
        }
        // Runs before super.onCreate, so the upload manager is fetched before the web page is set
        // up; the returned manager isn't kept.
        initUploadManager();
        super.onCreate(savedInstanceState);
        screenOrientationEnable(false);
        getWebFragment().setUrlIntercept(new WindvaneALYFragment.UrlIntercept() {
            @Override
            public boolean interceptUrl(@Nullable String url) {
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                try {
                    // An exact match, ignoring case; returning true stops the web view from
                    // loading the redirect.
                    if (Consts.successRedirectURL.equalsIgnoreCase(url)) {
                        verified = true;
                        finish();
                        return true;
                    } else if (url.startsWith(Consts.beianSuccessRedirectURL) ||
                            url.startsWith(Consts.beianFailRedirectURL)) {
                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("url_", Consts.beianURL);
                        // Marks the beian page, keyed by Consts.beianURL, for ACTION_CLOSE; the
                        // Bus message carries the same URL under "url_".
                        H5Message.addMessageActions(Consts.beianURL, H5Message.Action.ACTION_CLOSE);
                        Bus.getInstance().send(AliyunRealPersonCertifyActivity.this, new Message("h5_page_message", dataMap));
                    }
                }catch (Exception ignored){

                }
                // False lets the web view load the URL normally, including both beian result
                // pages.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
