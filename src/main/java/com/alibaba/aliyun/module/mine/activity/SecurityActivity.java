/*
 * Runs the security settings screen, which holds a device-verification toggle, fingerprint,
 * pattern-track and app-protection switches, and an optional promotional entry row.
 * initDeviceStatus asks DeviceManager for this device's status, and for some codes also the
 * master-device status, then sets up tips and security_btn for that state. That includes
 * security_btn's label, background, checked state and click listener. It runs again after each
 * successful enable or disable, on retry, on a "SECURITY_DEVICE_KICK_OFF" bus message and on
 * request code 1001 results. initActivity fetches the promotion on every resume. The settings
 * switches share one onCheckedChanged that dispatches by view id.
 */
package com.alibaba.aliyun.module.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.module.mine.R;
import com.alibaba.aliyun.module.mine.datasource.entity.SecurityActivityVo;
import com.alibaba.aliyun.module.mine.datasource.request.AddLottyCount;
import com.alibaba.aliyun.module.mine.datasource.request.GetSecurityActivity;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.module.security.service.enums.CheckType;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toast.BigToast;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.acache.launcher.ACache;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.taobao.android.verification.devicemanager.DeviceManager;
import com.taobao.android.verification.devicemanager.DeviceManagerCallback;
import com.taobao.android.verification.devicemanager.DeviceStatusCallback;

import org.apache.commons.collections4.MapUtils;

import java.util.Map;

