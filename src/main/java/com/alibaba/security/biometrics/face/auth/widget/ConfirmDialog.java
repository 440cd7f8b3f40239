/*
 * Builds and shows a themed confirmation dialog with a main message, an optional second message,
 * up to two text buttons and an optional icon strip. Callers either use a constructor directly or
 * chain Builder setters and call Builder.show, which constructs the dialog and shows it. The view
 * tree is inflated and wired in init, which runs from onCreate on first show, so the view fields
 * stay null until then. A button click dismisses the dialog first, then forwards to the matching
 * DialogInterface listener with BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.alibaba.security.biometrics.face.auth.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.security.biometrics.res.ResourceIds;
import com.alibaba.security.biometrics.log.Logger;
import com.alibaba.security.biometrics.face.auth.util.StringUtils;
import com.taobao.verify.Verifier;

public class ConfirmDialog extends Dialog {
    private Context context;
    private String message, secondMessage;
    private String positiveText, negativeText;
    private TextView okText, cancelText;
    private TextView messageText, messageText2;
    private View okButton, cancelButton;
    private View buttonContainer;
    private DialogInterface.OnClickListener positiveListener, negativeListener;
    /**
     * Holds this instance so the anonymous click listeners can pass the dialog itself, since this
     * inside them refers to the listener.
     */
    private ConfirmDialog dialog;
    private boolean showIcons;
    private View messageIcons;

    /**
     * Short form with no listeners, no second message and icons off, so the buttons only dismiss
     * and the icon strip ends up hidden.
     */
    public ConfirmDialog(Context context, String message, String positiveText, String negativeText) {
        super(context, ResourceIds.style.ConfirmDialog);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.context = context;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        dialog = this;
    }

    /**
     * The parameter named cancelButton is the negative listener and is stored in negativeListener.
     */
    public ConfirmDialog(Context context, String message, String message2, String positiveText, OnClickListener positiveListener,
                         String negativeText, OnClickListener cancelButton, boolean showIcons) {
        super(context, ResourceIds.style.ConfirmDialog);
        this.context = context;
        this.message = message;
        this.secondMessage = message2;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.positiveListener = positiveListener;
        this.negativeListener = cancelButton;
        dialog = this;
        this.showIcons = showIcons;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Needs the dialog window to exist; it is called from onCreate and fills the view fields that
     * setMessage and the click handlers rely on.
     */
    public void  init(){
        View view = LayoutInflater.from(context).inflate(ResourceIds.layout.face_confirm_dialog, null);
        setContentView(view);

        okText = (TextView) view.findViewById(ResourceIds.id.abface_dialog_ok_text);
        cancelText = (TextView) view.findViewById(ResourceIds.id.abface_dialog_cancel_text);

        messageText = (TextView) view.findViewById(ResourceIds.id.abface_dialog_msg);
        messageText2 = (TextView) view.findViewById(ResourceIds.id.abface_dialog_msg_2);

        View split = view.findViewById(ResourceIds.id.abface_dialog_split);

        okButton = findViewById(ResourceIds.id.abface_dialog_ok);
        cancelButton = findViewById(ResourceIds.id.abface_dialog_cancel);
        messageIcons = findViewById(ResourceIds.id.abface_dialog_msg_icons);

        buttonContainer = findViewById(ResourceIds.id.abface_dialog_button_container);

        // After both checks, needGone is true only when both button texts are empty, and needGone2
        // only when both are present. Example: positive "OK" and negative "" leave needGone false
        // (positive set) and needGone2 false (reset by the empty negative), so the row stays and
        // gets the container click handler.
        boolean needGone = false, needGone2 = false;

        if (positiveText == null || "".equals(positiveText)) {
            okText.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            // The separator sits between the two buttons, so it is hidden as soon as either one is
            // missing.
            split.setVisibility(View.GONE);
            needGone = true;
            needGone2 = false;
        } else {
            okText.setVisibility(View.VISIBLE);
            okText.setText(positiveText);
            needGone2 = true;
        }

        if (negativeText == null || "".equals(negativeText)) {
            cancelButton.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            split.setVisibility(View.GONE);
            needGone2 = false;
        } else {
            cancelText.setVisibility(View.VISIBLE);
            cancelText.setText(negativeText);
            needGone = false;
        }

        // With no button text at all the whole button row is removed, leaving a message-only
        // dialog.
        if (needGone) {
            buttonContainer.setVisibility(View.GONE);
        }

        messageText.setText(message);

        // The second line is shown only when StringUtils.isNullorEmpty rejects secondMessage;
        // otherwise it is hidden rather than left blank.
        if(StringUtils.isNullorEmpty(secondMessage)){
            messageText2.setVisibility(View.GONE);
        }else{
            messageText2.setVisibility(View.VISIBLE);
            messageText2.setText(secondMessage);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Dismissal happens before the listener runs, so the listener always sees an
                // already dismissed dialog.
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        // With at most one button shown, a click anywhere on the container triggers it.
        if (!needGone2) {
            buttonContainer.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        String.valueOf(Verifier.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // The container dismisses here, and the forwarded button click dismisses again
                    // before notifying its listener; the listener itself is still called once.
                    dialog.dismiss();

                    if (okButton.getVisibility() == View.VISIBLE) {
                        okButton.callOnClick();
                    } else if (cancelButton.getVisibility() == View.VISIBLE) {
                        cancelButton.callOnClick();
                    }

                }
            });
        }

        // The window attributes are read and written back unchanged; the message height is only
        // logged.
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        Logger.i("message:" + messageText.getHeight());
        // Icons are made visible and then hidden again when showIcons is false, so the final state
        // follows the flag.
        messageIcons.setVisibility(View.VISIBLE);
        if (!showIcons) {
            messageIcons.setVisibility(View.GONE);
        }
        win.setAttributes(lp);
    }

    /**
     * Requires init to have run, i.e. the dialog has been shown; before that messageText is null
     * and this throws NullPointerException. Suited to the dialog returned by Builder.show.
     */
    public void setMessage(String message){
        this.messageText.setText(message);
    }


    /**
     * Collects settings for the long constructor; fields default to null or false, so an unset
     * button is hidden and icons stay off.
     */
    public static class Builder {
        Context context;
        String message, secondMessage;
        String positiveText, negativeText;
        DialogInterface.OnClickListener positiveListener, negativeListener;
        boolean iconsEnabled = false;

        public Builder(Context context) {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage2(String message){
            this.secondMessage = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder showIcons(boolean show){
            this.iconsEnabled = show;
            return this;
        }

        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * Creates and immediately shows a new dialog on each call, returning it so the caller can
         * update the message or dismiss it later.
         */
        public ConfirmDialog show() {
            ConfirmDialog dialog = new ConfirmDialog(context, message, secondMessage,
                    positiveText, positiveListener,
                    negativeText, negativeListener, iconsEnabled);
            dialog.show();
            return dialog;
        }
    }

    /**
     * Callback pair for confirm and cancel actions; ConfirmDialog itself reports clicks through
     * DialogInterface.OnClickListener instead.
     */
    public interface ClickListenerInterface {
        Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

        public void doConfirm();
        public void doCancel();
    }
}
