/*
 * Shows a modal dialog with an optional title, optional content and up to three buttons. Each
 * button reports its number to a listener and then closes the dialog. The constructor inflates the
 * layout, binds the views into public fields and wires the clicks, so every setter can be called
 * right after construction. The static create either builds a new dialog or refills a given one,
 * and an empty or null string for the title, content or any button hides that part. Colors can be
 * changed afterwards through the color setters.
 */
package com.alibaba.aliyun.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.aliyun.uikit.R;

/**
 * <p> 最多显示三个button的通用对话框 </p>
 */

public class CommonVDialog extends Dialog {
    /**
     * Receives the button number on each click. It may be null, in which case a click only
     * dismisses the dialog.
     */
    public DialogListener listener;
    public TextView titleView;
    public TextView contentView;

    public View button1Layout;
    public View button2Layout;
    public TextView button1Text;
    public TextView button2Text;

    /**
     * Button numbers passed to DialogListener.buttonClick and accepted by setButtonText and
     * setButtonTextColor. create uses the literals 1, 2 and 3 for the same buttons.
     */
    public static final int BUTTON_FIRST = 1;
    public static final int BUTTON_SECOND = 2;
    public static final int BUTTON_THIRD = 3;
    public View button3Layout;
    public TextView button3Text;

    public CommonVDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        // The back key and outside touches do not close the dialog, so it goes away only through
        // one of its buttons or a call to dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_common_v_style);
        Window dialogWindow = this.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_anim);
        // Views must be looked up before the click listeners are attached, because
        // bindButtonClicks dereferences the button text views.
        bindViews();
        bindButtonClicks();

    }
    /**
     * 创建一个提示对话框
     *
     * @param activity        上下文
     * @param dialog          若已经存在对话框对象需传入相应引用，没有可传null
     * @param title           对话框标题，若不需要显示，则传入null
     * @param content         对话框主体内容
     * @param button1Str      第一按钮文字内容
     * @param button2Str      第二按钮文字内容
     * @param button3Str      第三按钮文字内容
     * @param listener        对话框按钮的点击监听
     * @return 上下文为null时返回null
     */
    public static CommonVDialog create(final Context activity, final CommonVDialog dialog, final String title,
                                       final String content, final String button1Str, final String button2Str, String button3Str,
                                       final DialogListener listener) {
        // Returns null when activity is null. Otherwise the given dialog is reused, or a new one
        // with the NoFrameDialog theme is made. In both cases every part is overwritten, so
        // passing null for a string hides the matching part even on a reused dialog.
        CommonVDialog dialog2;
        if (activity == null) {
            dialog2 = null;
        } else {
            CommonVDialog dialog1;
            if (dialog == null) {
                dialog1 = new CommonVDialog(activity, R.style.NoFrameDialog);
            } else {
                dialog1 = dialog;
            }
            dialog1.setTitle(title);
            dialog1.setContent(content);
            dialog1.setButtonText(1, button1Str);
            dialog1.setButtonText(2, button2Str);
            dialog1.setButtonText(3, button3Str);
            dialog1.setListener(listener);
            dialog2 = dialog1;
        }
        return dialog2;
    }

    public final void bindButtonClicks() {
        // Clicks are taken on the text views, not on the surrounding layouts. The listener runs
        // first, and the dialog is dismissed after it returns.
        button1Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (listener != null) {
                    listener.buttonClick(BUTTON_FIRST);
                }
                CommonVDialog.this.dismiss();
            }
        });
        button2Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (listener != null) {
                    listener.buttonClick(BUTTON_SECOND);
                }
                CommonVDialog.this.dismiss();
            }
        });

        button3Text.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                if (listener != null) {
                    listener.buttonClick(BUTTON_THIRD);
                }
                CommonVDialog.this.dismiss();
            }
        });

    }

    public final void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);

        button1Layout = findViewById(R.id.button_1);
        button1Text = (TextView) findViewById(R.id.button_1_text);

        button2Layout = findViewById(R.id.button_2);
        button2Text = (TextView) findViewById(R.id.button_2_text);

        button3Layout = findViewById(R.id.button_3);
        button3Text = (TextView) findViewById(R.id.button_3_text);
    }



    /**
     * Empty or null text clears the label and sets the whole button layout to GONE, while
     * non-empty text shows it. An index other than 1, 2 or 3 changes nothing. For example,
     * setButtonText(2, "") hides the second button while the other two keep their state.
     */
    public void setButtonText(final int button_index, final String text) {
        if(TextUtils.isEmpty(text)){
            if (button_index == BUTTON_FIRST) {
                button1Text.setText("");
                button1Layout.setVisibility(View.GONE);
            }else if (button_index == BUTTON_SECOND) {
                button2Text.setText("");
                button2Layout.setVisibility(View.GONE);
            }else if (button_index == BUTTON_THIRD){
                button3Text.setText("");
                button3Layout.setVisibility(View.GONE);
            }
        }else {
            if (button_index == BUTTON_FIRST) {
                button1Text.setText(text);
                button1Layout.setVisibility(View.VISIBLE);
            }else if (button_index == BUTTON_SECOND) {
                button2Text.setText(text);
                button2Layout.setVisibility(View.VISIBLE);
            }else if (button_index == BUTTON_THIRD){
                button3Text.setText(text);
                button3Layout.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * 设置按钮字体颜色
     *
     * @param button_index 按钮序号 1/2/3
     * @param color        文字颜色
     */
    public void setButtonTextColor(final int button_index, final int color) {
        if (button_index == BUTTON_FIRST) {
            button1Text.setTextColor(color);
        }else if (button_index == BUTTON_SECOND) {
            button2Text.setTextColor(color);
        }else if (button_index == BUTTON_THIRD) {
            button3Text.setTextColor(color);
        }
    }

    /**
     * Null or empty text hides the content view, and it reappears on the next non-empty call.
     */
    public void setContent(final String text) {
        if (TextUtils.isEmpty(text)) {
            contentView.setText("");
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(text);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setContentColor(final int color) {
        contentView.setTextColor(color);
    }


    public void setListener(final DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty text hides the title view, the same rule as for the content.
     */
    public void setTitle(final String text) {
        if (TextUtils.isEmpty(text)) {
            titleView.setText("");
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleColor(final int color) {
        titleView.setTextColor(color);
    }

    /**
     * 对话框按钮的回调接口
     */
    public abstract static class DialogListener {
        /**
         * The default is empty, so a subclass overrides this method to react to the button number
         * it receives.
         */
        public void buttonClick(final int button_index) {
        }
    }

}
