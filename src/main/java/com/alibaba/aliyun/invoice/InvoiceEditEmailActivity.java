/*
 * Lets the user add, edit or delete one invoice email address; mode 2 also shows a save-and-send
 * layout and hides the header's right text. onCreate reads the mode and an optional EmailInfo from
 * the intent, then bindViews wires the views and calls setupHeader. The header's right-text click
 * validates the input and calls addEmail in modes 0 and 2, or reviseEmail in any other mode. Each
 * remote call goes through Mercury with a CommonOneConsoleRequest built from an API object. On
 * success the activity sets RESULT_OK and finishes; on failure it shows a toast and re-enables the
 * control it disabled before the call.
 */
package com.alibaba.aliyun.invoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.AddEmail;
import com.alibaba.aliyun.invoice.datasource.oneconsoleAPI.request.DeleteEmail;
import com.alibaba.aliyun.invoice.entity.AddEmailResult;
import com.alibaba.aliyun.invoice.entity.InvoiceEmail;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.expandview.ActionItemView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.regex.Pattern;

@Route(path = "/receipt/editemail")
public class InvoiceEditEmailActivity extends AliyunBaseActivity {
    public static final String TAG = "EditEmail";
    public ActionItemView defaultSignItem;
    public TextView deleteButton;
    public EditText emailInput;
    public LinearLayout saveAndSendLayout;
    public AliyunHeader header;
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

