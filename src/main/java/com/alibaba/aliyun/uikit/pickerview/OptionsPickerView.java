/*
 * Shows up to three wheel columns of generic options, with cancel and submit buttons and a title,
 * all inflated into the base view's content container. The setPicker, setSelectOptions, setLabels,
 * setCyclic and text-size setters all forward to one WheelOptions instance, which holds the option
 * data and wheel positions. Submit passes the three current indices to the optional listener,
 * records them as the completed selection, then dismisses. Cancel only dismisses. betterShow puts
 * that recorded selection back on the wheels before showing, so a scroll left unconfirmed is not
 * kept for the next opening.
 */
package com.alibaba.aliyun.uikit.pickerview;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.pickerview.view.KBasePickerView;
import com.alibaba.aliyun.uikit.pickerview.view.WheelOptions;

import java.util.ArrayList;

/**
 * 选项选择器
 */
public class OptionsPickerView<T> extends KBasePickerView implements View.OnClickListener {
    /**
     * Shared by every picker setter and by onClick; it holds both the live wheel positions and
     * those recorded by setCurrentAsCompleteSelectedItems.
     */
    WheelOptions<T> wheelOptions;
    /**
     * Set as view tags on the two buttons so onClick can tell them apart: any tag other than the
     * cancel tag is handled as submit.
     */
    private static final String submitTag = "submit";
    private static final String cancelTag = "cancel";

    private TextView submitButton, cancelButton, titleView;

    private OnOptionsSelectListener optionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        super(context);
        // The button and wheel ids looked up below must exist in this layout, which goes into the
        // container from getContentContainer.
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, getContentContainer());
        //-----标题
        submitButton = (TextView) findViewById(R.id.btnSubmit);
        submitButton.setTag(submitTag);
        cancelButton = (TextView) findViewById(R.id.btnCancel);
        cancelButton.setTag(cancelTag);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        final View optionspicker = findViewById(R.id.optionspicker);
        // Created only after inflation, because WheelOptions is built from the inflated
        // optionspicker view.
        wheelOptions = new WheelOptions<>(optionspicker);
    }

    public OptionsPickerView(Context context, int textSize) {
        this(context);
        // The delegating this(context) call must run first, because setOptionTextSize uses
        // wheelOptions, which that constructor creates.
        this.setOptionTextSize(textSize);
    }


    public void setPicker(ArrayList<T> optionsItems) {
        // Single column: the second and third lists are null and linkage is off.
        wheelOptions.setPicker(optionsItems, null, null, false);
    }

    /**
     * Two columns: the third list is null and the linkage flag is passed on unchanged.
     */
    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> option2Items, boolean linkage) {
        wheelOptions.setPicker(options1Items, option2Items, null, linkage);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items
            , ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        wheelOptions.setPicker(options1Items, options2Items, options3Items, linkage);
    }


    /**
     * 设置默认选中的三级项目
     */

    public void setSelectOptions(int option1) {
        // Any level not given is reset to index 0. For example, setSelectOptions(3) becomes
        // positions 3, 0, 0.
        wheelOptions.setCurrentItems(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        wheelOptions.setCurrentItems(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheelOptions.setCurrentItems(option1, option2, option3);
    }

    /**
     * 设置选项的单位
     */

    public void setLabels(String label1) {
        // Any label not given is passed as null.
        wheelOptions.setLabels(label1, null, null);
    }

    public void setLabels(String label1, String label2) {
        wheelOptions.setLabels(label1, label2, null);
    }

    public void setLabels(String label1, String label2, String label3) {
        wheelOptions.setLabels(label1, label2, label3);
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic 是否循环
     */
    public void setCyclic(boolean cyclic) {
        wheelOptions.setCyclic(cyclic);
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic1,cyclic2,cyclic3 分别对应三个级别是都循环
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheelOptions.setCyclic(cyclic1, cyclic2, cyclic3);
    }


    @Override
    public void onClick(View v) {
        // Only the two string tags set in the constructor are expected here.
        String tag = (String) v.getTag();
        if (tag.equals(cancelTag)) {
            dismiss();
            return;
        } else {
            // The listener is optional; without one, submit still records the selection and
            // dismisses.
            if (optionsSelectListener != null) {
                // Three entries are read, one per column, whatever number of columns the picker
                // was given.
                int[] optionsCurrentItems = wheelOptions.getCurrentItems();
                optionsSelectListener.onOptionsSelect(optionsCurrentItems[0],
                        optionsCurrentItems[1], optionsCurrentItems[2]);
            }
            // Recorded after the listener runs; restoreSelectionAndShow reads these positions back
            // on the next betterShow.
            wheelOptions.setCurrentAsCompleteSelectedItems();
            dismiss();
            return;
        }
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * 设置标题文字
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftButtonText(String leftText) {
        if (null != cancelButton) {
            cancelButton.setText(leftText);
        }
    }

    public void setLeftButtonTextColor(int textColor) {
        if (null != cancelButton) {
            cancelButton.setTextColor(textColor);
        }
    }

    public void setLeftButton(String leftText, int textColor, float textSize) {
        if (null != cancelButton) {
            cancelButton.setText(leftText);
            cancelButton.setTextColor(textColor);
            if(textSize > 0){
                // Cancel text size is set in dip, while the submit button and title use sp; a size
                // of zero or less keeps the current size.
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
        }
    }

    public void setRightButtonText(String rightText) {
        if (null != submitButton) {
            submitButton.setText(rightText);
        }
    }

    /**
     * Despite its name, this sets the submit button's text colour, not its text.
     */
    public void setRightButtonText(int textColor) {
        if (null != submitButton) {
            submitButton.setTextColor(textColor);
        }
    }

    public void setRightButton(String rightText, int textColor, float textSize) {
        if (null != submitButton) {
            submitButton.setText(rightText);
            submitButton.setTextColor(textColor);
            if(textSize > 0){
                // Sizes of zero or less leave the current submit text size as it is.
                submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }
    }

    public void setTitle(String title, int textColor, float textSize) {
        if (null != titleView) {
            titleView.setText(title);
            titleView.setTextColor(textColor);
            if(textSize > 0){
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
        }
    }

    /**
     * dismiss蒙板后再次进入，展示上次确认选择的结果
     */
    private void restoreSelectionAndShow() {
        // Any exception while reading or applying the saved positions is printed, and the view is
        // still shown.
        try {
            int[] currentLastItems = wheelOptions.getCompleteSelectedItems();
            // Restores only when exactly three indices come back; for example, [2, 1, 0] sets the
            // columns to 2, 1 and 0. A null or other-length result leaves the wheels as they are.
            if (currentLastItems != null && currentLastItems.length > 0 && currentLastItems.length == 3) {
                wheelOptions.setCurrentItems(currentLastItems[0], currentLastItems[1], currentLastItems[2]);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.show();
    }

    /**
     * Public entry point that restores the last submitted positions and then shows the view.
     */
    public void betterShow() {
        this.restoreSelectionAndShow();
    }

    /**
     * 设置选项的文字大小
     */
    public void setOptionTextSize(int size){
        // Also called from the two-argument constructor, once wheelOptions exists.
        wheelOptions.setTextSize(size);
    }
}
