/*
 * Shows a full-screen bottom-sheet dialog that asks how to stop an instance: a normal or forced
 * stop, plus an optional pay/no-pay choice. Each constructor calls initViews, which builds the
 * view tree, wires the click and radio listeners and resets both flags to false. show() animates
 * the mask and the panel in, then installs rootView as the window content. Radio changes update
 * forceStop and needPay. OK dismisses the dialog and hands both flags to the
 * SelectedResultListener, while Cancel or a tap on the mask only dismisses it.
 */
package com.alibaba.aliyun.biz.products.ecs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;

public class StopInstanceBottomView extends Dialog implements View.OnClickListener {
    public View rootView;
    public View maskView;
    public LinearLayout panelLayout;
    public TextView tipsView;
    public View cancelButton;
    public View okButton;
    public RadioGroup typeGroup, modelGroup;
    /**
     * Boxed Booleans, set to false in initViews before any listener can fire, so unboxing them in
     * onClick never meets null.
     */
    public Boolean forceStop, needPay;
    /**
     * Optional: when it is null, OK only dismisses the dialog.
     */
    public SelectedResultListener resultListener;

    public View modelTitle;
    public View howToModelView;
    public View modelLayout;
    /**
     * Stored only after initViews returns and read later by onClick to open the help page, so it
     * is still null while the dialog is being built.
     */
    public Context context;

    public StopInstanceBottomView(@NonNull Context context) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        // initViews runs before the context field is assigned, so it has to use its parameter and
        // not the field.
        initViews(context);
        this.context = context;
    }

    public StopInstanceBottomView(@NonNull Context context, int themeResId) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        initViews(context);
        this.context = context;
    }

    public StopInstanceBottomView(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        // Unlike the other two constructors, this one passes no full-screen theme and uses the
        // dialog's default theme.
        super(context, cancelable, cancelListener);
        initViews(context);
        this.context = context;
    }

    /**
     * Later children of a FrameLayout draw on top, so the panel added after the mask sits above it
     * and gets its taps first. The findViewById lookups here fill the fields that initViews wires
     * next, so this must run before any listener setup.
     */
    public final View createContentView(Context context) {
        FrameLayout rootLayout = new FrameLayout(context);
        ViewGroup.LayoutParams viewGroupParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        rootLayout.setLayoutParams(layoutParams);

        // semi-transparent mask behind the bottom panel
        maskView = new View(context);
        maskView.setLayoutParams(viewGroupParams);
        // An alpha of 0x88 (136 of 255) makes the mask about 53% opaque black.
        maskView.setBackgroundColor(Color.argb(0x88, 0x00, 0x00, 0x00));
        // With this id, onClick treats a tap on the mask the same as Cancel.
        maskView.setId(R.id.stop_instance_bottom_view);
        maskView.setOnClickListener(this);

        panelLayout = new LinearLayout(context);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM;
        panelLayout.setLayoutParams(panelParams);
        panelLayout.setBackgroundResource(R.color.bg);
        panelLayout.setOrientation(LinearLayout.VERTICAL);
        // Takes the taps on its own blank space, so only a tap on the mask closes the sheet.
        panelLayout.setClickable(true);

        // Inflated with a null parent, so the root layout params from the XML are dropped, and
        // mainParams below supply its width and height.
        View mainView = LayoutInflater.from(context).inflate(R.layout.view_bottom_stop_instance, null);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelLayout.addView(mainView, mainParams);

        cancelButton = mainView.findViewById(R.id.cancel);
        okButton = mainView.findViewById(R.id.ok);
        tipsView = mainView.findViewById(R.id.tips);
        typeGroup = mainView.findViewById(R.id.type_group);
        modelTitle = mainView.findViewById(R.id.model_title);
        howToModelView = mainView.findViewById(R.id.how_to_model);
        modelLayout = mainView.findViewById(R.id.model_layout);
        modelGroup = mainView.findViewById(R.id.model_group);
        rootLayout.addView(maskView);
        rootLayout.addView(panelLayout);
        return rootLayout;
    }

    /**
     * The cast to Activity means every constructor must receive an Activity context, or this
     * throws ClassCastException. The keyboard is hidden only when some view in the host currently
     * has focus.
     */
    public final void initViews(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            View currentFocus = ((Activity) context).getCurrentFocus();
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
        rootView = createContentView(context);
        getWindow().setGravity(Gravity.BOTTOM);
        // An alpha-0 drawable leaves the window background fully transparent, so the only dimming
        // comes from the mask view.
        ColorDrawable drawable = new ColorDrawable();
        drawable.setAlpha(0);
        getWindow().setBackgroundDrawable(drawable);
        // These defaults match the radios checked below: stop and no_pay.
        forceStop = needPay = false;
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        howToModelView.setOnClickListener(this);
        // The default is checked before the listener is attached, so this call does not fire it,
        // and the flags keep their values from the line above.
        typeGroup.check(R.id.stop);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves the flag unchanged.
                switch (checkedId) {
                    case R.id.stop:
                        forceStop = false;
                        break;
                    case R.id.force_stop:
                        forceStop = true;
                        break;
                }
            }
        });
        modelGroup.check(R.id.no_pay);
        modelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.no_pay:
                        needPay = false;
                        break;
                    case R.id.pay:
                        needPay = true;
                        break;
                }
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(300);

        // slide the panel up from below its own height
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0
        );
        translateAnimation.setDuration(300);

        maskView.startAnimation(alphaAnimation);
        panelLayout.startAnimation(translateAnimation);
        super.show();
        getWindow().setContentView(rootView);
    }

    public void setResultListener(SelectedResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onClick(View v) {
        // Choosing force_stop and pay, then tapping OK, dismisses the dialog first and then calls
        // result(true, true).
        switch (v.getId()) {
            case R.id.ok:
                dismiss();
                if (resultListener != null) {
                    resultListener.result(forceStop, needPay);
                }
                break;
            case R.id.cancel:
            case R.id.stop_instance_bottom_view:
                dismiss();
                break;
            case R.id.how_to_model:
                // Opens the help page in WindvaneActivity with the context stored by the
                // constructor, and leaves the dialog open.
                WindvaneActivity.launch(context, "https://help.cloud.example/document_detail/63353.html");
                break;
        }
    }


    /**
     * The first call makes the tips view visible; each call replaces its text.
     */
    public void setTips(String tips) {
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(tips);
    }

    /**
     * Shows or hides the pay title and the pay group together, and GONE also removes their space
     * from the panel. Hiding them does not reset needPay, so the last selected value still reaches
     * the listener.
     */
    public void enablePay(boolean enable) {
        if (enable) {
            modelLayout.setVisibility(View.VISIBLE);
            modelTitle.setVisibility(View.VISIBLE);
        } else {
            modelLayout.setVisibility(View.GONE);
            modelTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from the OK branch of onClick, after dismiss().
     */
    public interface SelectedResultListener {
        public void result(boolean forceStop, boolean needPay);
    }

}
