/*
 * Shows the security-protection screen: device verification status, a campaign entry, and switches
 * for fingerprint, pattern track and app protection. onCreate resolves the security and account
 * services through ARouter, binds the views, starts a device-status lookup and registers for a
 * kick-off bus event that reruns that lookup; each onResume refetches the campaign entry.
 * initDeviceStatus is the central routine: it queries DeviceManager, runs a second master-device
 * check for some results, and rebinds security_btn's text, checked state and click handler to
 * match. Every successful DeviceManager enable or disable calls initDeviceStatus again to redraw.
 * The three preference switches share onCheckedChanged, and turning fingerprint or app protection
 * off first requires pattern verification.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.base.component.datasource.oneconsole.ApiResponse;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.base.event.bus.EventReceiver;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.operation.request.AddUserLotteryCount;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.security.response.GetActivityInfoResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.security.request.GetActivityInfo;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.SecurityService;
import com.alibaba.aliyun.module.security.service.callback.SecurityCallback;
import com.alibaba.aliyun.module.security.service.enums.CheckType;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toast.BigToast;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.core.MercuryClient;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.android.utils.app.TrackUtils;
import com.taobao.android.verification.devicemanager.DeviceManager;
import com.taobao.android.verification.devicemanager.DeviceManagerCallback;
import com.taobao.android.verification.devicemanager.DeviceStatusCallback;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;

/**
 * Registers this screen with the router under "/mine/security"; the extras value is passed to the
 * router as written.
 */
@Route(extras = -2147483645, path = "/mine/security")
@SPM("a2c3c.10417472")
public class SecurityActivity extends AliyunBaseActivity implements  CompoundButton.OnCheckedChangeListener{

    /**
     * Resolved in onCreate and possibly null; every use of the two services in this class first
     * checks that both are non-null.
     */
    private SecurityService securityService;
    private AccountService accountService;
    private CheckBox fpSwitch;
    private CheckBox appProtected;
    /**
     * Campaign entry row; it keeps the layout's default visibility until initActivity gets a live
     * campaign, and no code here hides it again.
     */
    private RelativeLayout securityActivity;
    /**
     * A single CheckBox reused for several states (retry button, on/off switch); each status
     * result replaces its click listener, so only the latest binding is live.
     */
    private CheckBox security_btn;
    /**
     * Status line that initDeviceStatus and its callbacks rewrite at each stage of the lookup.
     */
    private TextView tips;
    private TextView activityTips;
    private TextView activityTitle;