@SPM("a2c3c.10417472")
@Route(extras = -2147483645, path = "/mine/security")
public class SecurityActivity extends AliyunBaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * App-protection switch; its checked state mirrors the string "true" or "false" stored in
     * ACache under a fixed key, which onCheckedChanged writes.
     */
    private CheckBox appProtected;
    /**
     * Serves as both the on/off toggle and, after a failure, a plain "retry" text button;
     * initDeviceStatus replaces its text, background and click listener for each state.
     */
    private CheckBox security_btn;//设备认证开关
    /**
     * Status label under the device-verification row, rewritten on every status query.
     */
    private TextView tips;

    /**
     * Promotion row views, bound in initView and only changed inside the initActivity success
     * callback.
     */
    TextView activityTips;
    TextView activityTitle;
    RelativeLayout securityActivity;

    /**
     * Resolved through ARouter in onCreate and may be null; when it is, initView leaves the
     * fingerprint, pattern and app-protection controls unwired.
     */
    private SecurityService securityService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: securityService must be resolved before initView, which reads it, and
        // initView must bind tips and security_btn before initDeviceStatus writes to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        securityService = ARouter.getInstance().navigation(SecurityService.class);
        initView();
        initDeviceStatus();
        initBus();
    }

    /**
     * Requests the "app_safecheck_rewards" promotion. It reveals the row only when the result is
     * non-null, has a non-empty extraInfo map and an endTime later than now in milliseconds. For
     * example, an endTime one second in the past changes nothing. The row is never hidden again
     * here, and a click opens vo.activityTarget through the web-view route.
     */
    private void initActivity() {
        GenericsCallback<SecurityActivityVo> callback = new GenericsCallback<SecurityActivityVo>() {
            @Override
            public void onSuccess(final SecurityActivityVo vo) {
                if (vo != null && MapUtils.isNotEmpty(vo.extraInfo) && vo.endTime > System.currentTimeMillis()) {
                    activityTips.setText(vo.extraInfo.get("activityTargetTip"));
                    activityTitle.setText(vo.extraInfo.get("activityTargetNavTip"));
                    securityActivity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ARouter.getInstance().build("/h5/windvane")
                                    .withString("url_", vo.activityTarget).navigation();
                        }
                    });
                    securityActivity.setVisibility(View.VISIBLE);
                }
            }
        };
        Mercury.getInstance().fetchData(new GetSecurityActivity("app_safecheck_rewards"), Conditions.make(false, false, false), callback);
    }

    private void initBus() {
        // The receiver is keyed by the class name, the same key onDestroy uses to unregister it;
        // any message on this topic reruns the full status query.
        Bus.getInstance().regist(this, "SECURITY_DEVICE_KICK_OFF", new Receiver(getClass().getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                initDeviceStatus();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same class-name key used in initBus, so a kick-off message no
        // longer reruns the query on a destroyed screen.
        Bus.getInstance().unregist(this, getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on each resume, not only in onCreate, picks up a promotion that started while
        // the screen was in the background.
        initActivity();
    }

    /**
     * Fire-and-forget request with a null callback, so its result and errors are ignored; it is
     * called only after enabling succeeds from the master-status-5 paths.
     */
    private void addLottyCount() {
        AddLottyCount request = new AddLottyCount("app_safecheck_rewards", "open");
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), null);
    }
    /**
     * Switches security_btn to a borderless text button whose click reruns initDeviceStatus. It is
     * used for status -1 and when the one-time automatic enable fails.
     */
    private void showQueryFailed() {
        tips.setText("查询失败");
        security_btn.setText("重新查询");
        security_btn.setBackgroundDrawable(null);
        security_btn.setVisibility(View.VISIBLE);
        security_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDeviceStatus();
            }
        });
    }

    /**
     * Shows the querying text first. Any status outside -1, 1, 2 and 3, or a master status outside
     * 4 and 5, leaves that text and the previous button setup in place. Because each state sets a
     * new click listener on security_btn, only the action for the latest status stays attached.
     */
    private void initDeviceStatus() {
        tips.setText("正在查询...");
        DeviceManager.getDeviceStatus(new DeviceStatusCallback() {
            @Override
            public void getStatus(int status) {
                switch (status) {
                    case -1:
                        //查询失败，可重新查询
                        showQueryFailed();
                        break;

                    case 1:
                    case 2:
                        //本设备未开启，继续查询主设备状态
                        DeviceManager.checkMasterDeviceStatus(new DeviceStatusCallback() {
                            @Override
                            public void getStatus(int masterStatus) {
                                switch (masterStatus) {
                                    case 5:
                                        //本设备可以开启可信设备
                                        if ("false".equals(CacheUtils.user.getString("h37sehrghs835herg", "false"))) {
                                            //只弹出一次，
                                            DeviceManager.enableMasterDevice(SecurityActivity.this, true, false, new DeviceManagerCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    CacheUtils.user.saveString("h37sehrghs835herg", "true", true);
                                                    initDeviceStatus();
                                                    addLottyCount();
                                                    initActivity();
                                                    Bus.getInstance().send(SecurityActivity.this, new Message("security_master_device_has_enabled", null));
                                                }

                                                @Override
                                                public void onFail(int code, String message) {
                                                    showQueryFailed();
                                                }
                                            });
                                            // Skips the toggle setup below. The status is reloaded
                                            // from onSuccess, or offered as a retry on failure.
                                            break;
                                        }
                                        // Manual path: shows an unchecked toggle whose click
                                        // enables this device.
                                        tips.setText("不使用本设备验证");
                                        security_btn.setChecked(false);
                                        security_btn.setText(null);
                                        security_btn.setBackgroundResource(R.drawable.checkbox_bg);
                                        security_btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                TrackUtils.count("Security", "Verify_Open");
                                                // A success reruns the status query, adds the
                                                // lottery count, refreshes the promotion row and
                                                // broadcasts the enabled message.
                                                DeviceManager.enableMasterDevice(SecurityActivity.this, true, true, new DeviceManagerCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        BigToast.makeNewText(SecurityActivity.this, "开启成功", 1, 1).show();
                                                        initDeviceStatus();
                                                        addLottyCount();
                                                        initActivity();
                                                        Bus.getInstance().send(SecurityActivity.this, new Message("security_master_device_has_enabled", null));
                                                    }

                                                    @Override
                                                    public void onFail(int code, String message) {
                                                        BigToast.makeNewText(SecurityActivity.this, "开启失败", 2, 1).show();
                                                        // Clicking a CheckBox flips it before the click
                                                        // listener runs, so a failed enable has to uncheck
                                                        // it again.
                                                        security_btn.setChecked(false);
                                                    }
                                                });
                                            }
                                        });
                                        break;

                                    case 4:
                                        //已在其他设备开启
                                        tips.setText("已在其他设备开启");
                                        security_btn.setChecked(false);
                                        security_btn.setText(null);
                                        security_btn.setBackgroundResource(R.drawable.checkbox_bg);
                                        security_btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                TrackUtils.count("Security", "Verify_Open");
                                                DeviceManager.enableMasterDevice(SecurityActivity.this, true, true, new DeviceManagerCallback() {
                                                    @Override
                                                    public void onSuccess() {
                                                        BigToast.makeNewText(SecurityActivity.this, "开启成功", 1, 1).show();
                                                        initDeviceStatus();
                                                        Bus.getInstance().send(SecurityActivity.this, new Message("security_master_device_has_enabled", null));
                                                    }

                                                    @Override
                                                    public void onFail(int code, String message) {
                                                        BigToast.makeNewText(SecurityActivity.this, "开启失败", 2, 1).show();
                                                        // Undoes the check the click already applied.
                                                        security_btn.setChecked(false);
                                                    }
                                                });
                                            }
                                        });
                                        break;

                                    default:
                                        break;
                                }
                            }
                        });
                        break;

                    case 3:
                        //可信设备
                        CacheUtils.user.saveString("h37sehrghs835herg", "true", true);
                        tips.setText("关键操作二次确认");
                        security_btn.setChecked(true);
                        security_btn.setText(null);
                        security_btn.setBackgroundResource(R.drawable.checkbox_bg);
                        // The toggle starts checked, so a click unchecks it and requests
                        // disabling; a failure re-checks it, since the click already flipped it.
                        security_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TrackUtils.count("Security", "Verify_Close");
                                DeviceManager.enableMasterDevice(SecurityActivity.this, false, true, new DeviceManagerCallback() {
                                    @Override
                                    public void onSuccess() {
                                        BigToast.makeNewText(SecurityActivity.this, "关闭成功", 1, 1).show();
                                        initDeviceStatus();
                                    }

                                    @Override
                                    public void onFail(int code, String message) {
                                        BigToast.makeNewText(SecurityActivity.this, "关闭失败", 2, 1).show();
                                        security_btn.setChecked(true);
                                    }
                                });
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Binds the views and sets up the header with a back button and a help button; help opens a
     * fixed web page through the web-view route. The trusted-device row always opens
     * DeviceManager's own page, while the settings switches are wired only when securityService
     * exists.
     */
    private void initView() {
        final RelativeLayout fpSetting = (RelativeLayout) findViewById(R.id.fpSetting);
        final RelativeLayout changePattern = (RelativeLayout) findViewById(R.id.changePattern);
        securityActivity = (RelativeLayout) findViewById(R.id.lotty);
        RelativeLayout trustDeviceManager = (RelativeLayout) findViewById(R.id.trustDeviceManager);
        final CheckBox fpSwitch = (CheckBox) findViewById(R.id.fpSwitch);
        appProtected = (CheckBox) findViewById(R.id.consoleProtectSwitch);
        final CheckBox patternLineSwitch = (CheckBox) findViewById(R.id.patternLineSwitch);
        KAliyunHeader2 aliyunHeader = (KAliyunHeader2) findViewById(R.id.header);
        tips = (TextView) findViewById(R.id.tips);
        security_btn = (CheckBox) findViewById(R.id.security_btn);
        activityTips = (TextView) findViewById(R.id.activityTips);
        activityTitle = (TextView) findViewById(R.id.activityTitle);

        aliyunHeader.showLeft();
        aliyunHeader.setTitle("安全保护");
        aliyunHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityActivity.this.finish();
            }
        });
        aliyunHeader.setRightViewRes(R.drawable.ic_help);
        aliyunHeader.showRight();
        aliyunHeader.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Security", "Info");
                ARouter.getInstance().build("/h5/windvane")
                        .withString("url_", "https://hd.m.aliyun.com/act/appclouddoctor.html?entry=/mine/security").navigation();
            }
        });
        trustDeviceManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceManager.openDeviceManagerPage(SecurityActivity.this);
            }
        });
        
        if (securityService != null) {
            // The fingerprint row is hidden when fingerprints are unsupported, but its switch is
            // still initialized and wired.
            fpSetting.setVisibility(securityService.isFingerprintSupport() ? View.VISIBLE : View.GONE);
            // Each initial setChecked runs before its listener is attached, so loading the saved
            // state does not trigger onCheckedChanged.
            fpSwitch.setChecked(securityService.isFingerprintEnable(AppContext.getCurrentUid()));
            fpSwitch.setOnCheckedChangeListener(this);
            patternLineSwitch.setChecked(securityService.isPatternTrackEnable(AppContext.getCurrentUid()));
            patternLineSwitch.setOnCheckedChangeListener(this);
            // parseBoolean treats anything other than "true", ignoring case, as unchecked, and the
            // default is "false".
            appProtected.setChecked(Boolean.parseBoolean(ACache.getInstance().get("fh5jh4gidfgfhjk566jk4", "false")));
            appProtected.setOnCheckedChangeListener(this);
            changePattern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtils.count("Security", "TrustedDevice");
                    securityService.resetPattern(AppContext.getCurrentUid(), null);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are passed only to the superclass.
        if (requestCode == 1001) {
            initDeviceStatus();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.patternLineSwitch) {
            //手势轨迹
            securityService.enablePatternTrack(AppContext.getCurrentUid(), isChecked);

        } else if (buttonView.getId() == R.id.fpSwitch) {
            //指纹
            if (isChecked) {
                //开启
                if (securityService.isFingerprintSet(AppContext.getCurrentUid())) {
                    securityService.enableFingerprint(AppContext.getCurrentUid(), true, new SecurityCallback() {
                        @Override
                        public void onSuccess(Object responseObj) {

                        }

                        @Override
                        public void onFail(Object reason) {
                            buttonView.setChecked(false);
                        }
                    });
                } else {
                    final CommonDialog dialog = CommonDialog.create(this, null, "温馨提示",
                            "您当前系统中并未设置任何指纹，请先去系统设置中设置指纹之后，再尝试开启本功能。", null, null,
                            "好的", null);
                    dialog.show();

                    //未设置指纹，需要关闭开关
                    buttonView.setChecked(false);
                }

                TrackUtils.count("Security", "Fingerprint_Open");
            } else {
                //关闭
                securityService.enableFingerprint(AppContext.getCurrentUid(), false, null);
                TrackUtils.count("Security", "Fingerprint_Close");
            }

        } else if (buttonView.getId() == R.id.consoleProtectSwitch) {
            // Turning protection on stores "true" at once with no check. Turning it off first
            // requires pattern verification and stores "false" only when that succeeds; a failure
            // shows a toast and re-checks the switch.
            if (isChecked) {
                // 开启
                TrackUtils.count("Security", "AppVerify_Open");
                ACache.getInstance().set("fh5jh4gidfgfhjk566jk4", "true", true);

            } else {
                TrackUtils.count("Security", "AppVerify_Close");
                // 关闭
                securityService.verification(AppContext.getCurrentUid(), CheckType.PATTERN, "请验证您的身份", false, new SecurityCallback() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        ACache.getInstance().set("fh5jh4gidfgfhjk566jk4", "false", true);
                    }

                    @Override
                    public void onFail(Object reason) {
                        BigToast.makeNewText(SecurityActivity.this, "关闭失败", 2, 1).show();
                        appProtected.setChecked(true);
                    }
                });
            }
        }
    }
}
