/*
 * A cancelable loading dialog that shows a rotating image and an optional message on a transparent
 * background. initView builds the views and loads the rotation animation once. onStart starts the
 * animation on the image each time the dialog starts, and setMessage reveals the message.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.uikit.R;

public class WaitingDialog extends Dialog {

    public TextView messageView;
    public ImageView waitingImage;
    public Animation animation;

    public WaitingDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Creates a new dialog and sets its message, which also makes the message visible.
     */
    public static WaitingDialog build(Context context, WaitingDialog mPopDown, String message){
        WaitingDialog dialog = new WaitingDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    /**
     * The message stays hidden until setMessage is called. A transparent ColorDrawable clears
     * the window background.
     */
    public final void initView() {
        setCancelable(true);
        // Back cancels it, but touching outside does not.
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_waiting);
        getWindow().setWindowAnimations(R.style.dialog_anim);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        messageView = (TextView) findViewById(R.id.message);
        waitingImage = (ImageView) findViewById(R.id.waiting);
        messageView.setVisibility(View.GONE);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_in_center);
        // The linear interpolator keeps the rotation at a constant speed.
        animation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onStart() {
        super.onStart();
        waitingImage.startAnimation(animation);
    }

    /**
     * Any string, empty included, makes the message view visible, and nothing in this class hides
     * it again.
     */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }
}
