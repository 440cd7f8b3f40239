/*
 * Shows a one-time promotion screen for new users, either a web page or a tappable image, based on
 * a cached config. launchOrNot reads a per-user "already shown" flag and app-wide new-user and
 * login-time markers. It copies those markers into the user cache and clears the app copies. It
 * starts the activity only when the login time falls inside the config's time window, then marks
 * the screen as shown for that user. onCreate reads the config from the intent extra, prefers web
 * content over the image and counts an appearance.
 */
package com.alibaba.aliyun.biz.giftOperating;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;

public class GiftOperatingActivity extends AliyunBaseActivity {

    private static final String KEY_OPERATING_CONFIG = "key_operating_config";

    public static void launchOrNot(Context context) {
        // A stored true means this user has already seen the screen, so the method returns at
        // once; null or false lets the checks continue.
        Boolean isAlreadyShow = (Boolean)CacheUtils.user.getObject("_alreadyShowNewUserOperating", Boolean.class);
        if (isAlreadyShow != null) {
            if (isAlreadyShow) {
                return;
            }
        }
        Boolean aBoolean = (Boolean) CacheUtils.app.getObject("_newUser", Boolean.class);
        boolean isNewUser = false;
        if (aBoolean != null && aBoolean) {
            isNewUser = true;
        }

        // When this config is missing, the app-cache markers are left untouched, so a later call
        // can still act on them.
        OperatingConfigEntity entity = (OperatingConfigEntity) CacheUtils.app.getObject("biz_activity_config:new_user_operating_config", OperatingConfigEntity.class);
        if (isNewUser && entity != null) {
            // Defaults to "0" when absent, which isInOperatingTime reads as the epoch start and
            // which falls outside any later window.
            String loginTimeStampStr = CacheUtils.app.getString("_loginTime", "0");

            //重置时间存入user中
            CacheUtils.user.saveObject("_newUser", isNewUser);
            CacheUtils.user.saveString("_loginTime", loginTimeStampStr);
            //清空app中存储的标记
            CacheUtils.app.saveObject("_newUser", null);
            // The app-wide markers are cleared here even if the time check below fails, so a
            // new-user login is evaluated only once through the app cache.
            CacheUtils.app.saveString("_loginTime", "");

            boolean inOperatingTime = entity.isInOperatingTime(loginTimeStampStr);
            if (inOperatingTime) {
                Intent intent = new Intent(context, GiftOperatingActivity.class);
                // NEW_TASK lets the start succeed when the given context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(KEY_OPERATING_CONFIG, entity);
                context.startActivity(intent);
                // Resetting the user markers and setting the shown flag makes every later call
                // stop at the first check.
                CacheUtils.user.saveObject("_newUser", false);
                CacheUtils.user.saveString("_loginTime", "");
                CacheUtils.user.saveObject("_alreadyShowNewUserOperating", true);
            }
        }
    }

    @BindView(R.id.activities_cancel_imageView)
    ImageView mCancelImageView;

    @BindView(R.id.activities_webview)
    AliyunWVUCWebview aliyunWVUCWebview;

    @BindView(R.id.activities_imageview)
    AliyunImageView aliyunImageView;

    private OperatingConfigEntity configEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_activities_layout);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            configEntity = (OperatingConfigEntity) getIntent().getSerializableExtra(KEY_OPERATING_CONFIG);
            if (configEntity != null) {
                // webviewUrl wins over imgUrl; if both are empty, the screen shows no content but
                // still counts an appearance below.
                if (!TextUtils.isEmpty(configEntity.webviewUrl)) {
                    aliyunWVUCWebview.loadUrl(configEntity.webviewUrl);
                } else if (!TextUtils.isEmpty(configEntity.imgUrl)) {
                    aliyunImageView.setImageUrl(configEntity.imgUrl);
                    aliyunImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TrackUtils.count("GiftBag", "Click");
                            // Tapping the image navigates to imgTargetUrl and then closes this
                            // screen.
                            RouterHelper.commonNavigator(GiftOperatingActivity.this, configEntity.imgTargetUrl, null);
                            finish();
                        }
                    });
                }
                TrackUtils.count("GiftBag", "Appear");
            } else {
                // Without a config there is nothing to show, so the screen closes immediately.
                finish();
            }
        }

        // The close button is wired whether or not a config arrived.
        mCancelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Passing zero for both animations removes the transition when the screen is left.
        overridePendingTransition(0, 0);
        super.onPause();
    }

}
