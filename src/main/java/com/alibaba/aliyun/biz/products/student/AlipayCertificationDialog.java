package com.alibaba.aliyun.biz.products.student;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.R;

/**
 * Asks a user who is not certified as a student to certify before the student discount opens:
 * OK goes on to the certification, cancel gives up. The buttons report to the listener set.
 */
public class AlipayCertificationDialog extends Dialog {

    public interface DialogListener {
        void ok();

        void cancel();
    }

    private DialogListener listener;

    public AlipayCertificationDialog(Activity activity) {
        super(activity);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alipay_certification);
        setCancelable(false);
        findViewById(R.id.certify_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ok();
                }
            }
        });
        findViewById(R.id.certify_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
    }
}
