/*
 * Introduction screen that lets the user set up a pattern lock. Tapping the patternInit view calls
 * setPattern; on success it broadcasts the same "security_master_device_has_enabled" message the
 * security screen uses and closes, and on failure it only closes. onDestroy always posts another
 * bus message with a fixed key, whether or not setup succeeded.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.launcher.ARouter;

public class SecurityIntroducationActivity extends AliyunBaseActivity {

    /**
     * Resolved through ARouter in onCreate; if either one is null, tapping the setting view does
     * nothing.
     */
    private SecurityService securityService;
    private AccountService accountService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_introducation);
        securityService = ARouter.getInstance().navigation(SecurityService.class);
        accountService = ARouter.getInstance().navigation(AccountService.class);
        KAliyunHeader2 header = (KAliyunHeader2) findViewById(R.id.header);
        TextView setting = (TextView) findViewById(R.id.patternInit);
        header.showLeft();
        header.setTitle(getString(R.string.mine_security_celltext));
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (securityService != null && accountService != null) {
                    securityService.setPattern(accountService.getCurrentUid(), new SecurityCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The broadcast is sent before finish(), so it goes out ahead of the
                            // message posted in onDestroy.
                            EventBus.getInstance().send(SecurityIntroducationActivity.this,new BusMessage("security_master_device_has_enabled",null));
                            finish();
                        }

                        @Override
                        public void onFail(Object data) {
                            finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, including after a successful setup and after a back press, so
        // receivers cannot tell from this message alone how the screen ended.
        EventBus.getInstance().send(this,new BusMessage("f4hjkdsfsd",null));
    }
}
