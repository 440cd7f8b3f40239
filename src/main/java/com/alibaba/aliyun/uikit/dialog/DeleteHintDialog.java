/*
 * Shows a hint or confirmation dialog built from a DialogBuildConfig, which holds the title, icon,
 * description, up to three button labels, style and listener. The dialog keeps that config in step
 * with every later setter. The constructor finds the views, snapshots the button container,
 * applies the whole config and wires the buttons. Each click dismisses the dialog first and then
 * calls the matching listener method. Button placement is recomputed from the config labels
 * whenever a label changes: a non-null label means a visible button, and any label longer than six
 * characters stacks the buttons vertically instead of placing them in a row. RESULT_DIALOG style
 * also shows the result image chosen by setResult.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.ui.UiKitUtils;

/**
 * <p>通用提示信息提示框
 * <ul style="color:red;">注意：
 * <li>点击任一button后，对话框将自动关闭，再回调相应处理函数
 * </ul>
 * </p>
 */
public class DeleteHintDialog extends Dialog {
    public LinearLayout titleLayout;
    public ImageView resultImage;
    public ImageView hintIcon;
    public TextView titleView, descriptionView;
    public TextView btnLeft, btnMiddle, btnRight;
    public LinearLayout buttonContainer; // 按钮容器
    /**
     * Shared state for all setters. The setters write through to it, so updateButtonLayout and the
     * click handlers read the latest labels and listener.
     */
    public DialogBuildConfig config;
    /**
     * Holds the button container's orientation as inflated. This, together with the three arrays
     * below, is taken once in the constructor and put back by restoreButtonContainer before every
     * relayout.
     */
    private int originalOrientation;
    private View[] originalChildren;
    private ViewGroup.LayoutParams[] originalParams;
    private Drawable[] originalBackgrounds;
    /**
     * The order of the last three calls matters. saveButtonContainer must run before applyConfig,
     * because applyConfig ends in layoutButtons, which restores from the saved arrays and would
     * fail on unset ones.
     */
    public DeleteHintDialog(Context context, int themeResId, DialogBuildConfig dialogBuildConfig) {
        super(context, themeResId);
        this.config = dialogBuildConfig;
        // Cancelability comes from the config, but touches outside the window never close the
        // dialog.
        this.setCancelable(dialogBuildConfig.isCancelable);
        this.setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_delete_hint);
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_anim);

        titleLayout = (LinearLayout) this.findViewById(R.id.title_linearLayout);
        resultImage = (ImageView) this.findViewById(R.id.result_imageView);
        hintIcon = (ImageView) this.findViewById(R.id.iv_hint);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        descriptionView = (TextView) this.findViewById(R.id.tv_description);
        buttonContainer = (LinearLayout) this.findViewById(R.id.button_container);
        btnLeft = (TextView) this.findViewById(R.id.btn_left);
        btnMiddle = (TextView) this.findViewById(R.id.btn_middle);
        btnRight = (TextView) this.findViewById(R.id.btn_right);
        saveButtonContainer();
        applyConfig();
        setupButtonListeners();
    }

    /**
     * Mutable holder of the dialog settings. Its fields can be changed freely before the config is
     * passed to build.
     */
    public static class DialogBuildConfig {
        public static final int CONFIRM_DIALOG = 0;
        public static final int RESULT_DIALOG = 1;
        public Context context;
        public String title;
        public String content;
        public int contextAlign;
        public String btnRText;
        public String btnMText;
        public String btnLText;
        public int style;
        public DialogListener listener;
        public boolean isCancelable;
        @DrawableRes
        public int drawableId;

        /**
         * The defaults give a confirm dialog with no title, empty centered content, all three
         * button labels set (and thus three buttons in a row), cancelable and with no listener.
         * drawableId stays 0, which is not -1, so applyConfig sets the icon view visible.
         */
        public DialogBuildConfig(final Context context) {
            this.context = context;
            this.style = CONFIRM_DIALOG;
            this.title = null;
            this.content = "";
            this.contextAlign = Gravity.CENTER;
            this.btnRText = "确定";
            this.btnMText = "知道了";
            this.btnLText = "取消";
            this.isCancelable = true;
            this.listener = null;
        }

    }

    /**
     * Returns null when the config or its context is null. Otherwise the constructor applies the
     * config immediately.
     */
    public static DeleteHintDialog getInstance(final DialogBuildConfig config) {
        if (config == null || config.context == null) {
            return null;
        }
        final DeleteHintDialog dialog = new DeleteHintDialog(config.context, R.style.NoFrameDialog, config);
        return dialog;
    }

    /**
     * 创建一个新的Dialog
     *
     * @param buildConfig
     *            构造对话框的参数
     * @return 对话框的实例
     */
    public static DeleteHintDialog build(final DialogBuildConfig buildConfig) {
        return getInstance(buildConfig);
    }

    /**
     * 创建一个提示对话框
     *
     * @param context
     *            上下文
     * @param dialog
     *            若已经存在对话框对象需传入相应引用，没有可传null
     * @param title
     *            对话框标题，若不需要显示，则传入null
     * @param content
     *            对话框主体内容
     * @param leftStr
     *            左按钮文字内容，若不需要显示，则传入null
     * @param middleStr
     *            中间按钮文字内容，若不需要显示，则传入null
     * @param rightStr
     *            右按钮文字内容，若不需要显示，则传入null
     * @param listener
     *            对话框按钮的点击监听
     * @return 对话框实例，上下文为null时返回null
     */
    public static DeleteHintDialog create(final Context context, final DeleteHintDialog dialog, final String title, final String content,
            final String leftStr, final String middleStr, final String rightStr, final DialogListener listener) {
        // Delegates with style 0, which is CONFIRM_DIALOG, and the red warning icon.
        return create(context, dialog, 0,title,R.drawable.ic_warning_red_fill, content, leftStr, middleStr, rightStr, listener);
    }

    /**
     * 创建一个提示对话框
     *
     * @param context
     *            上下文
     * @param dialog
     *            若已经存在对话框对象需传入相应引用，没有可传null
     * @param style
     *            设置提示信息类型
     * @param title
     *            对话框标题，若不需要显示，则传入null
     * @param icon
     *            提示图标资源，传入-1则不显示
     * @param content
     *            对话框主体内容
     * @param leftStr
     *            左按钮文字内容，若不需要显示，则传入null
     * @param middleStr
     *            中间按钮文字内容，若不需要显示，则传入null
     * @param rightStr
     *            右按钮文字内容，若不需要显示，则传入null
     * @param listener
     *            对话框按钮的点击监听
     * @return 对话框实例，上下文为null时返回null
     */
    public static DeleteHintDialog create(final Context context, final DeleteHintDialog dialog, final int style, final String title,
                                          @DrawableRes
                                          final int icon, final String content, final String leftStr, final String middleStr, final String rightStr,
                                          final DialogListener listener) {
        // Without a dialog, a fresh config is filled and built, keeping the default contextAlign
        // and isCancelable. With a dialog, each setter overwrites the current state, and the
        // existing alignment and cancelability stay as they were. A null context with no dialog
        // makes build return null, so the listener is set only on a real instance.
        DeleteHintDialog resultDialog;
        if (dialog == null) {
            final DialogBuildConfig config = new DialogBuildConfig(context);
            config.title = title;
            config.drawableId = icon;
            config.content = content;
            config.btnLText = leftStr;
            config.btnMText = middleStr;
            config.btnRText = rightStr;
            config.style = style;
            resultDialog = build(config);

        } else {
            resultDialog= dialog;
            resultDialog.setTitle(title);
            resultDialog.setContent(content);
            resultDialog.setIconResource(icon);
            resultDialog.setButtonText(leftStr, middleStr, rightStr);
            resultDialog.setStyle(style);
        }
        if (resultDialog != null) {
            resultDialog.setListener(listener);
        }
        return resultDialog;
    }

    /**
     * Strictly more than six characters counts as long. For example, "确定" (2 characters) is short,
     * any seven-character label is long, and null is short.
     */
    public final boolean isLongText(final String text) {
        boolean isLong = false;
        if (text != null && text.length() > 6) {
            isLong = true;
        }
        return isLong;
    }

    /**
     * text must not be null, because its string form is taken first. An empty span hides the
     * description. Otherwise the link movement method makes clickable spans in the text respond to
     * taps. The gravity is applied whether or not the text is shown.
     */
    public void setContent(final SpannableString text, final int contextAlign) {
        config.content = text.toString();
        this.config.contextAlign = contextAlign;
        if (TextUtils.isEmpty(config.content)) {
            descriptionView.setVisibility(View.GONE);

        } else {
            descriptionView.setClickable(true);
            descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(text);
            descriptionView.setGravity(config.contextAlign);
        }
        descriptionView.setGravity(config.contextAlign);
    }
    /**
     * Dialog message区域设置图标
     * @param icon 图标资源，-1表示不显示
     */
    public final void setIconResource(@DrawableRes final int icon){
        // Only -1 hides the icon. Any other value, including 0, makes the icon visible and is
        // loaded as a resource id.
        config.drawableId = icon;
        if (icon == -1) {
            hintIcon.setVisibility(View.GONE);
        } else {
            hintIcon.setVisibility(View.VISIBLE);
            hintIcon.setImageResource(icon);

        }
    }

    public final void setupButtonListeners() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog is dismissed before the listener runs. The listener is read from
                // config at click time, so a setListener call after construction still takes
                // effect.
                UiKitUtils.dismissDialogSafe(DeleteHintDialog.this);
                if (config.listener != null) {
                    config.listener.buttonLClick();
                }
            }
        });
        btnMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UiKitUtils.dismissDialogSafe(DeleteHintDialog.this);
                if (config.listener != null) {
                    config.listener.buttonMClick();
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UiKitUtils.dismissDialogSafe(DeleteHintDialog.this);
                if (config.listener != null) {
                    config.listener.buttonRClick();
                }
            }
        });
    }

    /**
     * 应用当前config的所有属性
     */
    public final void applyConfig() {
        // Runs each setter once from the config so the views match it. setContent also writes the
        // same values back into config.
        if (config.style == DialogBuildConfig.RESULT_DIALOG) {
            resultImage.setVisibility(View.VISIBLE);
        } else {
            resultImage.setVisibility(View.GONE);
        }
        setTitle(config.title);
        setIconResource(config.drawableId);
        setContent(config.content,config.contextAlign);
        setTextOrHide(config.btnLText, btnLeft);
        setTextOrHide(config.btnMText, btnMiddle);
        setTextOrHide(config.btnRText, btnRight);
        updateButtonLayout();
    }

    /**
     * 上下文为null时不显示，显示失败时记录警告
     */
    @Override
    public void show() {
        // A dialog whose config has no context is never shown. An exception from the platform show
        // call is logged as a warning with its message instead of being rethrown.
        if (config.context == null) {
            return;
        }

        try {
            super.show();
        } catch (Exception e) {
            Logger.warning(null, e.getMessage());
        }
    }
    
    /**
     * Null text leaves the view's current text unchanged.
     */
    public final void setSpannableText(final SpannableStringBuilder text, final TextView view) {
        if (text != null) {
            view.setText(text);
        }
    }

    /**
     * Only sets text. A null label leaves the old text in place, and whether the button is shown
     * is decided later by updateButtonLayout from the config labels.
     */
    public final void setTextOrHide(final String text, final TextView button) {
        if (text != null) {
            button.setText(text);
        }
    }



    /**
     * 根据button文字内容调整按钮布局
     */
    public final void updateButtonLayout() {
        if (config == null) {
            return;
        }
        // Presence is judged by null only, so an empty label still counts as a button. For
        // example, labels ("取消", null, "确定") give left and right in a row, while ("取消", null,
        // "Delete forever") stacks them because the right label has 14 characters.
        if (isLongText(config.btnLText) || isLongText(config.btnMText) || isLongText(config.btnRText)) {
            // 任何一个按钮文字较长，全部纵向排列
            layoutButtons(config.btnLText != null, config.btnMText != null, config.btnRText != null, false);
        } else {
            // 按钮文字长度适中，横向排列
            layoutButtons(config.btnLText != null, config.btnMText != null, config.btnRText != null, true);
        }
    }

    /**
     * Records the container's orientation and, for each child, its order, layout params and
     * background as inflated. This must run before any relayout.
     */
    private void saveButtonContainer() {
        originalOrientation = buttonContainer.getOrientation();
        int count = buttonContainer.getChildCount();
        originalChildren = new View[count];
        originalParams = new ViewGroup.LayoutParams[count];
        originalBackgrounds = new Drawable[count];
        for (int i = 0; i < count; i++) {
            originalChildren[i] = buttonContainer.getChildAt(i);
            originalParams[i] = originalChildren[i].getLayoutParams();
            originalBackgrounds[i] = originalChildren[i].getBackground();
        }
    }

    /**
     * Undoes a previous vertical layout by re-adding the saved children in their original order
     * with their original params and backgrounds. Text colors set by layoutButtons are not part of
     * the snapshot.
     */
    private void restoreButtonContainer() {
        buttonContainer.removeAllViews();
        buttonContainer.setOrientation(originalOrientation);
        for (int i = 0; i < originalChildren.length; i++) {
            originalChildren[i].setBackground(originalBackgrounds[i]);
            buttonContainer.addView(originalChildren[i], originalParams[i]);
        }
    }

    /**
     * 布局按钮
     */
    public final void layoutButtons(boolean hasLeft, boolean hasMiddle, boolean hasRight, boolean preferHorizontal) {
        // Each layout starts from the restored snapshot, so switching from stacked to row does not
        // keep the stacked params or order.
        restoreButtonContainer();
        // Fixed 50dp row height for stacked buttons, converted to pixels for the screen density.
        // At density 2.0 this is 100 px.
        int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getContext().getResources().getDisplayMetrics());
        // 设置按钮的可见性
        btnLeft.setVisibility(hasLeft ? View.VISIBLE : View.GONE);
        // A null label yields GONE here. The branches below only repeat or refine these settings,
        // and when every label is null none of them matches, so all three buttons stay hidden.
        btnMiddle.setVisibility(hasMiddle ? View.VISIBLE : View.GONE);
        btnRight.setVisibility(hasRight ? View.VISIBLE : View.GONE);

        // Only the stacking branches rebuild the container. They empty it, give each button full
        // width and the 50dp height, add the buttons top to bottom, and put the divider background
        // on every button except the last. Row branches only adjust visibility and keep the
        // restored arrangement.
        if (hasLeft && hasMiddle && hasRight) {
            if (preferHorizontal) {
                // 三个按钮横向排列
                btnLeft.setVisibility(View.VISIBLE);
                btnMiddle.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
            } else {
                // 三个按钮垂直排列（每个占一行）
                buttonContainer.setOrientation(LinearLayout.VERTICAL);
                buttonContainer.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
                btnMiddle.setLayoutParams(params); // 同样的高度
                btnLeft.setLayoutParams(params);
                btnRight.setLayoutParams(params);
                btnLeft.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover);
                btnMiddle.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover);
                buttonContainer.addView(btnLeft, 0);
                buttonContainer.addView(btnMiddle, 1);
                buttonContainer.addView(btnRight, 2);
            }
        } else if (hasLeft && hasRight && !hasMiddle) {
            if (preferHorizontal) {
                // 左右两个按钮横向排列
                btnLeft.setVisibility(View.VISIBLE);
                btnMiddle.setVisibility(View.GONE);
                btnRight.setVisibility(View.VISIBLE);
            } else {
                // 左右两个按钮垂直排列
                buttonContainer.setOrientation(LinearLayout.VERTICAL);
                buttonContainer.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
                btnLeft.setLayoutParams(params);
                btnRight.setLayoutParams(params);
                btnLeft.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover);
                buttonContainer.addView(btnLeft, 0);
                buttonContainer.addView(btnRight, 1);
            }
        } else if (hasLeft && hasMiddle && !hasRight) {
            // With left and middle shown, the middle button loses its background and gets the
            // primary text color in both orientations. That color is not undone by
            // restoreButtonContainer on later layouts.
            if (preferHorizontal) {
                // 左、中两个按钮横向排列
                btnLeft.setVisibility(View.VISIBLE);
                btnMiddle.setVisibility(View.VISIBLE);
                btnMiddle.setBackgroundResource(0); // 去掉按钮样式
                btnMiddle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary)); // 设置按钮文本颜色
                btnRight.setVisibility(View.GONE);
            } else {
                // 左、中两个按钮垂直排列
                buttonContainer.setOrientation(LinearLayout.VERTICAL);
                buttonContainer.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
                btnLeft.setLayoutParams(params);
                btnMiddle.setBackgroundResource(0); // 去掉按钮样式
                btnMiddle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
                btnMiddle.setLayoutParams(params);
                btnLeft.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover);
                buttonContainer.addView(btnLeft, 0);
                buttonContainer.addView(btnMiddle, 1);
            }
        }else if (!hasLeft && hasMiddle && hasRight) {
            if (preferHorizontal) {
                // 中、右两个按钮横向排列
                btnLeft.setVisibility(View.GONE);
                btnMiddle.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
            } else {
                // 中、右两个按钮垂直排列
                buttonContainer.setOrientation(LinearLayout.VERTICAL);
                buttonContainer.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
                btnMiddle.setLayoutParams(params);
                btnRight.setLayoutParams(params);
                btnMiddle.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover);
                buttonContainer.addView(btnMiddle, 0);
                buttonContainer.addView(btnRight, 1);
            }
        }else if (!hasLeft && !hasRight && hasMiddle) {
            // 只有中间按钮时，去掉按钮样式
            btnLeft.setVisibility(View.GONE);
            btnMiddle.setVisibility(View.VISIBLE);
            btnMiddle.setBackgroundResource(0); // 去掉按钮样式
            btnMiddle.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
            btnRight.setVisibility(View.GONE);
        } else if (hasLeft) {
            // 如果只有左按钮，设置为只显示左按钮
            btnLeft.setVisibility(View.VISIBLE);
            btnMiddle.setVisibility(View.GONE);
            btnRight.setVisibility(View.GONE);
        } else if (hasRight) {
            // 如果只有右按钮，设置为只显示右按钮
            btnLeft.setVisibility(View.GONE);
            btnMiddle.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 对话框按钮的回调接口
     */
    public abstract static class DialogListener {
        /**
         * Each method has an empty default, so a subclass overrides just the buttons it uses.
         */
        public void buttonLClick() {
        }

        public void buttonMClick() {
        }

        public void buttonRClick() {
        }
    }
    /**
     * Each label setter stores into config and then reruns the layout. Setting a label to null
     * therefore removes that button and may switch the remaining ones between row and stack.
     */
    public void setBtnLText(String leftString) {
        config.btnLText = leftString;
        setTextOrHide(leftString, btnLeft);
        updateButtonLayout();
    }

    public void setBtnLTextColor(int color) {
        btnLeft.setTextColor(color);
    }

    public void setBtnMText(String middleString) {
        config.btnMText = middleString;
        setTextOrHide(middleString, btnMiddle);
        updateButtonLayout();
    }

    public void setBtnMTextColor(int color) {
        btnMiddle.setTextColor(color);
    }

    public void setBtnRText(String rightString) {
        config.btnRText = rightString;
        setTextOrHide(rightString, btnRight);
        updateButtonLayout();
    }

    public void setBtnRTextColor(int color) {
        btnRight.setTextColor(color);
    }

    /**
     * Sets all three labels before a single relayout, instead of the three relayouts the
     * individual setters would cause.
     */
    public void setButtonText(String leftStr, String middleStr, String rightStr) {
        config.btnLText = leftStr;
        config.btnMText = middleStr;
        config.btnRText = rightStr;
        setTextOrHide(config.btnLText, btnLeft);
        setTextOrHide(config.btnMText, btnMiddle);
        setTextOrHide(config.btnRText, btnRight);
        updateButtonLayout();
    }

    public void setContent(final String text) {
        setContent(text, config.contextAlign);
    }

    /**
     * Only null hides the description. An empty string leaves it visible and empty, unlike the
     * SpannableString overload, which hides it on empty text.
     */
    public void setContent(final String text, final int contextAlign) {
        config.content = text;
        config.contextAlign = contextAlign;
        if (text == null) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(text);
        }
        descriptionView.setGravity(config.contextAlign);
    }
    
    /**
     * text must not be null. Unlike setContent, this does not change the description's visibility
     * or movement method.
     */
    public void setContentStyle(final SpannableStringBuilder text, final int contextAlign) {
        config.content = text.toString();
        this.config.contextAlign = contextAlign;
        setSpannableText(text, descriptionView);
        descriptionView.setGravity(config.contextAlign);
    }

    /**
     * Skipped while content is null, so the stored alignment is not changed either.
     */
    public void setContentAlign(final int contextAlign) {
        if (config.content == null) {
            return;
        }

        this.config.contextAlign = contextAlign;
        descriptionView.setGravity(contextAlign);
    }

    public void setContentStyle(final SpannableStringBuilder text) {
        setContentStyle(text, config.contextAlign);
    }

    public void setListener(final DialogListener listener) {
        this.config.listener = listener;
    }

    /**
     * Chooses only the image. The image is visible only while the style is RESULT_DIALOG.
     */
    public void setResult(boolean isCorrect){
        if(isCorrect){
            resultImage.setImageResource(R.drawable.ic_feedback_success_smile);
        }else{
            resultImage.setImageResource(R.drawable.ic_feedback_failure_cry);
        }
    }

    /**
     * Toggles only the result image. The other parts keep their current state.
     */
    public void setStyle(final int style) {
        config.style = style;
        if (style == DialogBuildConfig.RESULT_DIALOG) {
            resultImage.setVisibility(View.VISIBLE);
        } else {
            resultImage.setVisibility(View.GONE);
        }
    }

    /**
     * Null hides the whole title row, including anything else in titleLayout. An empty string
     * keeps the row visible.
     */
    public void setTitle(final String text) {
        config.title = text;
        if (text == null) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
    }
}
