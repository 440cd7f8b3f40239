/*
 * Shows a second-factor check for a request that a risk check held back, and lets that request be
 * retried once the user passes. launch packs the challenge entity, the held task id and the
 * blocked request's details into an Intent. onCreate reads them, and initView picks one of three
 * channels: SMS, email or authenticator code. The send button asks the server for a code, and a
 * Handler runs a resend countdown that ticks once per second through three message kinds.
 * verifyCaptcha submits the code: on success the held task is retried by id and the screen closes,
 * while a cancel sends a bus event carrying the same request details.
 */
package com.alibaba.aliyun.biz.validate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobilePlainResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleInnerRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleMultiRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.component.datasource.entity.risk.VerificationEntity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.risk.request.SendCaptcha;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.risk.request.VerifyCaptcha;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.OtpService;
import com.alibaba.aliyun.module.security.service.callback.MfaSelectCallback;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.edittext.LatticeEditText;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.widget.loadingbutton.KLoadingButton;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.facade.IParamSet;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Implements OnClickListener so the help link, the add-authenticator link and the
 * local-authenticator link share one handler, onClick, which dispatches on the view id.
 */
public class VerificationActivity extends AliyunBaseActivity implements View.OnClickListener {

    /**
     * Intent extra for the held task id. A value of -1 means no task, so nothing is retried on
     * success and no cancel event is sent.
     */
    public static final String TASK_ID_KEY = "tId";
    public static final String TAG = "VerificationActivity";
    /**
     * Values stored in channelKind. showError uses them to choose which input to clear.
     */
    public static final int CHANNEL_MFA = 1;
    public static final int CHANNEL_SMS = 2;
    public static final int CHANNEL_EMAIL = 3;
    /**
     * Message kinds handled by VerificationHandler. A tick carries the seconds still shown in
     * arg1.
     */
    public static final int MSG_START_COUNTDOWN = 1;
    public static final int MSG_COUNTDOWN_TICK = 2;
    public static final int MSG_COUNTDOWN_DONE = 3;
    public TextView sendCodeButton;
    public EditText codeEditText;
    public TextView teachMeView;
    public OtpService otpService;
    public AccountService accountService;
    public VerificationEntity intentEntity;
    public TextView localMfaView;
    public TextView addMfaView;
    // mfa
    public View mfaLayout;
    public LatticeEditText mfaCodeEdit;
    public RelativeLayout noMfaLayout;
    /**
     * Stays -1 when the Intent has no task id extra.
     */
    public int taskId;
    /**
     * Minimum typed length that enables the OK button in SMS and email mode. It is checked only
     * while countingDown is true.
     */
    public static final int MIN_CODE_LENGTH = 4;
    public TextView supporterText;
    /**
     * The copy of the challenge that initView, the send request and verifyCaptcha all read. It is
     * parsed from the same JSON as intentEntity.
     */
    public VerificationEntity entity;
    /**
     * apiName, product, action and appName are read from the Intent and used only to build the
     * cancel event payload.
     */
    public String apiName;
    public String product;
    public String action;
    public String appName;
    public KLoadingButton okButton;
    // 取消
    public ImageView cancelButton;
    // channel Type：mfa, sms, email
    public int channelKind = -1;
    public TextView unbindView;
    public View smsEmailLayout;

    public VerificationHandler handler;

    private BroadcastReceiver loginReceiver;

    /**
     * Set to true in startCountdown and never set back to false here. Once a code has been sent,
     * the OK button keeps following the typed length.
     */
    public boolean countingDown = false;

