/*
 * Builds a configurable alert dialog with an optional title, a message, an optional result icon
 * and up to three buttons, all driven by one shared DialogBuildConfig. The constructor inflates
 * the layout. applyConfig then copies every config field into the views, and updateButtons decides
 * which buttons show and whether they share one row or stack vertically. Setters write the config
 * first and then refresh the matching view, so the config keeps mirroring what is displayed. A
 * button click dismisses the dialog and then calls whatever listener the config holds at that
 * moment, and the static create helpers either build a new dialog or refill a given one.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.ui.UiKitUtils;

public class CommonDialog extends Dialog {

    public TextView leftButton;

    public TextView middleButton;

    public TextView rightButton;

    public TextView titleText;

    public TextView contentText;

    public ImageView resultImage;

    /**
     * layoutButtons rebuilds this container's orientation and child order; the three button views
     * are moved in and out of it, never recreated.
     */
    public LinearLayout buttonContainer;

    public LinearLayout titleLayout;

    /**
     * Every setter and every click reads this object, and most of them dereference it without a
     * null check, so it has to be set before any of them run.
     */
    public DialogBuildConfig config;

    /**
     * Every callback defaults to a no-op, so a subclass overrides only the buttons it uses; L, M
     * and R map to the left, middle and right button.
     */
    public static abstract class DialogListener {

        public void buttonRClick() {
        }

        public void buttonMClick() {
        }

        public void buttonLClick() {
        }
    }

    /**
     * A null title hides the title row, a null content hides the message, and a null button text
     * hides that button. The default labels are 2, 3 and 2 characters long, all under the
     * 6-character limit of isLongText, so a default config shows three buttons side by side.
     */
    public static class DialogBuildConfig {
        /**
         * The code compares style only against RESULT_DIALOG, so any other value, including
         * CONFIRM_DIALOG, hides the result image.
         */
        public final static int CONFIRM_DIALOG = 0;
        public final static int RESULT_DIALOG = 1;


        public Context context = null;
        public int style = 0;
        public String title = null;
        public String content = "";
        /**
         * The value is passed directly to TextView.setGravity for the message view.
         */
        public int contextAlign = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
        public String btnRText = "确定";
        public String btnMText = "知道了";
        public String btnLText = "取消";
        /**
         * This governs back-key cancelling only; the constructor always disables cancelling by
         * touching outside the dialog.
         */
        public boolean isCancelable = true;
        public DialogListener listener = null;

        public DialogBuildConfig(Context context) {
            this.context = context;
        }
    }

    public CommonDialog(Context context, int theme, final DialogBuildConfig config) {
        super(context, theme);
        this.config = config;
        setCancelable(config.isCancelable);
        setCanceledOnTouchOutside(false);
        // Android rejects requestWindowFeature once content has been added, so this call has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_style);
        getWindow().setWindowAnimations(R.style.dialog_anim);

        // The views have to be found before applyConfig and bindButtonListeners run, because both
        // use them without null checks.
        titleLayout = (LinearLayout) findViewById(R.id.title_linearLayout);
        resultImage = (ImageView) findViewById(R.id.result_imageView);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentText = (TextView) findViewById(R.id.tv_description);
        buttonContainer = findViewById(R.id.button_container);
        leftButton = (TextView) findViewById(R.id.btn_left);
        middleButton = (TextView) findViewById(R.id.btn_middle);
        rightButton = (TextView) findViewById(R.id.btn_right);

        applyConfig();
        bindButtonListeners();
        // This lets long plain messages scroll inside the text area; setContent with a
        // SpannableString later replaces it with link handling.
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public final void bindButtonListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. The listener is fetched from
                // the config on each click, so calling setListener after construction still takes
                // effect.
                UiKitUtils.dismissDialogSafe(CommonDialog.this);
                if (getConfig(CommonDialog.this).listener != null) {
                    getConfig(CommonDialog.this).listener.buttonLClick();
                }
            }
        });

        middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiKitUtils.dismissDialogSafe(CommonDialog.this);
                if (getConfig(CommonDialog.this).listener != null) {
                    getConfig(CommonDialog.this).listener.buttonMClick();
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiKitUtils.dismissDialogSafe(CommonDialog.this);
                if (getConfig(CommonDialog.this).listener != null) {
                    getConfig(CommonDialog.this).listener.buttonRClick();
                }
            }
        });
    }

    /**
     * This reapplies every config field to the views, so calling it again after editing the config
     * directly refreshes the whole dialog.
     */
    public final void applyConfig() {
        if (config.style == DialogBuildConfig.RESULT_DIALOG) {
            resultImage.setVisibility(View.VISIBLE);
        } else {
            resultImage.setVisibility(View.GONE);
        }
        setTitle(config.title);
        setContent(config.content, config.contextAlign);
        // A null label leaves the old text on the view, but updateButtons then hides that button.
        applyText(config.btnLText, leftButton);
        applyText(config.btnMText, middleButton);
        applyText(config.btnRText, rightButton);
        updateButtons();
    }

    public static DialogBuildConfig getConfig(CommonDialog dialog) {
        return dialog.config;
    }

    /**
     * A label counts as long when it has more than 6 characters: a 2-character label is short and
     * a 7-character one is long. A null label is never long.
     */
    public final boolean isLongText(final String string) {
        return (string != null && string.length() > 6);
    }

    public final void setSpannableText(final SpannableStringBuilder buffer, final TextView textview) {
        if (buffer != null) {
            textview.setText(buffer);
        }
    }

    public final void applyText(final String text, final TextView textview) {
        if (text != null) {
            textview.setText(text);
        }
    }

    /**
     * A button is shown only when its text is non-null. If any label is longer than 6 characters,
     * all buttons stack vertically; otherwise they share one row.
     */
    public final void updateButtons() {
        if (config == null) {
            return;
        }

        if (isLongText(config.btnLText) || isLongText(config.btnMText) || isLongText(config.btnRText)) {
            layoutButtons(config.btnLText != null, config.btnMText != null, config.btnRText != null, false);
        } else {
            layoutButtons(config.btnLText != null, config.btnMText != null, config.btnRText != null, true);
        }
    }

    public final void layoutButtons(boolean isLeftButtonVisible, boolean isMiddleButtonVisible,
                               boolean isRightButtonVisible, boolean isHorizontialLayout) {
        // 50dp is converted to pixels and truncated by the int cast; at a density of 3.0 this
        // gives 150 px, the height of each stacked button.
        int dimen50 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());

        // Visibility is settled here for every case, so the branches below mostly handle layout.
        // With no button visible, no branch matches and all three stay gone.
        leftButton.setVisibility(isLeftButtonVisible ? View.VISIBLE : View.GONE);
        middleButton.setVisibility(isMiddleButtonVisible ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(isRightButtonVisible ? View.VISIBLE : View.GONE);
        // A side-by-side layout after a stacked one puts all three buttons back in one row.
        if (isHorizontialLayout && buttonContainer.getOrientation() == LinearLayout.VERTICAL) {
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
            buttonContainer.removeAllViews();
            for (TextView button : new TextView[]{leftButton, middleButton, rightButton}) {
                // Each button gets width 0 and weight 1, so the visible ones split the row
                // equally. Backgrounds are cleared because a stacked layout gave some of them a
                // divider drawable.
                button.setBackgroundResource(0);
                buttonContainer.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            }
        }

        // Cases are tried in this order: all three, left+right, left+middle, middle+right, middle
        // alone, then left or right alone. The last two branches are reached only when a single
        // side button is visible.
        if (isLeftButtonVisible && isMiddleButtonVisible && isRightButtonVisible) {
            // 三个按钮
            if (isHorizontialLayout) {
                leftButton.setVisibility(View.VISIBLE);
                middleButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            } else {
                // Stacking rebuilds the container in left, middle, right order, each button
                // MATCH_PARENT wide and 50dp tall. Each button except the last one added gets the
                // bottom-divider background, so lines appear between rows.
                buttonContainer.setOrientation(LinearLayout.VERTICAL);
                buttonContainer.removeAllViews();

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimen50);
                middleButton.setLayoutParams(linearParams);
                leftButton.setLayoutParams(linearParams);
                rightButton.setLayoutParams(linearParams);
                leftButton.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover);
                middleButton.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover);
                buttonContainer.addView(leftButton, 0);
                buttonContainer.addView(middleButton, 1);
                buttonContainer.addView(rightButton, 2);
            }
        } else if (isLeftButtonVisible && isRightButtonVisible && !isMiddleButtonVisible) {
            // 两个按钮
            if (isHorizontialLayout) {
                leftButton.setVisibility(View.VISIBLE);
                middleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
            } else {
                buttonContainer.setOrientation(LinearLayout.VERTICAL);
                buttonContainer.removeAllViews();

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimen50);
                leftButton.setLayoutParams(linearParams);
                rightButton.setLayoutParams(linearParams);
                leftButton.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover);
                buttonContainer.addView(leftButton, 0);
                buttonContainer.addView(rightButton, 1);
            }
        } else if (isLeftButtonVisible && isMiddleButtonVisible && !isRightButtonVisible) {
            if (isHorizontialLayout) {
                leftButton.setVisibility(View.VISIBLE);
                middleButton.setVisibility(View.VISIBLE);
                // When the middle button is the rightmost visible one, its background is cleared
                // and its text takes the primary color. That color stays on the view even if a
                // later layout shows the right button again.
                middleButton.setBackgroundResource(0);
                middleButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
                rightButton.setVisibility(View.GONE);
            } else {
                buttonContainer.setOrientation(LinearLayout.VERTICAL);
                buttonContainer.removeAllViews();

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimen50);
                leftButton.setLayoutParams(linearParams);
                middleButton.setBackgroundResource(0);
                middleButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
                middleButton.setLayoutParams(linearParams);
                leftButton.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover);
                buttonContainer.addView(leftButton, 0);
                buttonContainer.addView(middleButton, 1);
            }
        } else if (!isLeftButtonVisible && isMiddleButtonVisible && isRightButtonVisible) {
            if (isHorizontialLayout) {
                leftButton.setVisibility(View.GONE);
                middleButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
            } else {
                buttonContainer.setOrientation(LinearLayout.VERTICAL);
                buttonContainer.removeAllViews();

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dimen50);
                middleButton.setLayoutParams(linearParams);
                rightButton.setLayoutParams(linearParams);
                middleButton.setBackgroundResource(R.drawable.bg_bottom_divider_border_hover);
                buttonContainer.addView(middleButton, 0);
                buttonContainer.addView(rightButton, 1);
            }
        } else if (!isLeftButtonVisible && !isRightButtonVisible && isMiddleButtonVisible) {
            // A lone middle button is handled the same way in both orientations: no background and
            // primary text color.
            leftButton.setVisibility(View.GONE);
            middleButton.setVisibility(View.VISIBLE);
            middleButton.setBackgroundResource(0);
            middleButton.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
            rightButton.setVisibility(View.GONE);
        } else if (isLeftButtonVisible) {
            leftButton.setVisibility(View.VISIBLE);
            middleButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        } else if (isRightButtonVisible) {
            leftButton.setVisibility(View.GONE);
            middleButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null text hides the left button. Any label change can also switch the whole button area
     * between one row and a stack.
     */
    public void setBtnLText(final String text) {
        config.btnLText = text;
        applyText(config.btnLText, leftButton);
        updateButtons();
    }

    public void setBtnLTextColor(final int color) {
        leftButton.setTextColor(color);
    }

    public void setBtnMText(final String text) {
        config.btnMText = text;
        applyText(config.btnMText, middleButton);
        updateButtons();
    }

    public void setBtnMTextColor(final int color) {
        middleButton.setTextColor(color);
    }

    public void setBtnRText(final String text) {
        config.btnRText = text;
        applyText(config.btnRText, rightButton);
        updateButtons();
    }

    public void setBtnRTextColor(final int color) {
        rightButton.setTextColor(color);
    }

    /**
     * All three labels are updated before a single relayout, so the buttons never pass through an
     * in-between layout.
     */
    public void setButtonText(String btnLText, String btnMText, String btnRText) {
        config.btnLText = btnLText;
        config.btnMText = btnMText;
        config.btnRText = btnRText;
        applyText(config.btnLText, leftButton);
        applyText(config.btnMText, middleButton);
        applyText(config.btnRText, rightButton);
        updateButtons();
    }

    public void setContent(final String text) {
        setContent(text, config.contextAlign);
    }

    /**
     * The alignment is stored and applied only while a message exists; with null content this call
     * does nothing.
     */
    public void setContentAlign(int contextAlign) {
        if (config.content != null) {
            config.contextAlign = contextAlign;
            contentText.setGravity(contextAlign);
        }
    }

    /**
     * A null content hides the message view, while an empty string keeps it visible with no text.
     * The alignment is always stored and applied.
     */
    public void setContent(String content, int contextAlign) {
        config.content = content;
        config.contextAlign = contextAlign;
        if (content == null) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
        }
        contentText.setGravity(config.contextAlign);
    }

    public void setContentStyle(final SpannableStringBuilder buffer) {
        setContentStyle(buffer, config.contextAlign);
    }

    /**
     * config.content keeps the plain string form while the view shows the styled buffer. Unlike
     * setContent, this never changes the view's visibility.
     */
    public void setContentStyle(SpannableStringBuilder buffer, int contextAlign) {
        config.content = buffer.toString();
        config.contextAlign = contextAlign;
        setSpannableText(buffer, contentText);
        contentText.setGravity(config.contextAlign);
    }

    /**
     * Empty text hides the message. Otherwise the view switches to LinkMovementMethod so clickable
     * spans respond, which replaces the scrolling behavior set in the constructor.
     */
    public void setContent(SpannableString content, int contextAlign) {
        config.content = content.toString();
        config.contextAlign = contextAlign;
        if (TextUtils.isEmpty(config.content)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setClickable(true);
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content);
            contentText.setGravity(config.contextAlign);
        }
        contentText.setGravity(config.contextAlign);
    }

    public void setListener(DialogListener listener) {
        config.listener = listener;
    }

    /**
     * This only chooses the icon; the image itself is visible only for the RESULT_DIALOG style.
     */
    public void setResult(boolean success) {
        if (success) {
            resultImage.setImageResource(R.drawable.ic_feedback_success_smile);
        } else {
            resultImage.setImageResource(R.drawable.ic_feedback_failure_cry);
        }
    }

    public void setStyle(final int style) {
        config.style = style;
        if (style == DialogBuildConfig.RESULT_DIALOG) {
            resultImage.setVisibility(View.VISIBLE);
        } else {
            resultImage.setVisibility(View.GONE);
        }
    }

    /**
     * A null title hides the whole title row, not just the text, while an empty string keeps the
     * row visible.
     */
    public void setTitle(final String title) {
        config.title = title;
        if (title == null) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    public static CommonDialog build(DialogBuildConfig config) {
        return createFromConfig(config);
    }

    /**
     * Returns null instead of throwing when the config or its context is missing, and create
     * checks for that. The NoFrameDialog theme is always used.
     */
    public static CommonDialog createFromConfig(DialogBuildConfig config) {
        if (config == null || config.context == null) {
            return null;
        }
        return new CommonDialog(config.context, R.style.NoFrameDialog, config);
    }

    @Override
    public void show() {
        // Nothing is shown without a context. Any exception from super.show() is logged as a
        // warning and not rethrown, so a call can fail silently.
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
     * Delegates to the style-taking overload with CONFIRM_DIALOG, so the result image stays
     * hidden.
     */
    public static CommonDialog create(final Context context, CommonDialog commonDialog, final String title, final String content,
                                      final String btnLText, final String btnMText, final String btnRText, final DialogListener listener) {
        return create(context, commonDialog, DialogBuildConfig.CONFIRM_DIALOG,
                title, content, btnLText, btnMText, btnRText, listener);
    }

    public static CommonDialog create(final Context context, CommonDialog commonDialog, final int style, final String title, final String content,
                                      final String btnLText, final String btnMText, final String btnRText, final DialogListener listener) {
        // Without a dialog, a fresh config is built and passed to build, which returns null for a
        // null context. With an existing dialog, the setters update it in place: a null title or
        // content hides those parts, null labels hide buttons, and the content keeps the dialog's
        // current alignment.
        if (commonDialog == null) {
            DialogBuildConfig config = new DialogBuildConfig(context);
            config.title = title;
            config.content = content;
            config.btnLText = btnLText;
            config.btnMText = btnMText;
            config.btnRText = btnRText;
            config.style = style;
            commonDialog = CommonDialog.build(config);
        } else {
            commonDialog.setTitle(title);
            commonDialog.setContent(content);
            commonDialog.setButtonText(btnLText, btnMText, btnRText);
            commonDialog.setStyle(style);
        }
        // The guard is needed because build can return null. The given listener replaces any
        // earlier one, even when it is null.
        if (commonDialog != null) {
            commonDialog.setListener(listener);
        }
        return commonDialog;
    }
}
