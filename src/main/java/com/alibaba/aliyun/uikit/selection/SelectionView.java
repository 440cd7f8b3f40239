/*
 * Base for bottom pop-up panels built on KBasePickerView. The constructor inflates a shared frame
 * with a title, submit and cancel buttons and an optional left button, then inflates the
 * subclass's layout from getLayoutResId into the selection_content area. Every button routes to
 * onClick, which tells cancel from submit by the string tag set on each. Submit hides the soft
 * keyboard, calls the subclass's onSelectionConfirmed, then dismisses the panel.
 */
package com.alibaba.aliyun.uikit.selection;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.pickerview.view.KBasePickerView;

/**
 * 从底部弹出的selectionView
 */
public abstract  class SelectionView extends KBasePickerView implements View.OnClickListener{
    public final static String SUBMIT_TAG = "submit";
    public final static String CANCEL_TAG = "cancel";

    public Context context;
    public TextView titleView;
    public Button submitButton;
    public Button cancelButton;
    public View leftButton;
    public ImageView leftCloseImage;
    public ViewGroup contentContainer;

    /**
     * substitute your layout xml resource id in this method.
     * @return the xml resource id for your layout.
     */
    public abstract int getLayoutResId();

    /**
     * deal with the selection action when user click the submit button.
     * @param v submit button.
     */
    public abstract void onSelectionConfirmed(View v);

    public SelectionView(Context context) {
        super(context);
        this.context = context;
        // The shared frame must be inflated first, because the button and container lookups below
        // search within it.
        LayoutInflater.from(context).inflate(R.layout.selection_view_layout, getContentContainer());
        submitButton = (Button) findViewById(R.id.btnSubmit);
        submitButton.setTag(SUBMIT_TAG);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setTag(CANCEL_TAG);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        leftCloseImage = (ImageView) findViewById(R.id.leftClose);
        leftButton = findViewById(R.id.rl_left_button);
        leftButton.setTag(CANCEL_TAG);
        leftButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tvTitle);
        contentContainer = (ViewGroup) findViewById(R.id.selection_content);
        // getLayoutResId runs inside this superclass constructor, before the subclass's field
        // initializers, so it must return a constant and must not read subclass fields.
        LayoutInflater.from(context).inflate(getLayoutResId(), contentContainer);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public final void hideSoftInput() {
        // Casting the context to Activity and reading the focused view's token fail when the
        // context is not an Activity or nothing has focus; in that case the exception is only
        // printed.
        try {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Any tag other than CANCEL_TAG counts as submit, and the subclass callback runs before
        // dismiss.
        if (tag.equals(CANCEL_TAG)) {
            dismiss();
        } else {
            hideSoftInput();
            onSelectionConfirmed(v);
            dismiss();
        }
    }

    /**
     * 设置左侧辅助图标，不传则不显示
     * @param res 图标资源ID
     */
    public void setLeftViewRes(int res){
        // A resource id of 0 leaves the bar unchanged. Otherwise only the left button remains, and
        // its cancel tag makes it dismiss the panel without confirming.
        if(0!=res){
            leftCloseImage.setImageResource(res);
            leftButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        }
    }
}
