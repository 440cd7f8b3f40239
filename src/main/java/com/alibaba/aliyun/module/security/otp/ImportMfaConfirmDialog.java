/*
 * Shows a modal dialog that lists the accounts about to be imported with their final names and
 * states how many were renamed. It cannot be dismissed by back or an outside touch, so it closes
 * only through its two buttons. Each button calls the listener, if one is set, and then dismisses.
 * setMfaList fills the list and the text, and ImportMfaActivity calls it before each show.
 */
package com.alibaba.aliyun.module.security.otp;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.module.security.R;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;

import java.util.ArrayList;
import java.util.List;

public class ImportMfaConfirmDialog extends Dialog {

    public ListView listView;

    public ImportMfaAdapter adapter;

    public TextView descText;

    public View confirmButton;

    public View cancelButton;

    public DialogListener listener;

    public ImportMfaConfirmDialog(@NonNull Activity context) {
        super(context, R.style.NoFrameDialog);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_import_mfa_confirm);
        getWindow().setWindowAnimations(com.alibaba.aliyun.uikit.R.style.dialog_anim);
        initViews(context);
    }

    /**
     * Builds a separate ImportMfaAdapter for the dialog's own list and wires both buttons.
     */
    public final void initViews(Activity context) {
        descText = (TextView) findViewById(R.id.desc);
        listView = (ListView) findViewById(R.id.list_content);
        cancelButton = (TextView) findViewById(R.id.cancel);
        confirmButton = (TextView) findViewById(R.id.continue_import);
        adapter = new ImportMfaAdapter(context);
        listView.setAdapter(adapter);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.confirm();
                }
                dismiss();
            }
        });
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Wraps each account as a row with status -2 and fills the description from the list size and
     * the renamed count; for example, 3 accounts with 1 renamed fill the string with 3 and 1. A
     * null or empty list returns early and leaves any earlier content in place.
     */
    public void setMfaList(List<OtpAccount> items, int count) {
        if (items == null || items.size() == 0) {
            return;
        }
        List<OtpAccountWrapper> list = new ArrayList<OtpAccountWrapper>();
        for (OtpAccount item : items) {
            OtpAccountWrapper wrapper = new OtpAccountWrapper();
            wrapper.status = -2;
            wrapper.account = item;
            list.add(wrapper);
        }
        adapter.setList(list);
        descText.setText(String.format(this.getContext().getString(R.string.continue_import_desc), items.size(), count));
    }

    /**
     * Callbacks for the two buttons; the dialog dismisses itself after either one, so
     * implementations need not.
     */
    public interface DialogListener {
        void confirm();

        void cancel();
    }
}