    /**
     * Starts from the application context, so FLAG_ACTIVITY_NEW_TASK is needed. Which details go
     * into the Intent depends on the request type. Inner and plain console requests add product
     * and action. Multi and container requests add appName and action; for the multi request, its
     * product goes under "appName" and its actions under "action".
     */
    public static void launch(int taskId, IParamSet paramSet, VerificationEntity entity) {
        Context context = AppContext.getInstance();

        Intent intent = new Intent(context, VerificationActivity.class);
        String entityJson = JSON.toJSONString(entity);
        intent.putExtra("entity", entityJson);

        // Any exception while reading request details is swallowed, so the screen still opens with
        // only the entity and the task id.
        try {
            if (paramSet instanceof MtopParamSet) {
                intent.putExtra("api", ((MtopParamSet) paramSet).getApiName());

                if (paramSet instanceof CommonOneConsoleInnerRequest) {
                    intent.putExtra("product", ((CommonOneConsoleInnerRequest) paramSet).product);
                    intent.putExtra("action", ((CommonOneConsoleInnerRequest) paramSet).action);
                }
                else if (paramSet instanceof CommonOneConsoleRequest) {
                    intent.putExtra("product", ((CommonOneConsoleRequest) paramSet).product);
                    intent.putExtra("action", ((CommonOneConsoleRequest) paramSet).action);
                }
                else if (paramSet instanceof CommonOneConsoleMultiRequest) {
                    intent.putExtra("appName", ((CommonOneConsoleMultiRequest) paramSet).product);
                    intent.putExtra("action", ((CommonOneConsoleMultiRequest) paramSet).actions);
                }
                else if (paramSet instanceof OneConsoleContainerRequest) {
                    intent.putExtra("appName", ((OneConsoleContainerRequest) paramSet).appName);
                    intent.putExtra("action", ((OneConsoleContainerRequest) paramSet).action);
                }
            }
        }
        catch (Exception e){
        }

        intent.putExtra(TASK_ID_KEY, taskId);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * Finishes at once when the entity extra is missing or empty. A parse failure in the try block
     * only sets intentEntity to null; the string fields keep whatever was read before the failure.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String entityStr = intent.getStringExtra("entity");

        if (TextUtils.isEmpty(entityStr)) {
            // 页面参数解析失败,直接关闭悬浮窗
            finish();
            return;
        }

        try{
            intentEntity = JSON.parseObject(entityStr, VerificationEntity.class);
            apiName = intent.getStringExtra("api");
            product = intent.getStringExtra("product");
            action = intent.getStringExtra("action");
            appName = intent.getStringExtra("appName");
        }
        catch (Exception e){
            intentEntity = null;
        }

        // Both services are looked up through the router. otpService backs refreshMfaViews and the
        // local code list, and accountService supplies the uid for unbinding.
        otpService = ARouter.getInstance().navigation(OtpService.class);
        accountService = ARouter.getInstance().navigation(AccountService.class);

        taskId = getIntent().getIntExtra(TASK_ID_KEY, -1);

        entity = JSON.parseObject(entityStr, VerificationEntity.class);
        setContentView(R.layout.activity_security_validate);

        supporterText = (TextView) findViewById(R.id.verification_supporter);
        sendCodeButton = (TextView) findViewById(R.id.send_code);
        codeEditText = (EditText) findViewById(R.id.verification_code);
        unbindView = (TextView) findViewById(R.id.unbind);
        okButton = (KLoadingButton) findViewById(R.id.ok);
        smsEmailLayout = findViewById(R.id.sms_email_verify_layout);
        mfaLayout = findViewById(R.id.mfa_verify_layout);
        mfaCodeEdit = (LatticeEditText) findViewById(R.id.mfa_verify_code);
        cancelButton = (ImageView) findViewById(R.id.cancel);

        // Must exist before initView runs, because the send callbacks and the countdown post to
        // it.
        handler = new VerificationHandler(this);

        initView();

        // Runs after initView because initView is what finds localMfaView and noMfaLayout.
        refreshMfaViews();
    }

    /**
     * Holds the activity weakly, so delayed countdown messages do not keep a closed screen
     * reachable. A message that arrives after the activity has been collected is dropped.
     */
    public static class VerificationHandler extends Handler {

        public final WeakReference<VerificationActivity> activityRef;

        public VerificationHandler(VerificationActivity activity) {
            this.activityRef = new WeakReference<VerificationActivity>(activity);
        }

