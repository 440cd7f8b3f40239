/*
 * Confirmation dialog shown before snapshots are opened. Three link texts open help pages in the
 * in-app web view, and two buttons report cancel or confirm through DialogListener. Every click
 * goes to the single onClick, which switches on the view ID.
 */
package com.alibaba.aliyun.biz.products.ecs.snapshot;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.ui.UiKitUtils;

public class OpenSnapshotConfirmDialog extends Dialog implements View.OnClickListener {


    public TextView titleText;
    public TextView link1Text;
    public TextView link2Text;
    public TextView link3Text;

    public LinearLayout buttonContainer;

    public TextView leftButton;
    public TextView middleButton;
    public TextView rightButton;

    public DialogListener listener;

    public OpenSnapshotConfirmDialog(@NonNull Context context, DialogListener listener) {
        super(context);
        // The back key and outside taps cannot close the dialog, so only the two buttons dismiss
        // it, and a listener callback follows when one is set.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_open_snapshot_confirm);
        getWindow().setWindowAnimations(R.style.dialog_anim);

        titleText = (TextView) findViewById(R.id.title);
        link1Text = (TextView) findViewById(R.id.link1);
        link2Text = (TextView) findViewById(R.id.link2);
        link3Text = (TextView) findViewById(R.id.link3);

        buttonContainer = (LinearLayout) findViewById(R.id.button_container);
        leftButton = (TextView) findViewById(R.id.btn_left);
        middleButton = (TextView) findViewById(R.id.btn_middle);
        rightButton = (TextView) findViewById(R.id.btn_right);

        // Only the left and right buttons are used; the middle one stays hidden.
        middleButton.setVisibility(View.GONE);

        link1Text.setOnClickListener(this);
        link2Text.setOnClickListener(this);
        link3Text.setOnClickListener(this);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        leftButton.setText(context.getString(R.string.action_cancel));
        rightButton.setText(context.getString(R.string.snapshot_open_confirm));

        // May be null; onClick checks for that before each call.
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Each link opens a web page through the "/h5/windvane" route, passing the address
            // under "url_"; the dialog stays open behind the page.
            case R.id.link1: {
                ARouter.getInstance().build("/h5/windvane").withString("url_", "https://www.cloud-console.example/price/product/?spm=a2o8d.corp_prod_req_tree.0.0.6eaf6b88Tg9C1T#/disk/detail").navigation();
                break;
            }
            case R.id.link2: {
                ARouter.getInstance().build("/h5/windvane").withString("url_", "https://help.cloud-console.example/knowledge_detail/56187.html?spm=a2o8d.corp_prod_req_tree.0.0.6eaf6b88Tg9C1T").navigation();
                break;
            }
            case R.id.link3: {
                ARouter.getInstance().build("/h5/windvane").withString("url_", "https://help.cloud-console.example/document_detail/55763.html?spm=a2o8d.corp_prod_req_tree.0.0.6eaf6b88Tg9C1T").navigation();
                break;
            }
            case R.id.btn_left: {
                // The dialog is dismissed before the callback, so the listener can show other UI
                // without this dialog in front.
                UiKitUtils.dismissDialogSafe(this);
                if (listener != null) {
                    listener.cancel();
                }
                break;
            }

            case R.id.btn_right: {
                UiKitUtils.dismissDialogSafe(this);
                if (listener != null) {
                    listener.ok();
                }
                break;
            }
        }

    }

    /**
     * Implemented by the caller to learn which button closed the dialog; each button press calls
     * exactly one of these methods.
     */
    public interface DialogListener {

        public void cancel();

        public void ok();
    }
}
