/*
 * Provides a vertical title block with a title, an optional subtitle and an arrow that opens a
 * dropdown list of options when tapped. `initView` inflates the layout, finds the child views,
 * applies XML attributes and then wires the dropdown dialog. Choosing an item stores it in
 * `selectedOption`, notifies `selectedListener` and shows the item's text as the subtitle. Show
 * and dismiss callbacks rotate the arrow, and `setSelectEnabled` turns the tap-to-open behaviour
 * on or off.
 */
package com.alibaba.aliyun.uikit.header;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

public class SelectTitleView extends LinearLayout {

    public TextView titleView;
    public View subTitleContainer;
    public TextView subTitleView;
    public ImageView arrowView;
    /**
     * Holds the most recently chosen dropdown item; it stays null until the user picks an item.
     */
    public  SelectFilterOption selectedOption ;

    /**
     * Dropdown option type; `attach` lets a caller carry any object alongside the displayed text.
     */
    public static class SelectFilterOption extends ListPopDownDialog.FilterOption{
        public Object attach;
    }

    public ListPopDownDialog<SelectFilterOption> optionDialog = null;
    public SelectTitleView.SelectedListener selectedListener = null ;
    public interface SelectedListener{
        void onItemSelected(int position, SelectFilterOption item);
    }
    public SelectTitleView(Context context) {
        super(context);
        initView(context, null);
    }

    public SelectTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SelectTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Needs the child views already found, because it calls `setTitle`, `setSubTitle` and
     * `setSelectEnabled`; with no attributes it returns early and leaves the layout defaults.
     */
    public final void parseAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectTitleView);
        boolean isSelectEnable = typedArray.getBoolean(R.styleable.SelectTitleView_stv_selectEnable, false);
        String title = typedArray.getString(R.styleable.SelectTitleView_stv_title);
        // The fallback size is 18sp converted to pixels, for example 36px at density 2.0, so the
        // `TypedValue.COMPLEX_UNIT_PX` call below applies it unchanged.
        int titleSize = typedArray.getDimensionPixelSize(R.styleable.SelectTitleView_stv_titleSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getContext().getResources().getDisplayMetrics()));
        String subTitle = typedArray.getString(R.styleable.SelectTitleView_stv_subTitle);
        int subTitleSize = typedArray.getDimensionPixelSize(R.styleable.SelectTitleView_stv_subTitleSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getContext().getResources().getDisplayMetrics()));
        boolean titleEllipsis = typedArray.getBoolean(R.styleable.SelectTitleView_stv_titleEllipsis, false);
        typedArray.recycle();

        // Selection defaults to off, so a view declared in XML without `stv_selectEnable` is
        // disabled and ignores clicks.
        setSelectEnabled(isSelectEnable);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

        if (!TextUtils.isEmpty(subTitle)) {
            setSubTitle(subTitle);
        }
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleSize);

        if(titleEllipsis){
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * The order matters: the layout must be inflated before `findViewById`, and views must be
     * found before `parseAttributes` uses them.
     */
    public final void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_select_title, this);
        setOrientation(VERTICAL);

        // 获取view
        titleView = findViewById(R.id.stv_title);
        subTitleContainer = findViewById(R.id.stv_subTitle_container);
        subTitleView = findViewById(R.id.stv_subTitle);
        arrowView = findViewById(R.id.stv_arrow);

        // 解析属性
        parseAttributes(context, attrs);

        // 视图初始化
        this.optionDialog = new ListPopDownDialog<>(context);
        // Anchoring to the whole view positions the popup relative to this title block.
        optionDialog.setAnchor(SelectTitleView.this);
        // 设置下拉框选择事件
        optionDialog.setOnDropdownItemSelectedListener(new ListPopDownDialog.OnDropdownItemSelectedListener<SelectFilterOption>() {
            @Override
            public void onDropdownItemSelected(int position, SelectFilterOption item) {
                // The item is stored before the listener runs, so a listener that reads
                // `selectedOption` already sees the new choice; the subtitle is set afterwards and
                // always becomes visible.
                SelectTitleView.this.selectedOption = item;
                if( selectedListener != null){
                    selectedListener.onItemSelected(position, item);
                }
                setSubTitle(selectedOption.display);
            }
        });
        // 设置箭头消失/弹出动画
        optionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissal starts at -180°, which looks the same as the 180° reached on show, and
                // turns back to 0°, which is the resting arrow.
                ObjectAnimator arrowObjectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", -180.0f, -90.0f, 0.0f);
                arrowObjectAnimator.setDuration(200);
                arrowObjectAnimator.start();
            }
        });
        optionDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ObjectAnimator arrowObjectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 0.0f, 180.0f);
                arrowObjectAnimator.setDuration(200);
                arrowObjectAnimator.start();
            }
        });
        // 设置标题点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping toggles the dialog; a disabled view gets no clicks, so
                // `setSelectEnabled(false)` blocks opening.
                if (optionDialog.isShowing()) {
                    optionDialog.hide();
                } else {
                    UiKitUtils.showDialogSafe(optionDialog);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Also forces the subtitle container visible, even after `showSubTitle(false)` hid it.
     */
    public void setSubTitle(String subTitle) {
        subTitleContainer.setVisibility(VISIBLE);
        subTitleView.setText(subTitle);
    }

    /**
     * `TextView.setTextSize(float)` treats the value as sp, unlike the pixel sizes set from
     * attributes.
     */
    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }

    public void setSubTitleSize(int size) {
        subTitleView.setTextSize(size);
    }

    /**
     * Turning selection off disables the view and hides the arrow, but leaves the subtitle
     * container as it was.
     */
    public void setSelectEnabled(boolean enabled) {
        if (enabled) {
            subTitleContainer.setVisibility(VISIBLE);
            setEnabled(true);
        } else {
            setEnabled(false);
        }
        arrowView.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void showTitle(boolean isVisible) {
        titleView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void showSubTitle(boolean isVisible) {
        subTitleContainer.setVisibility(isVisible ? VISIBLE : GONE);
        subTitleView.setVisibility(isVisible? VISIBLE :  GONE);
    }

    /**
     * The default index is applied only if it lies within the list, so index 3 on a list of three
     * items only sets the options. Any exception from the dialog is swallowed.
     */
    public void setSelectFilterOption(List<SelectFilterOption> selectOptions, int defaultSelectOption){
        try{
            optionDialog.setDisplayOptions(selectOptions);
            if( selectOptions != null && defaultSelectOption >=0 && selectOptions.size() > defaultSelectOption){
                optionDialog.setSelectedOption(defaultSelectOption);
                if(selectOptions.get(defaultSelectOption) != null){
                    setSubTitle(selectOptions.get(defaultSelectOption).display);
                }
            }
        }catch (Exception ignored){}

    }

    public void setSelectedListener(SelectedListener listener){
        this.selectedListener = listener;
    }
}
