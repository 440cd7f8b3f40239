/*
 * Builds and updates a dialog with an optional title, an optional result icon, a content text and
 * up to three buttons, all driven by one shared Params object. The static create and build methods
 * either make a new dialog from a fresh Params or reuse a given one by pushing new values through
 * its public setters. Each setter writes into params first and then updates the matching view, so
 * params always holds the dialog's current state. A button is shown only while its label in params
 * is non-null, and layoutButtons resizes the visible buttons to match how many there are.
 */
package com.alibaba.aliyun.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.app.AppLog;
import com.taobao.verify.Verifier;

/**
 * 通用对话框
 */
public class CommonDialog extends Dialog {

    /**
     * Hidden whenever the title is null, so the dialog has no title row at all.
     */
    private LinearLayout titleLayout;
    /**
     * Visible only in the RESULT_DIALOG style; setResult picks its picture.
     */
    private ImageView resultImage;
    private TextView titleText;
    private TextView contentText;

    /**
     * Each button is visible only while its label in params is non-null.
     */
    private TextView leftButton;
    private TextView middleButton;
    private TextView rightButton;

    /**
     * Shared mutable state: every setter writes here before touching views, and the button
     * listener is kept only here.
     */
    Params params;

    /**
     * Returns null when params or its context is null.
     */
    public static CommonDialog build(Params params) {
        return createInstance(params);
    }

    /**
     * 构建对话框
     *
     * @param context
     * @param dialog
     * @param title       标题
     * @param content     内容
     * @param buttonLText 左侧按钮文字
     * @param buttonMText 中间按钮文字
     * @param buttonRText 右侧按钮文字
     * @param listener    对应的监听
     */
    public static CommonDialog create(Context context, CommonDialog dialog, String title, String content,
                                      String buttonLText, String buttonMText, String buttonRText,
                                      ButtonListener listener) {
        return create(context, dialog, Params.CONFIRM_DIALOG,
                title, content, buttonLText, buttonMText, buttonRText, listener);
    }

    /**
     * Reuses dialog when non-null; otherwise builds one, which is null if context is null. The
     * listener is set in both paths.
     */
    public static CommonDialog create(Context context, CommonDialog dialog, int style,
                                      String title, String content,
                                      String buttonLText, String buttonMText, String buttonRText,
                                      ButtonListener listener) {
        if (dialog == null) {
            CommonDialog.Params params = new CommonDialog.Params(context);
            params.title = title;
            params.content = content;
            params.btnLText = buttonLText;
            params.btnMText = buttonMText;
            params.btnRText = buttonRText;
            params.style = style;
            dialog = CommonDialog.build(params);
        } else {
            // A reused dialog keeps its earlier cancelable flag and content alignment, since only
            // these four values are replaced.
            dialog.setTitle(title);
            dialog.setContent(content);
            dialog.setButtonText(buttonLText, buttonMText, buttonRText);
            dialog.setStyle(style);
        }

        // Guards the case where build returned null because context was null.
        if (dialog != null) {
            dialog.setListener(listener);
        }
        return dialog;
    }

    private static CommonDialog createInstance(Params params) {
        CommonDialog dialog = null;
        if (params != null && params.context != null) {
            dialog = new CommonDialog(params.context, R.style.NoFrameDialog, params);
        }
        return dialog;
    }

    public static class Params {
        public static final int CONFIRM_DIALOG = 0;
        public static final int RESULT_DIALOG = 1;

        public Context context;
        public int style;

        // 标题
        public String title;

        // 对话框文本内容
        public String content;
        /**
         * A Gravity value applied to the content TextView.
         */
        public int contextAlign;

        // 是否可取消
        public boolean isCancelable;

        // 按钮名称
        public String btnLText, btnMText, btnRText;

        // 按钮监听器
        public ButtonListener listener;

        /**
         * With these defaults all three labels are non-null, so a dialog built from untouched
         * Params shows three buttons, no title and empty centered content.
         */
        public Params(Context context) {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
            this.context = context;

            // 默认样式
            style = CONFIRM_DIALOG;
            // 默认标题为空
            title = null;
            // 默认文本内容
            content = "";
            // 默认文本居中
            contextAlign = Gravity.CENTER;

            // 默认右侧按钮名称
            btnRText = "确定";
            btnMText = "知道了";
            // 默认左侧按钮名称
            btnLText = "取消";

            // 默认可取消
            isCancelable = true;
            // 默认没有按钮事件
            listener = null;
        }
    }

