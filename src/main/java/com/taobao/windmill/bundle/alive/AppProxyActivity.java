package com.taobao.windmill.bundle.alive;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.windmill.bundle.BundleServiceLocator;
import com.taobao.windmill.bundle.container.core.AppCodeModel;
import com.taobao.windmill.bundle.container.frame.FrameType;
import com.taobao.windmill.bundle.container.launcher.AppCodeLauncher;
import com.taobao.windmill.bundle.container.utils.ContainerUtils;
import com.taobao.windmill.res.R;

public class AppProxyActivity extends Activity {
    private int mCurrentIndex;
    private AppCodeModel mAppCode;

    private int mOriId;
    private boolean mFromCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //过滤Activity创建对应的埋点和监控
        ContainerUtils.skipActivityTracker(this);

        Intent intent = getIntent();

        //未初始化时直接finish
        if(intent == null || !BundleServiceLocator.isInited()) {
            // It exits before parsing, so no registration happens and `mAppCode` stays null.
            finish();
            return;
        }

        mAppCode = AppCodeLauncher.parseAppCode(intent);

        if (savedInstanceState != null) {
            // This is the previous instance's `hashCode`, saved in `onSaveInstanceState`. It is
            // used to find the old entry before `mOriId` switches to this instance's own
            // `hashCode`.
            mOriId = savedInstanceState.getInt("oriId");
            //借助原始的oriId关联重建后的ProxyActivity
            AppAliveManager.getInstance().restoreActivity(mOriId, this);
            //替换成新的hashCode
            mOriId = hashCode();

            // If the restore does not match, `mCurrentIndex` stays 0 and `mFromCreate` stays
            // false, so the first `onResume` does the registration instead.
            if(AppAliveManager.getInstance().isRestored(this)) {
                mFromCreate = true; //记录这个状态，供 onResume 使用
                mCurrentIndex = AppAliveManager.getInstance().registerActivity(this,
                        mAppCode, true);
            }
        } else {
            mOriId = hashCode();
            mCurrentIndex = AppAliveManager.getInstance().registerActivity(this,mAppCode, false);
        }
        // Set when registration already happened above so the first onResume after creation skips registering.
        mFromCreate = mFromCreate || savedInstanceState == null;

        // An empty view fills the window so that any touch on it finishes the proxy and reports
        // the exit.
        View view = new View(this);
        setContentView(view);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                AppAliveManager.getInstance().exitActivity(
                        AppProxyActivity.this,
                        mAppCode,
                        mCurrentIndex);
                return true;
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保证重建之前的oriId能够保留下来
        outState.putInt("oriId", mOriId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getStringExtra("action");
        AppCodeModel appCode = (AppCodeModel) intent.getSerializableExtra("appCode");

        if ("close".equals(action)) {
            // `appCode` comes from the "appCode" extra. If it names this proxy's app, the proxy
            // closes with an animation chosen by frame type; otherwise the proxy finishes and
            // sends the same intent again as a new start.
            if (appCode.appCode.equals(mAppCode.appCode)) {
                finish();
                //关闭动画
                if (FrameType.isPri(getAppCode().getFrameTempType())) {
                    overridePendingTransition(R.anim.wml_pri_exit_scale, R.anim.wml_pri_exit_down_out);
                } else {
                    overridePendingTransition(R.anim.wml_push_right_in, R.anim.wml_push_right_out);
                }
            } else {
                finish();
                startActivity(intent);
            }
        }
        else if ("clearTop".equals(action)) {
            if (appCode.appCode.equals(mAppCode.appCode)) {
                // For the same app, "clearTop" keeps the proxy and only clears the stored start
                // path.
                mAppCode.startPath = null;
            } else {
                finish();
                startActivity(intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppAliveManager.getInstance().exitActivity(this, mAppCode, mCurrentIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 由onCreate过来的第一次resume已经完成了注册，这里不再重复；
         * 否则需要重新注册
         */
        if (!mFromCreate) {
            // The index returned here is dropped, so `mCurrentIndex` keeps the value set in
            // `onCreate`.
            AppAliveManager.getInstance().registerActivity(this, mAppCode, true);
        } else {
            mFromCreate = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public AppCodeModel getAppCode() {
        return mAppCode;
    }

    @Override
    public boolean isDestroyed() {
        // `Activity.isDestroyed` exists only from API 17, so older devices always get false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && super.isDestroyed();
    }
}