    /**
     * initView must run before initDeviceStatus, because the status callbacks write to tips and
     * security_btn, which initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        securityService = ARouter.getInstance().navigation(SecurityService.class);
        accountService = ARouter.getInstance().navigation(AccountService.class);
        initView();
        initDeviceStatus();
        initBus();
    }

    /**
     * Fetches info for the "app_safecheck_rewards" campaign; it runs on every resume and again
     * after a successful enable, so the entry can be refreshed several times while the screen is
     * open.
     */
    private void initActivity() {
        MercuryClient.getInstance().fetchData(new GetActivityInfo("app_safecheck_rewards")
                , FacadeFactory.make(false, false, false), new RequestCallback<ApiResponse<GetActivityInfoResult>>() {
            @Override
            public void onSuccess(ApiResponse<GetActivityInfoResult> data) {
                showActivityEntry(data);
            }

            // The entry appears only when the response, its result and a non-empty extraInfo exist
            // and endTime is strictly later than now, for example endTime 1000 ms ahead shows it
            // and endTime equal to now does not; on any other outcome the row is left unchanged,
            // not hidden.
            public void showActivityEntry(final ApiResponse<GetActivityInfoResult> response) {
                if (response != null && response.result != null && MapUtils.isNotEmpty(
                        response.result.extraInfo) && response.result.endTime > System.currentTimeMillis()) {
                    activityTips.setText(response.result.extraInfo.get("activityTargetTip"));
                    activityTitle.setText(response.result.extraInfo.get("activityTargetNavTip"));
                    // The listener captures this response, so taps open the activityTarget from
                    // the most recent fetch that passed the check, passed under the "url_" key to
                    // the H5 route.
                    securityActivity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ARouter.getInstance().build("/h5/windvane").withString("url_",
                                    response.result.activityTarget).navigation();
                        }
                    });
                    securityActivity.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * The receiver is keyed by this class's name; onDestroy unregisters with the same name, so the
     * two strings must stay identical or the receiver outlives the screen.
     */
    private void initBus() {
        EventBus.getInstance().regist(this, "SECURITY_DEVICE_KICK_OFF",
                new EventReceiver(this.getClass().getName()){

            @Override
            public void onReceiver(Map<String, Object> message, Bundle extra) {
                initDeviceStatus();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregist(this, getClass().getName());
    }

    /**
     * Refreshes the campaign entry every time the screen returns to the foreground, not only on
     * first creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initActivity();
    }

    /**
     * Fire-and-forget request with a null callback; its result and any failure are ignored. It is
     * called only after a successful enable in the status-5 branches.
     */
    private void addLottyCount() {
        MercuryClient.getInstance().fetchData(new AddUserLotteryCount("app_safecheck_rewards", "open")
                , FacadeFactory.make(false, false, false), null);

    }

    /**
     * Turns security_btn into a text retry button; the background is cleared so the retry label
     * shows, and tapping reruns the whole lookup.
     */
    private void showQueryFailed() {
        tips.setText(getString(R.string.security_query_fail));
        security_btn.setText(getString(R.string.security_re_query));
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
     * Sets the "looking up" tip first, then branches on the device status: -1 shows the retry
     * button, 3 shows the switch checked with a tap that disables, and 1 or 2 trigger a second
     * master-device query. Any other value leaves the looking-up tip and the previous button
     * binding in place.
     */
    private void initDeviceStatus() {
        tips.setText(getString(R.string.security_lookuping));
        DeviceManager.getDeviceStatus(new DeviceStatusCallback() {
            @Override
            public void getStatus(int deviceStatus) {
                if (deviceStatus == -1) {
                    showQueryFailed();
                } else if (deviceStatus == 3) {
                    // Stores "true" under this user-cache key; the status-5 branch reads it, so
                    // once set, later lookups take the manual opt-in path instead of enabling
                    // automatically.
                    CacheUtils.user.saveString("h37sehrghs835herg", "true", true);
                    tips.setText(getString(R.string.security_key_ope_re_confirm));
                    security_btn.setChecked(true);
                    security_btn.setText(null);
                    // Clears the text and sets a fixed drawable so the switch look replaces any
                    // retry label left by showQueryFailed.
                    security_btn.setBackgroundResource(2131231297);
                    security_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtils.count("Security", "Verify_Close");
                            // A CheckBox flips its own checked state before the click listener
                            // runs, so the failure path restores it to checked; on success the
                            // state is redrawn by a fresh lookup instead.
                            DeviceManager.enableMasterDevice(SecurityActivity.this, false, true, new DeviceManagerCallback() {
                                @Override
                                public void onSuccess() {
                                    BigToast.makeNewText(SecurityActivity.this, getString(R.string.security_close_succ), 1,
                                            1).show();
                                    initDeviceStatus();
                                }

                                @Override
                                public void onFail(int errorCode, String errorMessage) {
                                    BigToast.makeNewText(SecurityActivity.this, getString(R.string.security_close_fail), 2,
                                            1).show();
                                    security_btn.setChecked(true);
                                }
                            });
                        }
                    });
                } else if (deviceStatus == 1 || deviceStatus == 2) {
                    // Second query for statuses 1 or 2: 4 offers to enable on this device, 5
                    // depends on the cached flag, and any other value leaves the looking-up tip
                    // unchanged.
                    DeviceManager.checkMasterDeviceStatus(new DeviceStatusCallback() {
                        @Override
                        public void getStatus(int masterDeviceStatus) {
                            if (masterDeviceStatus == 4) {
                                //当前主设备不是本机
                                tips.setText(getString(R.string.security_opened_on_other_device));
                                security_btn.setChecked(false);
                                security_btn.setText(null);
                                security_btn.setBackgroundResource(2131231297);
                                security_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TrackUtils.count("Security", "Verify_Open");
                                        DeviceManager.enableMasterDevice(SecurityActivity.this, true, true, new DeviceManagerCallback() {
                                            @Override
                                            public void onSuccess() {
                                                BigToast.makeNewText(SecurityActivity.this, getString(R.string.security_open_succ), 1,
                                                        1).show();
                                                initDeviceStatus();
                                                // Broadcasts "security_master_device_has_enabled" so
                                                // other screens listening on the bus can react; it
                                                // is sent after the new lookup has already been
                                                // started.
                                                EventBus.getInstance().send(SecurityActivity.this, new BusMessage("security_master_device_has_enabled", null));
                                            }

                                            @Override
                                            public void onFail(int errorCode, String errorMessage) {
                                                BigToast.makeNewText(SecurityActivity.this, getString(R.string.security_open_fail), 2,
                                                        1).show();
                                                security_btn.setChecked(false);
                                            }
                                        });
                                    }
                                });
                            } else if (masterDeviceStatus == 5) {
                                // A missing key reads as "false", so a user with no stored flag
                                // goes through the automatic enable below without tapping
                                // anything.
                                String status = CacheUtils.user.getString("h37sehrghs835herg", "false");
                                if ("false".equals(status)) {
                                    // Automatic enable, called with false as the third argument
                                    // where the tap-driven calls pass true. On success it stores
                                    // the flag, redraws, requests the lottery count, refreshes the
                                    // campaign and broadcasts; on failure it shows the retry
                                    // button.
                                    DeviceManager.enableMasterDevice(SecurityActivity.this, true, false, new DeviceManagerCallback() {
                                        @Override
                                        public void onSuccess() {
                                            CacheUtils.user.saveString("h37sehrghs835herg", "true", true);
                                            initDeviceStatus();
                                            addLottyCount();
                                            initActivity();
                                            EventBus.getInstance().send(SecurityActivity.this, new BusMessage("security_master_device_has_enabled", null));
                                        }

                                        @Override
                                        public void onFail(int errorCode, String errorMessage) {
                                            showQueryFailed();
                                        }
                                    });
                                } else {
                                    // The flag is already "true", so nothing is enabled
                                    // automatically; the switch is shown unchecked and a tap runs
                                    // the same enable sequence as the automatic path, with toasts.
                                    tips.setText(getString(R.string.security_unuse_this_device_verify));
                                    security_btn.setChecked(false);
                                    security_btn.setText(null);
                                    security_btn.setBackgroundResource(2131231297);
                                    security_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            TrackUtils.count("Security", "Verify_Open");
                                            DeviceManager.enableMasterDevice(SecurityActivity.this, true, true, new DeviceManagerCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    BigToast.makeNewText(SecurityActivity.this, getString(R.string.security_open_succ), 1,
                                                            1).show();
                                                    initDeviceStatus();
                                                    addLottyCount();
                                                    initActivity();
                                                    EventBus.getInstance().send(SecurityActivity.this, new BusMessage("security_master_device_has_enabled", null));
                                                }

                                                @Override
                                                public void onFail(int errorCode, String errorMessage) {
                                                    BigToast.makeNewText(SecurityActivity.this, getString(R.string.security_open_fail), 2,
                                                            1).show();
                                                    // Restores the unchecked state, because the click
                                                    // has already toggled the CheckBox to checked.
                                                    security_btn.setChecked(false);
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Assigns the fields that initDeviceStatus and onCheckedChanged rely on and wires the header.
     * The three preference switches get their state and listeners only when both services
     * resolved; otherwise they keep layout defaults and do nothing when toggled.
     */
    private void initView() {
        RelativeLayout fpLayout = (RelativeLayout) findViewById(R.id.fpSetting);
        RelativeLayout changPattern = (RelativeLayout) findViewById(R.id.changePattern);
        RelativeLayout securityTrustDeviceLayout = (RelativeLayout) findViewById(R.id.trustDeviceManager);
        securityActivity = (RelativeLayout) findViewById(R.id.lotty);
        fpSwitch = (CheckBox) findViewById(R.id.fpSwitch);
        appProtected = (CheckBox) findViewById(R.id.consoleProtectSwitch);
        CheckBox patternLine = (CheckBox) findViewById(R.id.patternLineSwitch);

        KAliyunHeader2 header = (KAliyunHeader2) findViewById(R.id.header);
        tips = (TextView) findViewById(R.id.tips);
        security_btn = (CheckBox) findViewById(R.id.security_btn);
        activityTips = (TextView) findViewById(R.id.activityTips);
        activityTitle = (TextView) findViewById(R.id.activityTitle);
        header.showLeft();
        header.setTitle(getString(R.string.security_protect));
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightViewRes(R.drawable.ic_help_gray);
        header.showRight();
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Security", "Info");
                ARouter.getInstance().build("/h5/windvane").withString("url_",
                        "https://hd.m.example/act/appclouddoctor.html?entry=/mine/security").navigation();
            }
        });

        // Opens the DeviceManager's own device-management page; it is bound even when the services
        // are null.
        securityTrustDeviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceManager.openDeviceManagerPage(SecurityActivity.this);
            }
        });
        if (securityService != null && accountService != null) {
            // Hides the fingerprint row entirely on devices where the service reports no
            // fingerprint support.
            fpLayout.setVisibility(securityService.isFingerprintSupport() ? View.VISIBLE : View.GONE);
            fpSwitch.setChecked(securityService.isFingerprintEnable(accountService.getCurrentUid()));
            // The listener is attached only after setChecked, so loading the stored state does not
            // fire onCheckedChanged and start an enable or verify flow.
            fpSwitch.setOnCheckedChangeListener(this);
            patternLine.setChecked(securityService.isPatternTrackEnable(accountService.getCurrentUid()));
            patternLine.setOnCheckedChangeListener(this);
            appProtected.setChecked(securityService.isAppProtected(accountService.getCurrentUid()));
            appProtected.setOnCheckedChangeListener(this);

            changPattern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtils.count("Security", "TrustedDevice");
                    // Pattern reset is requested with a null callback, so this screen is not told
                    // whether it succeeded.
                    securityService.resetPattern(accountService.getCurrentUid(), null);
                }
            });
        }
    }

    /**
     * Only request code 1001 triggers a fresh device lookup; every other result is passed to the
     * superclass and otherwise ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            initDeviceStatus();
        }
    }

    /**
     * Detaches the listener while changing the state, so reverting a switch after a failure does
     * not re-enter onCheckedChanged and start another flow, then reattaches this activity.
     */
    private void setCheckedSilently(CompoundButton button, boolean checked) {
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }

    /**
     * Dispatches on the view id. Pattern track applies immediately, fingerprint enable requires a
     * fingerprint already set, and switching fingerprint or app protection off requires a pattern
     * check first. Nothing happens when either service is null.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        if (accountService != null && securityService != null) {
            if (buttonView.getId() == R.id.patternLineSwitch) {
                securityService.enablePatternTrack(accountService.getCurrentUid(), isChecked);
            } else if (buttonView.getId() == R.id.fpSwitch) {
                if (isChecked) {
                    // Enabling goes ahead only if a fingerprint is already set for this uid;
                    // otherwise a tip dialog is shown and the switch is moved back to off.
                    if (securityService.isFingerprintSet(accountService.getCurrentUid())) {
                        securityService.enableFingerprint(accountService.getCurrentUid(), true, new SecurityCallback() {

                            @Override
                            public void onSuccess(Object data) {
                            }

                            @Override
                            public void onFail(Object data) {
                                // Reverts the switch silently so a failed enable leaves it
                                // unchecked without triggering the disable path.
                                setCheckedSilently(buttonView, false);
                            }
                        });
                    } else {
                        CommonDialog.create(this, null, getString(R.string.security_tips), getString(R.string.security_tip),
                                null, null, getString(R.string.security_ok_security), null).show();
                        buttonView.setChecked(false);
                    }
                    // Counted on every attempt to turn it on, whether or not the enable goes
                    // ahead.
                    TrackUtils.count("Security", "Fingerprint_Open");
                } else {
                    TrackUtils.count("Security", "Fingerprint_Close");
                    // The fingerprint is disabled only after pattern verification succeeds; if it
                    // fails, a toast is shown and the switch goes back to on silently.
                    securityService.verification(accountService.getCurrentUid(), CheckType.PATTERN,
                            getString(R.string.security_please_verify_auth), false, new SecurityCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    securityService.enableFingerprint(accountService.getCurrentUid(), false, null);
                                }

                                @Override
                                public void onFail(Object data) {
                                    BigToast.makeNewText(SecurityActivity.this, getString(R.string.security_close_fail), 2,
                                            1).show();
                                    setCheckedSilently(fpSwitch, true);
                                }
                            });

                }
            } else if (buttonView.getId() == R.id.consoleProtectSwitch) {
                if (isChecked) {
                    // Turning app protection on is applied at once with no verification; only
                    // turning it off goes through the pattern check below.
                    TrackUtils.count("Security", "AppVerify_Open");
                    securityService.setAppProtected(accountService.getCurrentUid(), true);
                } else {
                    TrackUtils.count("Security", "AppVerify_Close");
                    securityService.verification(accountService.getCurrentUid(), CheckType.PATTERN,
                            getString(R.string.security_please_verify_auth), false, new SecurityCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    securityService.setAppProtected(accountService.getCurrentUid(), false);
                                }

                                @Override
                                public void onFail(Object data) {
                                    BigToast.makeNewText(SecurityActivity.this, getString(R.string.security_close_fail), 2,
                                            1).show();
                                    appProtected.setChecked(true);
                                }
                            });
                }
            }
        }
    }

}
