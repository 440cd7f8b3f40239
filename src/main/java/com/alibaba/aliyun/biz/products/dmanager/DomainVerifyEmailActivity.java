/*
 * Screen that asks the domain console to send a verification mail to one address received through
 * the route. The first tap calls submitEmail. After any reply that reaches showRetryState, the
 * sent flag makes later taps call resendEmail instead. Both calls handle replies the same way.
 * findVerification looks for this address in the success list, then the exist list, then the fail
 * list. A success match closes the screen; any other outcome shows a toast and switches to retry.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.ResendEmailVerification;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.SubmitEmailVerification;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.EmailVerificationResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.List;

@Route(path = "/domain/verify/email", extras = -2147483647)
public class DomainVerifyEmailActivity extends AliyunBaseActivity {
    /**
     * Set from the "email" route extra by the generated injector. findVerification calls
     * equalsIgnoreCase on it, so a null address would throw once a reply with entries arrives.
     */
    @Autowired
    public String email;

    public TextView sendButton;

    /**
     * Stays false until showRetryState runs. The send button reads it to choose between submitting
     * and resending.
     */
    public boolean sent = false;

    /**
     * Opens this screen for a result, passing the address under the same "email" key the injector
     * reads. reqCode comes back to fromCtx along with the result.
     */
    public static void launch(Activity fromCtx, String email, int reqCode) {
        ARouter.getInstance().build("/domain/verify/email")
            .withString("email", email)
            .navigation(fromCtx, reqCode);
    }

    public final EmailVerificationResult.EmailVerification findVerification(List<EmailVerificationResult.EmailVerification> list) {
        if(list !=null && list.size() > 0) {
            for(EmailVerificationResult.EmailVerification item: list) {
                if(email.equalsIgnoreCase(item.email)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Same request and reply handling as submitEmail, but uses the resend API for an address that
     * was already submitted.
     */
    public final void resendEmail() {
        ResendEmailVerification verification = new ResendEmailVerification();
        verification.Email = email;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(verification.product(), verification.apiName(), null, verification.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<EmailVerificationResult>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // The sent flag is left unchanged, so the next tap repeats the same kind of
                // request.
                AliyunUI.showNewToast(exception.getMessage(), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<EmailVerificationResult> result) {
                // A null result or null data does nothing, and the button keeps its current label
                // and mode.
                if (result != null && result.data != null) {
                    // ok stops later lists from being checked once one matches. So success wins
                    // over exist, and exist wins over fail. Example: an address in both existList
                    // and failList shows only the repeat toast.
                    boolean ok = false;
                    EmailVerificationResult.EmailVerification verification1 = findVerification(result.data.successList);
                    if (verification1 != null) {
                        AliyunUI.showNewToast(getString(R.string.domain_verify_email_send_success), 1);
                        finish();
                        ok = true;
                    }
                    if (!ok) {
                        verification1 = findVerification(result.data.existList);
                        if (verification1 != null) {
                            AliyunUI.showNewToast(getString(R.string.domain_verify_email_send_repeat), 3);
                            showRetryState();
                            ok = true;
                        }
                    }
                    // Reached when the address is in neither the success list nor the exist list.
                    // Retry state is set either way, but the server message is toasted only when
                    // failList holds the address.
                    if (!ok) {
                        verification1 = findVerification(result.data.failList);
                        if (verification1 != null) {
                            AliyunUI.showNewToast(verification1.message, 2);
                        }
                        showRetryState();
                    }
                }
            }
        });
    }

    /**
     * Only changes the label and the flag and does not disable the button, so the user can tap
     * again straight away.
     */
    public final void showRetryState() {
        sendButton.setText(getString(R.string.domain_email_retry));
        sent = true;
    }

    /**
     * First send for the address. Success closes the screen; exist or fail results switch the
     * button to resend mode.
     */
    public final void submitEmail() {
        SubmitEmailVerification verification = new SubmitEmailVerification();
        verification.Email = email;
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(verification.product(), verification.apiName(), null, verification.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<EmailVerificationResult>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(exception.getMessage(), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<EmailVerificationResult> result) {
                if (result != null && result.data != null) {
                    boolean ok = false;
                    EmailVerificationResult.EmailVerification verification1 = findVerification(result.data.successList);
                    if (verification1 != null) {
                        AliyunUI.showNewToast(getString(R.string.domain_verify_email_send_success), 1);
                        // Closes the screen once the mail is accepted.
                        finish();
                        ok = true;
                    }
                    if (!ok) {
                        verification1 = findVerification(result.data.existList);
                        if (verification1 != null) {
                            AliyunUI.showNewToast(getString(R.string.domain_verify_email_send_repeat), 3);
                            showRetryState();
                            ok = true;
                        }
                    }
                    if (!ok) {
                        verification1 = findVerification(result.data.failList);
                        if (verification1 != null) {
                            AliyunUI.showNewToast(verification1.message, 2);
                        }
                        // 按钮转为可重发
                        showRetryState();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_email);
        KAliyunHeader2 header = (KAliyunHeader2) findViewById(R.id.common_header);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.emailTV)).setText(email);

        sendButton = (TextView) findViewById(R.id.sendBT);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sent picks the API: submit before any non-success reply, resend after one.
                if(sent) {
                    resendEmail();
                } else {
                    submitEmail();
                }
            }
        });

        // The result is set to OK as soon as the screen opens. The caller therefore gets OK
        // however the screen is left, including through the header's back button.
        setResult(RESULT_OK);
    }
}