        /**
         * Each message kind maps to one activity method. The methods then post the next message,
         * forming the chain start, then tick repeatedly, then done.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            VerificationActivity context = activityRef.get();
            if (context == null) {
                return;
            }

            switch (msg.what) {
                case MSG_START_COUNTDOWN:
                    context.startCountdown();
                    break;
                case MSG_COUNTDOWN_TICK:
                    context.updateCountdown(msg.arg1);
                    break;
                case MSG_COUNTDOWN_DONE:
                    context.enableResend();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * A channelType of "sms" or "email" shows the code entry layout. Any other value, null
     * included, falls through to authenticator mode. Only that mode sets up auto-verify, the login
     * receiver and the unbind link.
     */
    private void initView() {
        if (TextUtils.equals(entity.channelType, "sms")) {
            setChannelIcon(R.drawable.verification_phone);

            supporterText.setText(entity.receiver);
            smsEmailLayout.setVisibility(View.VISIBLE);
            mfaLayout.setVisibility(View.GONE);
            channelKind = CHANNEL_SMS;
            TrackUtils.count("Risk", "Risk_SMS");
        }
        else if (TextUtils.equals(entity.channelType, "email")) {
            setChannelIcon(R.drawable.verification_email);

            supporterText.setText(entity.receiver);
            smsEmailLayout.setVisibility(View.VISIBLE);
            mfaLayout.setVisibility(View.GONE);
            channelKind = CHANNEL_EMAIL;
            TrackUtils.count("Risk", "Risk_Email");
        }
        else {
            smsEmailLayout.setVisibility(View.GONE);
            mfaLayout.setVisibility(View.VISIBLE);
            channelKind = CHANNEL_MFA;
            TrackUtils.count("Risk", "Risk_MFA");

            // In authenticator mode, verification starts by itself once every lattice cell is
            // filled. No OK press is involved.
            mfaCodeEdit.setOnTextChangedListener(new LatticeEditText.OnTextChangedListener() {
                @Override
                public void onTextChange(String text) {

                }

                @Override
                public void onFullComplete(String text) {
                    verifyCaptcha(text);
                }
            });

            // Listens for the result of the identity check that the unbind link starts.
            registerLoginReceiver();

            unbindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackUtils.count("MFA", "Unbind");
                    // Opens identity verification for the current user. The result comes back as a
                    // broadcast handled in registerLoginReceiver, not through onActivityResult.
                    Login.navToIVWithUserId(VerificationActivity.this, "h5_close_totp", accountService.getCurrentUid());
                }
            });
        }

        localMfaView = (TextView) findViewById(R.id.localMFA);
        noMfaLayout = (RelativeLayout) findViewById(R.id.no_mfa);
        teachMeView = (TextView) findViewById(R.id.teachme);
        addMfaView = (TextView) findViewById(R.id.add_mfa);
        teachMeView.setOnClickListener(this);
        addMfaView.setOnClickListener(this);

        // OK starts disabled. The text watcher enables it only after a send has started the
        // countdown.
        sendCodeButton.setEnabled(true);
        okButton.setEnabled(false);

        // Reports RESULT_CANCELED and the cancel event before closing, the same as the back key.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回给外界取消标示
                AliyunUI.showNewToast(getString(R.string.security_verify_fail), 2);
                setResult(RESULT_CANCELED);
                sendCancelEvent();
                finish();
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled right away so a second send cannot start while this one is in flight.
                // Each outcome enables it again, either through the countdown or through
                // MSG_COUNTDOWN_DONE.
                sendCodeButton.setEnabled(false);

                SendCaptcha model = new SendCaptcha(entity.requestId, entity.channelType, entity.mteeCode, entity.codeType);
                Mercury.getInstance().fetchData(model, Conditions.make(false, false, false),
                        new GenericsCallback<CommonMobileResult<CommonMobilePlainResult>>() {
                            @Override
                            public void onSuccess(CommonMobileResult<CommonMobilePlainResult> response) {
                                super.onSuccess(response);

                                // Only a true boolean result counts as sent. A null response, a
                                // null result or false skips the countdown and goes straight to
                                // enableResend.
                                if (response != null && response.result != null && response.result.booleanValue) {
                                    // 验证码发送成功
                                    AliyunUI.showNewToast(getString(R.string.security_get_captcha_success), 1);
                                    handler.sendEmptyMessage(MSG_START_COUNTDOWN);
                                }
                                else {
                                    handler.sendEmptyMessage(MSG_COUNTDOWN_DONE);
                                }
                            }

                            @Override
                            public void onFail(Object err) {
                                super.onFail(err);

                                AliyunUI.showNewToast(getString(R.string.security_get_captcha_failed), 2);
                                handler.sendEmptyMessage(MSG_COUNTDOWN_DONE);
                            }

                            @Override
                            public void onException(HandlerException exception) {
                                super.onException(exception);

                                handler.sendEmptyMessage(MSG_COUNTDOWN_DONE);
                            }
                        });

                // The count is recorded when the button is clicked, whatever the send outcome.
                if (TextUtils.equals(entity.channelType, "sms")) {
                    TrackUtils.count("Risk", "Risk_SMS_Gain");
                }
                else if (TextUtils.equals(entity.channelType, "email")) {
                    TrackUtils.count("Risk", "Risk_Email_Gain");
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a check is pending. Every verifyCaptcha callback calls
                // stopLoading, which lets taps through again.
                if (okButton.isLoading()) {
                    return;
                }

                String value = codeEditText.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    return;
                }

                okButton.startLoading();

                // Spaces are removed before sending, so "12 34" is sent as "1234". The empty check
                // runs before this, so input of only spaces is sent as an empty string.
                value = value.replace(" ", "");
                verifyCaptcha(value);

                if (TextUtils.equals(entity.channelType, "sms")) {
                    TrackUtils.count("Risk", "Risk_SMS_Verify");
                }
                else if (TextUtils.equals(entity.channelType, "email")) {
                    TrackUtils.count("Risk", "Risk_Email_Verify");
                }
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field uses the smaller S15 size and any text uses S20.
                if (TextUtils.isEmpty(s)) {
                    codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.S15));
                    return;
                }

                codeEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.S20));

                int len = s.length();

                // Compares the raw length, spaces included, so "12 3" (length 4) enables OK.
                // Before any code has been sent, OK stays disabled whatever is typed.
                if (countingDown) {
                    okButton.setEnabled(len >= MIN_CODE_LENGTH);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set first
     * from its minimum size.
     */
    public final void setChannelIcon(int resid) {
        // set icon
        Drawable drawable = ContextCompat.getDrawable(this, resid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        supporterText.setCompoundDrawables(drawable, null ,null ,null);
    }

    /**
     * Shows the full interval at once and posts the first tick one second later carrying that
     * interval. For example, sendInterval 60 shows 60, and after one second the tick shows 59.
     */
    public final void startCountdown() {
        sendCodeButton.setEnabled(false);
        sendCodeButton.setClickable(false);
        int sendInterval = entity.sendInterval;
        sendCodeButton.setText(getString(R.string.security_resend_after_x_second, String.valueOf(sendInterval)));

        Message msg = new Message();
        msg.what = MSG_COUNTDOWN_TICK;
        msg.arg1 = sendInterval;
        handler.sendMessageDelayed(msg, 1000l);
        countingDown = true;
    }

    /**
     * Each tick lowers the value, shows it and posts the next tick one second later. When a tick
     * arrives with 1, it shows 0 and posts done one second later. So an interval of 60 enables
     * resend about 61 seconds after start. An interval of 0 shows 0 and then -1, and enables
     * resend after about 2 seconds.
     */
    public final void updateCountdown(int x) {
        x -= 1;
        sendCodeButton.setEnabled(false);
        sendCodeButton.setClickable(false);
        sendCodeButton.setText(getString(R.string.security_resend_after_x_second, String.valueOf(x)));

        if (x <= 0) {
            handler.sendEmptyMessageDelayed(MSG_COUNTDOWN_DONE, 1000l);
        }
        else {
            Message msg = new Message();
            msg.what = MSG_COUNTDOWN_TICK;
            msg.arg1 = x;
            handler.sendMessageDelayed(msg, 1000l);
        }
    }

    /**
     * Runs both when the countdown ends and after a failed send, so the "get again" toast appears
     * in both cases.
     */
    public final void enableResend() {
        sendCodeButton.setEnabled(true);
        sendCodeButton.setClickable(true);
        sendCodeButton.setText(getString(R.string.security_get_captcha_tips));
        AliyunUI.showNewToast(getString(R.string.security_get_again_captcha_tips), 2);
    }

    /**
     * Shared by the OK button and the lattice auto-complete. Success is only a true boolean
     * result. Any other response, a failure or an exception clears the input through showError.
     */
    public final void verifyCaptcha(String value) {
        VerifyCaptcha request = new VerifyCaptcha(entity.requestId, value, entity.channelType, entity.mteeCode, entity.codeType);
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false),
                new GenericsCallback<CommonMobileResult<CommonMobilePlainResult>>() {
                    @Override
                    public void onSuccess(CommonMobileResult<CommonMobilePlainResult> response) {
                        // Called on every success path, including authenticator mode, where
                        // loading was never started.
                        okButton.stopLoading();
                        if (response != null && response.result != null && response.result.booleanValue) {
                            // If the screen is already closing, for example after cancel was
                            // pressed while the request was in flight, the held task is not
                            // retried.
                            if (VerificationActivity.this.isFinishing()) {
                                return;
                            }

                            if (taskId != -1) {
                                Mercury.getInstance().retryTask(taskId);
                            }
                            finish();

                            return;
                        }

                        showError();
                    }

                    @Override
                    public void onFail(Object err) {
                        super.onFail(err);

                        okButton.stopLoading();
                        showError();
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);

                        okButton.stopLoading();
                        showError();
                    }
                });
    }

    /**
     * Clears the input of the current channel so the user types the code again. With channelKind
     * still -1, nothing is cleared.
     */
    private void showError() {
        AliyunUI.showNewToast(getString(R.string.security_validate_captcha_error), 2);

        switch (channelKind) {
            case CHANNEL_MFA:
                mfaCodeEdit.clearText();
                break;
            case CHANNEL_SMS:
            case CHANNEL_EMAIL:
                codeEditText.setText("");
                break;
        }
    }

    private void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mfaCodeEdit, InputMethodManager.SHOW_FORCED);
        inputMethodManager.hideSoftInputFromWindow(mfaCodeEdit.getWindowToken(), 0);
    }

    /**
     * Refreshes for any request code, including 666 from the add-authenticator page. A newly added
     * local account then shows the local code link.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        refreshMfaViews();
    }

    /**
     * Dispatches on the view id. localMFA is handled here only when refreshMfaViews has attached
     * this listener, which it does only when local accounts exist.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.teachme) {
            ARouter.getInstance().build("/h5/windvane")
                    .withString("url_", ValidateUtils.getHelpUrl()).navigation(this);
        }
        else if (id == R.id.add_mfa) {
            ARouter.getInstance().build("/mfa/home").navigation(this, 666);
        }
        else if (id == R.id.localMFA) {
            showKeyboard();
            // Choosing an account in the local list fills the lattice with that account's code.
            otpService.showOtpListAsDialog(this, new MfaSelectCallback() {
                @Override
                public void onSelect(String code) {
                    try {
                        mfaCodeEdit.clearText();
                        // set mfa code
                        Method method = LatticeEditText.class.getDeclaredMethod("setTextContent", String.class);
                        method.setAccessible(true);
                        method.invoke(mfaCodeEdit, code);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancel() {

                }
            });

        }
    }

    /**
     * Removes pending tick and done messages so no countdown step runs on a destroyed screen. The
     * login receiver exists only in authenticator mode, so it is unregistered only when set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (handler.hasMessages(MSG_COUNTDOWN_TICK)) {
            handler.removeMessages(MSG_COUNTDOWN_TICK);
        }
        handler.removeMessages(MSG_COUNTDOWN_DONE);

        if (loginReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(this, loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * Reports the cancel the same way as the cancel button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AliyunUI.showNewToast(getString(R.string.security_verify_fail), 2);
        // 返回给外界取消标示
        setResult(RESULT_CANCELED);
        sendCancelEvent();
        finish();
    }

    /**
     * A successful identity check means the authenticator was unbound. The held task is retried
     * and the screen closes, just as after a correct code. A failed check only shows a toast, and
     * the screen stays open.
     */
    public final void registerLoginReceiver(){
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null)return;
                LoginAction action = LoginAction.valueOf(intent.getAction());
                if (action == null)return;

                switch (action){
                    case NOTIFY_IV_SUCCESS:
                        AliyunUI.showNewToast(getString(R.string.security_unbind_mfa_success), 1);

                        if (taskId != -1) {
                            Mercury.getInstance().retryTask(taskId);
                        }
                        finish();

                        break;
                    case NOTIFY_IV_FAIL:
                        AliyunUI.showNewToast(getString(R.string.security_unbind_mfa_fail), 2);

                        break;

                        default:
                            break;
                }
            }
        };
        LoginBroadcastHelper.registerLoginReceiver(this, loginReceiver);
    }

    /**
     * 通知外界校验取消
     */
    public final void sendCancelEvent() {
        // Sends nothing when there is no task id. Only non-empty details are added, so a plain
        // console request gives taskId, api, product and action, while a container request gives
        // appName instead of product.
        if (taskId != -1) {
            Map<String, Object> params = new HashMap<>();
            params.put("taskId", taskId);

            if (!TextUtils.isEmpty(apiName)) {
                params.put("api", apiName);
            }

            if (!TextUtils.isEmpty(appName)) {
                params.put("appName", appName);
            }

            if (!TextUtils.isEmpty(product)) {
                params.put("product", product);
            }

            if (!TextUtils.isEmpty(action)) {
                params.put("action", action);
            }

            Bus.getInstance().send(this, new com.alibaba.aliyun.base.event.bus.Message("message_verification_cancel", params));
        }
    }

    /**
     * When any local OTP account exists, the local code link is shown and wired to onClick, and
     * the no-authenticator layout is hidden. Otherwise the reverse. The listener is attached only
     * in the shown case.
     */
    public final void refreshMfaViews() {
        if (CollectionUtils.isNotEmpty(otpService.getOtpAccount())) {
            localMfaView.setVisibility(View.VISIBLE);
            localMfaView.setOnClickListener(this);

            noMfaLayout.setVisibility(View.GONE);
        }
        else {
            localMfaView.setVisibility(View.GONE);
            noMfaLayout.setVisibility(View.VISIBLE);
        }
    }
}
