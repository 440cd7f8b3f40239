/*
 * A title-less dialog showing one line of reward text, with a button that dismisses it. Its views
 * are looked up in onCreate, which Android runs on the first show(), so setDesc works only after
 * show().
 */
package com.alibaba.aliyun.biz.products.student;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.aliyun.R;

public class RewardsConfirmDialog extends Dialog {
    private Button mConfirmBn;
    private TextView mDescTV;

    public RewardsConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rewards_confirm);

        mDescTV = (TextView) findViewById(R.id.desc_textView);
        mConfirmBn = (Button) findViewById(R.id.confirm_button);

        mConfirmBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * mDescTV stays null until onCreate has run.
     */
    public void setDesc(String desc) {
        mDescTV.setText(desc);
    }
}