    /**
     * 0 is add, 1 is edit and 2 is send, as the switch in bindViews marks; it falls back to 0 when
     * the intent lacks the extra. Because the field is static, every instance and getEditMode read
     * the value stored by the most recent onCreate.
     */
    public static int editMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_edit_email);

        InvoiceEmail.EmailInfo emailInfo = null;
        if (getIntent() != null) {
            editMode = getIntent().getIntExtra("edit_mode", 0);
            emailInfo = getIntent().getParcelableExtra("emailInfo");
        }
        // With no intent or no parcelable, an empty EmailInfo stands in, so bindViews can read its
        // fields without a null check.
        if (emailInfo == null) {
            emailInfo = new InvoiceEmail.EmailInfo();
        }

        // This must come after setContentView, because bindViews and setupHeader look their views
        // up by id.
        bindViews(emailInfo.Email, emailInfo.Id, emailInfo.DefaultSign);
    }

    /**
     * Sends AddEmail with the address and default flag. The header click has already disabled the
     * save action, so each failure path re-enables it to allow a retry.
     */
    public final void addEmail(String email, boolean setAsDefault) {
        AddEmail api = new AddEmail(email, setAsDefault);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(api.product(), api.apiName(), null, api.buildJsonParams());
        Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<AddEmailResult>>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(exception.getMessage(), 2);
                header.setRightTextEnable(true);
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                AliyunUI.showNewToast(getString(R.string.invoice_add_fail), 2);
                header.setRightTextEnable(true);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<AddEmailResult> result) {
                super.onSuccess(result);
                if (InvoiceEditEmailActivity.getEditMode() == 0 || InvoiceEditEmailActivity.getEditMode() == 1 ) {
                    // A reply that arrives still carries the server's verdict; when Success is
                    // false, the server's Message is shown and the user can try again.
                    if (result.data.Success) {
                        AliyunUI.showNewToast(getString(R.string.invoice_add_email_succ), 1);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        AliyunUI.showNewToast(result.data.Message, 2);
                        header.setRightTextEnable(true);
                    }
                }
            }
        });
    }

    /**
     * Looks up the views, restores the default checkbox, wires delete to a confirmation dialog,
     * builds the header and then sets visibility by mode. setupHeader must run before the switch,
     * because case 2 uses the header field that setupHeader assigns.
     */
    public final void bindViews(String emailAddr, final Long emailId, boolean defaultSign) {
        emailInput = (EditText) findViewById(R.id.et_email_addr);
        deleteButton = (TextView) findViewById(R.id.tv_delete_email);
        saveAndSendLayout = (LinearLayout) findViewById(R.id.rl_save_and_send);
        defaultSignItem = (ActionItemView)  findViewById(R.id.ai_set_default);
        defaultSignItem.setChecked(defaultSign);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // emailId is captured from the bindViews argument, which is why it is final.
                showDeleteConfirm(emailId);
            }
        });
        saveAndSendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        setupHeader(emailId);

        switch (editMode) {
            case 0:
                //add
                deleteButton.setVisibility(View.GONE);
                break;
            case 1:
                //edit
                deleteButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                //send
                deleteButton.setVisibility(View.GONE);
                saveAndSendLayout.setVisibility(View.VISIBLE);
                header.setRightTextVisibility(View.GONE);
                break;
        }
        emailInput.setText(TextUtils.isEmpty(emailAddr) ? "" : emailAddr);
        emailInput.requestFocus();
    }

    /**
     * Only the right (confirm) button starts the deletion. It first disables the delete button so
     * a second tap cannot send another request while one is in flight; deleteEmail re-enables it
     * on failure.
     */
    public final void showDeleteConfirm(final Long emailId) {
        CommonDialog.create(this, null, getString(R.string.invoice_delete_email_confirm),
                null, getString(R.string.action_cancel), null, getString(R.string.action_ok), new CommonDialog.DialogListener() {

            @Override
                public void buttonRClick() {
                    super.buttonRClick();
                    deleteButton.setEnabled(false);
                    deleteEmail(emailId);
                }
            }).show();
    }

    /**
     * The reply body is typed as a plain String and is never inspected. Any onSuccess counts as
     * deleted: it shows a toast, returns RESULT_OK to the caller and closes.
     */
    public final void deleteEmail(final Long emailId) {
        DeleteEmail api = new DeleteEmail(emailId);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(api.product(), api.apiName(), null, api.buildJsonParams());
        Mercury.getInstance().fetchData(request, new GenericsCallback<String>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(exception.getMessage(), 2);
                deleteButton.setEnabled(true);
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                AliyunUI.showNewToast(getString(R.string.invoice_delete_email_fail), 2);
                deleteButton.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                AliyunUI.showNewToast(getString(R.string.invoice_delete_email_succ), 1);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Mode 0 falls through to mode 2, so both get the add title; mode 1 and any other value get
     * the edit title. The click listener reads emailInput and defaultSignItem, so bindViews must
     * have assigned them before any tap.
     */
    public final void setupHeader(final Long emailId){
        header = (AliyunHeader) findViewById(R.id.header);
        int title =R.string.invoice_add_email;
        switch (editMode) {
            case 0:
                //add
            case 2:
                //send
                title = R.string.invoice_add_email;
                break;
            default:
                title = R.string.invoice_edit_email;
                //edit
        }
        header.setTitle(getString(title));
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header action is disabled before validating, so repeated taps do not send
                // duplicate requests. The add and revise callbacks call setRightTextEnable(true)
                // when a request fails.
                header.setRightEnable(false);
                // The empty check comes first, so blank input gets its own message rather than the
                // invalid-address one.
                if (TextUtils.isEmpty(emailInput.getText().toString())) {
                    AliyunUI.showNewToast(getString(R.string.invoice_msg_no_empty_email), 2);
                } else if (VALID_EMAIL_ADDRESS_REGEX.matcher(emailInput.getText().toString()).matches()) {
                    // Modes 0 and 2 create a new address; otherwise the existing emailId is
                    // revised. Both paths send the current state of the default checkbox.
                    if (InvoiceEditEmailActivity.getEditMode() == 0 || InvoiceEditEmailActivity.getEditMode() == 2) {
                        addEmail(emailInput.getText().toString(), defaultSignItem.getActionCheckBox().isChecked());
                    }
                    else {
                        reviseEmail(InvoiceEditEmailActivity.this.emailInput.getText().toString(), defaultSignItem.getActionCheckBox().isChecked(), emailId);
                    }
                } else {
                    AliyunUI.showNewToast(getString(R.string.invoice_msg_email_invalid), 2);
                }
            }
        });
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Revises by chaining two requests. DeleteEmail for emailId goes first, and AddEmail with the
     * new address and default flag is sent only inside its onSuccess. A failed or thrown delete
     * therefore never sends the add, and both stages report the same revise-failure message.
     */
    public final void reviseEmail(final String email, final boolean setAsDefault, final Long emailId) {
        DeleteEmail api = new DeleteEmail(emailId);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(api.product(), api.apiName(), null, api.buildJsonParams());
        Mercury.getInstance().fetchData(request, new GenericsCallback<String>() {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(exception.getMessage(), 2);
                header.setRightTextEnable(true);
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                AliyunUI.showNewToast(getString(R.string.invoice_revise_email_fail), 2);
                header.setRightTextEnable(true);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The add reuses the outer method's final email and setAsDefault parameters,
                // captured by this callback.
                AddEmail add = new AddEmail(email, setAsDefault);
                CommonOneConsoleRequest request = new CommonOneConsoleRequest(add.product(), add.apiName(), null, add.buildJsonParams());
                Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<AddEmailResult>>() {
                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        AliyunUI.showNewToast(exception.getMessage(), 2);
                        header.setRightTextEnable(true);
                    }

                    @Override
                    public void onFail(Object result) {
                        super.onFail(result);
                        AliyunUI.showNewToast(getString(R.string.invoice_revise_email_fail), 2);
                        header.setRightTextEnable(true);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<AddEmailResult> result) {
                        super.onSuccess(result);
                        if (InvoiceEditEmailActivity.getEditMode() == 0 || InvoiceEditEmailActivity.getEditMode() == 1) {
                            // As in addEmail, a delivered reply with Success false shows the
                            // server's Message and re-enables the header action.
                            if (result.data.Success) {
                                AliyunUI.showNewToast(getString(R.string.invoice_revise_email_succ), 1);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                AliyunUI.showNewToast(result.data.Message, 2);
                                header.setRightTextEnable(true);
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the static mode shared by all instances, which the network callbacks consult when a
     * reply arrives.
     */
    public static int getEditMode() {
        return editMode;
    }


}
