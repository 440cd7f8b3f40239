/*
 * Handles the URI that launched this activity, taking the host as the action, the path as a check
 * value and the query as parameters. Only when all three are non-empty and IntentVerifier.verify
 * accepts them is the action handed to the Distributor with a Bundle built from the query. After
 * any URI the activity finishes; with no URI it stays open on the welcome layout.
 */
package com.alibaba.aliyun.component.intent.core;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.intent.verify.IntentVerifier;
import com.alibaba.aliyun.widget.BaseActivity;
import com.alibaba.android.distributor.launcher.Distributor;
import com.alibaba.android.utils.app.Logger;

public class IntentLauncherActivity extends BaseActivity {
    private static final String TAG = IntentLauncherActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_page);
        requestHandler();
    }

    private void requestHandler() {
        Uri data = getIntent().getData();
        if (data != null) {
            String action = data.getHost();
            String pass = data.getPath();
            String query = data.getQuery();
            Logger.debug(TAG, "Receive intent, action=" + action + ", md5=" + pass + ", params=" + query);

            // Short-circuiting means verify is never called with an empty part.
            if (TextUtils.isEmpty(action) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(query) || !IntentVerifier.verify(action, query, pass)) {
                Logger.debug(TAG, "收到Intent，验证失败！");
            } else {
                Distributor.getInstance().process(this, action, createBundle(query), null);
            }

            finish();
        }
    }

    final Bundle createBundle(String params) {
        return generateBundle(params, getIntent().getExtras());
    }

    /**
     * Adds each key=value pair to the intent's extras, or to a new Bundle if there are none.
     * Example: "a=1&b=x=y" gives a="1" and b="x=y", since each pair splits at its first '=' only.
     * A pair without '=' throws on s[1]; that is logged and earlier pairs stay in the bundle.
     */
    private Bundle generateBundle(String params, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }

        try {
            String[] paramArr = params.split("&");
            for (String param : paramArr) {
                String[] s = param.split("=", 2);
                bundle.putString(s[0], s[1]);
            }

        } catch (Exception e) {
            Logger.error("actions_", "Intent参数提取失败! " + e.getMessage());
        }

        return bundle;
    }
}
