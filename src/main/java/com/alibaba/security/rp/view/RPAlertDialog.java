/*
 * Builds a dialog from a fluent Builder that holds texts, colors, cancel flags and button
 * listeners, and shows it at once, full width and centered. The constructor inflates
 * rp_alert_dialog and applies the colors. It hides each text view or button whose text is empty.
 * It wires the two buttons and the close button to listener classes that receive this wrapper and
 * the builder. Builder.show constructs the dialog, which is already visible when returned, and
 * dismiss closes it later. Until positiveButton or negativeButton supplies text, that button stays
 * hidden.
 */
package com.alibaba.security.rp.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.security.rp.R;

public class RPAlertDialog {

    /**
     * Underlying platform dialog, created and shown in the constructor and never reassigned.
     */
    Dialog dialog;

    public RPAlertDialog(Builder builder) {
        dialog = new Dialog(builder.context);
        //设置无标题栏样式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //set content
        View view = LayoutInflater.from(builder.context).inflate(R.layout.rp_alert_dialog, null);
        dialog.setContentView(view);
        // Copies the window's current attributes and overrides only size and gravity, so the
        // dialog spans the screen width, fits its height to content and sits centered.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        //find view
        TextView title = (TextView) view.findViewById(R.id.rp_dialog_title_text);
        TextView subtitle = (TextView) view.findViewById(R.id.rp_dialog_subtitle_text);
        TextView content = (TextView) view.findViewById(R.id.rp_dialog_content_text);
        ImageButton close_btn = (ImageButton) view.findViewById(R.id.rp_dialog_close_btn);
        Button positive_btn = (Button) view.findViewById(R.id.rp_dialog_positive_btn);
        Button negative_btn = (Button) view.findViewById(R.id.rp_dialog_negative_btn);

        // set color
        title.setTextColor(builder.titleColor);
        subtitle.setTextColor(builder.subTitleColor);
        content.setTextColor(builder.contentColor);
        positive_btn.setTextColor(builder.positiveColor);
        negative_btn.setTextColor(builder.negativeColor);

        //set title
        if (TextUtils.isEmpty(builder.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(builder.title);
        }

        //set subtitle
        if (TextUtils.isEmpty(builder.subTitle)) {
            subtitle.setVisibility(View.GONE);
        } else {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(builder.subTitle);
        }

        //set content
        if (TextUtils.isEmpty(builder.content)) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(builder.content);
        }

        //set Positive button
        if (TextUtils.isEmpty(builder.positiveText)) {
            positive_btn.setVisibility(View.GONE);
        } else {
            positive_btn.setVisibility(View.VISIBLE);
            positive_btn.setText(builder.positiveText);
            positive_btn.setOnClickListener(new PositiveClickListener(this, builder));
        }

        //set Negative button
        if (TextUtils.isEmpty(builder.negativeText)) {
            negative_btn.setVisibility(View.GONE);
        } else {
            negative_btn.setVisibility(View.VISIBLE);
            negative_btn.setText(builder.negativeText);
            negative_btn.setOnClickListener(new NegativeClickListener(this, builder));
        }
        //set close button
        close_btn.setOnClickListener(new CloseClickListener(this, builder));

        // set cancelable
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Shown before the constructor returns, so callers only ever hold a visible dialog.
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class Builder {

        private Context context;
        private String title;
        private String subTitle;
        private String content;
        private int titleColor;
        private int subTitleColor;
        private int contentColor;
        private int positiveColor;
        private int negativeColor;
        /**
         * With the defaults, the back key closes the dialog but a tap outside does not, until
         * cancelable(...) changes them.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        /**
         * Empty by default, which keeps the positive button hidden until positiveButton supplies
         * text.
         */
        private String positiveText = "";
        /**
         * Replaced by whatever positiveButton receives, including null.
         */
        OnPositiveListener positiveListener = new DefaultPositiveListener(this);
        private String negativeText = "";
        OnNegativeListener negativeListener = new DefaultNegativeListener(this);

        /**
         * The five default colors are resolved from resources with the given context; color(...)
         * replaces all of them at once.
         */
        public Builder(Context context) {
            this.context = context;
            titleColor = ContextCompat.getColor(context, R.color.common_text);
            subTitleColor = ContextCompat.getColor(context, R.color.gray_light);
            contentColor = ContextCompat.getColor(context, R.color.common_text);
            positiveColor = ContextCompat.getColor(context, R.color.primary);;
            negativeColor = ContextCompat.getColor(context, R.color.gray_light);;

        }

        /**
         * Each call constructs and shows a new dialog, so calling it twice shows two dialogs.
         */
        public RPAlertDialog show() {
            return new RPAlertDialog(this);
        }

        /**
         * 设置标题
         *
         * @param title
         */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置子标题
         *
         * @param subtitle
         */
        public Builder subTitle(String subtitle) {
            this.subTitle = subtitle;
            return this;
        }

        /**
         * 设置提示信息
         *
         * @param content
         */
        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * 是否可关闭
         *
         * @param cancelable          是否可关闭(部分设备通过back键关闭)
         * @param cancelableOnTouchOutSide 是否可通过点击外层关闭
         */
        public Builder cancelable(boolean cancelable, boolean cancelableOnTouchOutSide) {
            // The second parameter sets canceledOnTouchOutside despite its different spelling.
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelableOnTouchOutSide;
            return this;
        }

        /**
         * 肯定按钮的文字和监听
         *
         * @param positiveText     Text
         * @param positiveListener listener
         */
        public Builder positiveButton(String positiveText, OnPositiveListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        /**
         * 否定按钮的文字和监听
         *
         * @param negativeText     text
         * @param negativeListener listenner
         */
        public Builder negativeButton(String negativeText, OnNegativeListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        /**
         * 设置文字颜色，关闭按钮不受影响
         * @param titleColor the color of title
         * @param subtitleColor the color of subtitle
         * @param contentColor the color of content
         * @param positiveBtnColor the color of positive button
         * @param negativeBtnColor the color of negative button
         * @return this
         */
        public Builder color(int titleColor, int subtitleColor, int contentColor, int positiveBtnColor, int negativeBtnColor){
            // These are resolved color ints, not resource ids, unlike the defaults read through
            // ContextCompat.getColor.
            this.titleColor = titleColor;
            this.subTitleColor = subtitleColor;
            this.contentColor = contentColor;
            this.positiveColor = positiveBtnColor;
            this.negativeColor = negativeBtnColor;
            return this;
        }
    }

    /**
     * positive 回调
     */
    public interface OnPositiveListener {

        /**
         * positive button 回调
         */
        void onPositive(Dialog dialog);
    }

    /**
     * negative 回调
     */
    public interface OnNegativeListener {

        /**
         * negative button 回调
         */
        void onNegative(Dialog dialog);
    }
}
