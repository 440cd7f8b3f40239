/*
 * Shows a short intro screen whose one action starts pattern setup through SecurityService. On
 * success it broadcasts the same "security_master_device_has_enabled" message that
 * SecurityActivity sends and closes; on failure it just closes. Whenever the screen is destroyed,
 * however it was left, it also sends one more bus message.
 */
package com.alibaba.aliyun.module.mine.activity;

import com.alibaba.aliyun.launcher.AppContext;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

@SPM("a2c3c.10417497")
@Route(path = "/mine/security/introducation")
public class SecurityIntroducationActivity extends AliyunBaseActivity {
    private SecurityService securityService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_introducation);
        securityService = ARouter.getInstance().navigation(SecurityService.class);

        KAliyunHeader2 header = (KAliyunHeader2)findViewById(R.id.header);
        TextView patternInit = (TextView)findViewById(R.id.patternInit);

        header.showLeft();
        header.setTitle("安全保护");
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityIntroducationActivity.this.finish();
            }
        });

        patternInit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the service lookup in onCreate returned null, the tap does nothing and the
                // screen stays open.
                if (securityService != null) {
                    securityService.setPattern(AppContext.getCurrentUid(), new SecurityCallback() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            Bus.getInstance().send(SecurityIntroducationActivity.this, new Message("security_master_device_has_enabled", null));
                            finish();
                        }

                        @Override
                        public void onFail(Object reason) {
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
        // Sent on every destroy, including after either setPattern callback calls finish and when
        // the user leaves with the back button, so listeners hear of it whatever the outcome.
        Bus.getInstance().send(this, new Message("f4hjkdsfsd", null));
    }
}