    /**
     * Order matters: requestWindowFeature must run before setContentView, the view lookups must
     * follow setContentView, and refreshViews needs those views.
     */
    public CommonDialog(Context context, int theme, Params params) {
        super(context, theme);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.params = params;

        // Params包含了对于CommonDialog的属性
        // 是否可以被Cancel
        this.setCancelable(params.isCancelable);
        // Touches outside never dismiss the dialog, even when it is cancelable.
        this.setCanceledOnTouchOutside(false);
        // Android throws if a window feature is requested after content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_style);

        // 初始化对话框中的UI组件
        titleLayout = (LinearLayout) findViewById(R.id.title_linearLayout);
        resultImage = (ImageView) findViewById(R.id.result_imageView);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_description);

        leftButton = (TextView) findViewById(R.id.btn_left);
        middleButton = (TextView) findViewById(R.id.btn_middle);
        rightButton = (TextView) findViewById(R.id.btn_right);

        refreshViews();
        bindClickListeners();
    }

    /**
     * 刷新对话框中的内容
     */
    private void refreshViews() {
        if (params.style == Params.RESULT_DIALOG) {
            resultImage.setVisibility(View.VISIBLE);
        } else {
            resultImage.setVisibility(View.GONE);
        }

        // 设置对话框中基本的内容
        setTitle(params.title);
        // Writes the same values back into params, so no state changes here.
        setContent(params.content, params.contextAlign);
        applyButtonLabel(params.btnLText, leftButton);
        applyButtonLabel(params.btnMText, middleButton);
        applyButtonLabel(params.btnRText, rightButton);
        // Runs after the labels are set so visibility and widths follow the final non-null labels.
        refreshButtons();
    }

    /**
     * 修改按钮的显示，根据按钮的名称决定是否需要显示
     */
    private void refreshButtons() {
        if (params != null) {
            layoutButtons(params.btnLText != null, params.btnMText != null, params.btnRText != null);
        }
    }

    /**
     * 绑定对话框中按钮事件
     */
    private void bindClickListeners() {
        leftButton.setOnClickListener(new LeftButtonClickListener(this));
        middleButton.setOnClickListener(new MiddleButtonClickListener(this));
        rightButton.setOnClickListener(new RightButtonClickListener(this));
    }

    /**
     * 设置按钮的显示文字
     *
     * @param text
     * @param view
     */
    private void applyButtonLabel(String text, TextView view) {
        // A null label leaves the old text in place; refreshButtons hides that button instead.
        if (text != null) {
            view.setText(text);
        }
    }

    private void applySpannableText(SpannableStringBuilder spannable, TextView view) {
        if (spannable != null) {
            view.setText(spannable);
        }
    }

    /**
     * 对外方法
     *
     * @param style
     */
    public void setStyle(int style) {
        // Only toggles the result icon; the title, content and buttons are left as they are.
        params.style = style;
        if (params.style == Params.RESULT_DIALOG) {
            resultImage.setVisibility(View.VISIBLE);
        } else {
            resultImage.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the picture only; it is seen only while the style is RESULT_DIALOG.
     */
    public void setResult(boolean isSuccess) {
        if (isSuccess) {
            resultImage.setImageResource(R.drawable.ic_feedback_success_smile);
        } else {
            resultImage.setImageResource(R.drawable.ic_feedback_failure_cry);
        }
    }

    public void setTitle(String title) {
        params.title = title;
        // A null title hides the whole title row rather than showing empty text.
        if (title == null) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void setContent(String content) {
        setContent(content, params.contextAlign);
    }

    public void setContentStyle(SpannableStringBuilder style) {
        setContentStyle(style, params.contextAlign);
    }

    /**
     * Alignment changes only while content is non-null; otherwise the stored alignment stays as it
     * was.
     */
    public void setContentAlign(int align) {
        if (params.content != null) {
            params.contextAlign = align;
            contentText.setGravity(params.contextAlign);
        }
    }

    public void setContent(String content, int align) {
        params.content = content;
        params.contextAlign = align;

        // Null content hides the text view; an empty string keeps it visible but blank.
        if (content == null) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }
        contentText.setGravity(params.contextAlign);
    }

    public void setContentStyle(SpannableStringBuilder style, int align) {
        // style must be non-null because toString runs before applySpannableText's null check;
        // params keeps only the plain text, while the formatting lives on the view.
        params.content = style.toString();
        params.contextAlign = align;

        applySpannableText(style, contentText);
        contentText.setGravity(params.contextAlign);
    }

    /**
     * Passing null hides the right button and relays out the rest.
     */
    public void setBtnRText(String btnRText) {
        params.btnRText = btnRText;
        applyButtonLabel(params.btnRText, rightButton);
        refreshButtons();
    }

    public void setBtnLText(String btnLText) {
        params.btnLText = btnLText;
        applyButtonLabel(params.btnLText, leftButton);
        refreshButtons();
    }

    public void setBtnMText(String btnMText) {
        params.btnMText = btnMText;
        applyButtonLabel(params.btnMText, middleButton);
        refreshButtons();
    }

    /**
     * Sets all three labels and relays out once, instead of three times through the single
     * setters.
     */
    public void setButtonText(String btnLText, String btnMText, String btnRText) {
        params.btnLText = btnLText;
        params.btnMText = btnMText;
        params.btnRText = btnRText;
        applyButtonLabel(params.btnLText, leftButton);
        applyButtonLabel(params.btnMText, middleButton);
        applyButtonLabel(params.btnRText, rightButton);
        refreshButtons();
    }

    /**
     * Only stored; the click listeners bound in the constructor take this dialog as their
     * argument.
     */
    public void setListener(ButtonListener listener) {
        params.listener = listener;
    }

    /**
     * 点击按钮时的监听器
     */
    public static abstract class ButtonListener {
        /**
         * All three callbacks default to no-ops, so a subclass overrides only the buttons it cares
         * about.
         */
        public ButtonListener() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }

        public void buttonLClick() {
        }

        public void buttonMClick() {
        }

        public void buttonRClick() {
        }
    }

    @Override
    public void show() {
        // Skips showing when there is no context, and any exception from super.show is logged as a
        // warning rather than thrown to the caller.
        if (params.context != null) {
            try {
                super.show();
            } catch (Exception e) {
                AppLog.warning((String) null, e.getMessage());
            }
        }
    }

    /**
     * Sets each button's visibility from its flag, then picks widths by which buttons are visible:
     * 85dp each for three, 118dp each for two, 162dp for one. Each button after the first visible
     * one gets a 13dp left margin. With no buttons visible, only visibility changes.
     */
    private void layoutButtons(boolean isLButton, boolean isMButton, boolean isRButton) {
        // Converts 13dp to pixels with the screen density and truncates, e.g. 13 × 2.0 = 26 px, or
        // 13 × 1.5 = 19.5 truncated to 19 px.
        int marginWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 13f, getContext().getResources().getDisplayMetrics());

        leftButton.setVisibility(isLButton ? View.VISIBLE : View.GONE);
        middleButton.setVisibility(isMButton ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(isRButton ? View.VISIBLE : View.GONE);

        // Local variable that shadows the params field inside this method.
        LinearLayout.LayoutParams params;
        // Example at density 3.0: each button is 255 px wide, and the middle and right ones each
        // get a 39 px left margin.
        if (isLButton && isMButton && isRButton) {
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 85f, getContext().getResources().getDisplayMetrics());
            leftButton.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            // Middle and right share this one LayoutParams object, so both get the same width and
            // margin.
            params.setMargins(marginWidth, 0, 0, 0);
            middleButton.setLayoutParams(params);
            rightButton.setLayoutParams(params);
        } else if (isLButton && isRButton && !isMButton) {
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 118f, getContext().getResources().getDisplayMetrics());
            leftButton.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(marginWidth, 0, 0, 0);
            rightButton.setLayoutParams(params);
        } else if (isLButton && isMButton && !isRButton) {
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 118f, getContext().getResources().getDisplayMetrics());
            leftButton.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(marginWidth, 0, 0, 0);
            middleButton.setLayoutParams(params);
        } else if (!isLButton && isMButton && isRButton) {
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 118f, getContext().getResources().getDisplayMetrics());
            middleButton.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
            params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(marginWidth, 0, 0, 0);
            rightButton.setLayoutParams(params);
        } else if (!isLButton && !isRButton && isMButton) {
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 162f, getContext().getResources().getDisplayMetrics());
            middleButton.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        } else if (isLButton) {
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 162f, getContext().getResources().getDisplayMetrics());
            leftButton.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        } else if (isMButton) {
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 162f, getContext().getResources().getDisplayMetrics());
            middleButton.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        } else if (isRButton) {
            int width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 162f, getContext().getResources().getDisplayMetrics());
            rightButton.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
