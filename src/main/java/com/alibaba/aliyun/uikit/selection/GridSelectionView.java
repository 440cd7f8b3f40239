/*
 * A selection panel whose content is set by one of three modes fixed at construction: one grid, a
 * grid plus a numeric input, or two grids. initViews shows or hides the grids, tips and input for
 * the chosen mode. Each data setter then throws IllegalStateException when it does not match that
 * mode or when the target grid is hidden. Grid data goes into a fresh SelectionGridviewAdapter
 * that tracks the checked position. On confirm, the checked items and the input number are
 * gathered from the adapters and the input widget and passed to GridSelectionListener.
 */
package com.alibaba.aliyun.uikit.selection;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.input.InputFour;
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class GridSelectionView extends SelectionView {

    public GridView gridViewOne;                       // 第一个选项
    public GridView gridViewTwo;
    public TextView tipsOne;
    public TextView tipsTwo;
    //底部提示信息
    public TextView bottomTips;

    public String inputUnit;
    public InputFour inputFour;
    /**
     * This is fixed by the constructor before initViews reads it, and every data setter checks it.
     */
    public GridSelectionMode mode;                     //使用的模式
    public GridSelectionListener selectionListener;

    /**
     * These adapters stay null until a grid setter runs, and onSelectionConfirmed reads them.
     */
    public SelectionGridviewAdapter adapterOne;
    public SelectionGridviewAdapter adapterTwo;

    public enum GridSelectionMode {
        SINGLE_GRID(1),         //单选模型
        GRID_AND_INPUT(2),      //选择加输入框
        DOUBLE_GRID(3);         //双GridView

        private int code;

        GridSelectionMode(int code) {
            this.code = code;
        }
    }

    public GridSelectionView(Context context, GridSelectionMode gridModel) {
        super(context);
        this.mode = gridModel;
        initViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.grid_selection_content_layout;
    }

    /**
     * 选择完成，为子类提供选择完成时候的接口
     */
    @Override
    public void onSelectionConfirmed(View confirmBtn) {
        if (selectionListener != null) {
            // adapterOne is used without a null check, so a grid-one setter must have run before
            // confirm. Values that do not apply to the mode stay at their defaults: null for the
            // second item and -1 for the number.
            Object checkedItemOne = adapterOne.getCheckedItem();
            Object checkedItemTwo = null;
            if (mode == GridSelectionMode.DOUBLE_GRID) {
                checkedItemTwo = adapterTwo.getCheckedItem();
            }
            int currentNumber = -1;
            if (mode == GridSelectionMode.GRID_AND_INPUT) {
                currentNumber = inputFour.getEditWidget().getCurrentNumber();
            }
            selectionListener.onSelectCompleted(checkedItemOne, checkedItemTwo, currentNumber);
        }
    }

    public final void initViews() {
        gridViewOne = (GridView) findViewById(R.id.gridview1);
        gridViewTwo = (GridView) findViewById(R.id.gridview2);
        tipsOne = (TextView) findViewById(R.id.tips1);
        tipsTwo = (TextView) findViewById(R.id.tips2);
        bottomTips = (TextView) findViewById(R.id.bottom_tips);
        inputFour = (InputFour) findViewById(R.id.inputfour);
        // Hidden views matter later: setGridOneData and setDataWithGridViewTwo refuse to fill a
        // grid that is not VISIBLE.
        switch (mode) {
            case SINGLE_GRID:
                gridViewOne.setVisibility(View.VISIBLE);
                gridViewTwo.setVisibility(View.GONE);
                tipsOne.setVisibility(View.GONE);
                tipsTwo.setVisibility(View.GONE);
                inputFour.setVisibility(View.GONE);
                break;
            case GRID_AND_INPUT:
                gridViewOne.setVisibility(View.VISIBLE);
                gridViewTwo.setVisibility(View.GONE);
                tipsOne.setVisibility(View.VISIBLE);
                tipsTwo.setVisibility(View.VISIBLE);
                inputFour.setVisibility(View.VISIBLE);
                break;
            case DOUBLE_GRID:
                gridViewOne.setVisibility(View.VISIBLE);
                gridViewTwo.setVisibility(View.VISIBLE);
                tipsOne.setVisibility(View.VISIBLE);
                tipsTwo.setVisibility(View.VISIBLE);
                inputFour.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 在输入-选择类型使用,用于获取用户使用最后的数字
     *
     * @return 输入框当前的数字,输入框不存在时返回0
     */
    public int getCurrentInputNumber() {
        // This throws outside GRID_AND_INPUT mode. It returns 0 only when the input widget or its
        // edit widget is absent.
        if (mode != GridSelectionMode.GRID_AND_INPUT) {
            throw new IllegalStateException("gridModel is not gridview and inputFour,can't set data!!!");
        } else {
            if (inputFour != null && inputFour.getEditWidget() != null) {
                return inputFour.getEditWidget().getCurrentNumber();
            }
            return 0;
        }
    }

    public final <T> void setGridOneData(final List<T> items, T checkedItem, GridSelectionMode gridModel) {
        // The check uses the gridModel argument, not the mode field. Callers in other modes pass
        // SINGLE_GRID explicitly to fill grid one.
        if (gridModel != GridSelectionMode.SINGLE_GRID) {
            throw new IllegalStateException("gridModel is not singleGrid,can't set data!!!");
        } else if (gridViewOne.getVisibility() != View.VISIBLE) {
            throw new IllegalStateException("gridview1 not visible,can not set data!!!");
        } else {
            int checkedPos = 0;
            if (!CollectionUtils.isEmpty(items)) {
                int checkedIndex = items.indexOf(checkedItem);
                // A missing item (-1) and the first item (0) both select position 0. For example,
                // indexOf returning 3 selects position 3.
                checkedPos = checkedIndex > 0 ? checkedIndex : 0;
            }
            adapterOne = new SelectionGridviewAdapter<T>(context, items);
            adapterOne.setCheckedPos(checkedPos);
            gridViewOne.setAdapter(adapterOne);
            gridViewOne.smoothScrollToPosition(checkedPos);
            gridViewOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The checked position updates on every click. The listener hears about it
                    // only when the position is inside items.
                    adapterOne.setCheckedPos(position);
                    if (CollectionUtils.isNotEmpty(items) && position < items.size() && selectionListener != null) {
                        selectionListener.onFirstGridViewItemClicked(items.get(position));
                    }
                }
            });
        }
    }

    public void setBottomTips(String tips) {
        bottomTips.setText(tips);
    }

    /**
     * 设置使用双GridView的时候两个View的数据
     *
     * @param listOne       左边的list
     * @param checkedItem   左边默认选中项
     * @param tipsOneText   左边要显示的文字信息
     * @param listTwo       右边的list
     * @param checkedTwo    右边默认选中项
     * @param tipsTwoText   右边要显示的文字信息
     */
    public <T1, T2> void setDataWithDoubleGridView(List<T1> listOne, T1 checkedItem, String tipsOneText, List<T2> listTwo, T2 checkedTwo, String tipsTwoText) {
        if (mode != GridSelectionMode.DOUBLE_GRID) {
            throw new IllegalStateException("gridModel is not doubleGrid,can't set data!!!");
        } else {
            // SINGLE_GRID is passed so that the check inside setGridOneData passes while the view
            // is in double-grid mode.
            setGridOneData(listOne, checkedItem, GridSelectionMode.SINGLE_GRID);
            setDataWithGridViewTwo(listTwo, checkedTwo);
            if (tipsOne.getVisibility() == View.VISIBLE) {
                tipsOne.setText(tipsOneText);
            }
            if (tipsTwo.getVisibility() == View.VISIBLE) {
                tipsTwo.setText(tipsTwoText);
            }
        }
    }

    /**
     * 设置使用Grid与InputFour的数据
     *
     * @param list           Grid所需要的list
     * @param checkedItem    默认选中的item值
     * @param userInputMax   用户可输入的最大值
     * @param userInputMin   用户可输入的最小值
     * @param currentNumber  输入框展示的值
     */
    public <T> void setDataWithGridInputFour(List<T> list, T checkedItem, int userInputMin, int userInputMax, int currentNumber) {
        // This fills in fixed default labels and the unit "GB".
        setDataWithGridInputFour(list, checkedItem, userInputMin, userInputMax, currentNumber, "容量", "类型", "容量", "GB");
    }

    /**
     * 设置使用Grid与InputFour的数据
     *
     * @param list           Grid所需要的list
     * @param checkedItem    默认选中的item值
     * @param userInputMax   用户可输入的最大值
     * @param userInputMin   用户可输入的最小值
     * @param currentNumber  输入框展示的值
     * @param inputFourTips  输入框左侧文字
     * @param tipsOneText    左tips标示
     * @param tipsTwoText    右tips标示
     * @param unit           输入框单位
     */
    public <T> void setDataWithGridInputFour(List<T> list, T checkedItem, int userInputMin, int userInputMax, int currentNumber, String inputFourTips, String tipsOneText, String tipsTwoText, String unit) {
        // The order matters: inputUnit must be set before setInputFourData, which builds the range
        // tip from it.
        if (mode != GridSelectionMode.GRID_AND_INPUT) {
            throw new IllegalStateException("gridModel is not gridview and inputFour,can't set data!!!");
        } else {
            setGridOneData(list, checkedItem, GridSelectionMode.SINGLE_GRID);
            inputUnit = unit;
            if (!TextUtils.isEmpty(inputUnit)) {
                // The leading space separates the unit from the maximum. With min 20, max 2000 and
                // unit "GB", the tip reads "(20-2000 GB)".
                inputUnit = " " + inputUnit;
            }
            setInputFourData(userInputMin, userInputMax, currentNumber);
            inputFour.setLeftText(inputFourTips);
            tipsTwo.setText(tipsTwoText);
            tipsOne.setText(tipsOneText);
        }
    }

    /**
     * 设置使用单GridView选择的数据
     *
     * @param listOne       左边的list
     * @param checkedItem   左边默认选中项
     */
    public <T> void setDataWithGridViewOne(List<T> listOne, T checkedItem) {
        // This passes the current mode, so it throws unless the view was built in SINGLE_GRID
        // mode.
        setGridOneData(listOne, checkedItem, mode);
    }

    /**
     * The rules match setGridOneData, except that clicks here only move the checked position and
     * never notify the listener.
     */
    public <T> void setDataWithGridViewTwo(List<T> list, T checkedItem) {
        if (gridViewTwo.getVisibility() != View.VISIBLE) {
            throw new IllegalStateException("gridview2 not visible,can not set data!!!");
        } else {
            int checkedPos = 0;
            if (!CollectionUtils.isEmpty(list)) {
                int checkedIndex = list.indexOf(checkedItem);
                checkedPos = checkedIndex > 0 ? checkedIndex : 0;
            }
            adapterTwo = new SelectionGridviewAdapter<T>(context, list);
            adapterTwo.setCheckedPos(checkedPos);
            gridViewTwo.setAdapter(adapterTwo);
            gridViewTwo.smoothScrollToPosition(checkedPos);
            gridViewTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapterTwo.setCheckedPos(position);
                }
            });
        }
    }

    /**
     * This fixes grid one at two columns, with the item width taken from a dimension resource. It
     * does nothing before the grid or context exists.
     */
    public void setGridOneWith2Column() {
        if (gridViewOne != null && context != null) {
            gridViewOne.setColumnWidth(context.getResources().getDimensionPixelOffset(R.dimen.grid_selection_item_width));
            gridViewOne.setNumColumns(2);
        }
    }

    /**
     * In this path inputUnit is null until setDataWithGridInputFour has run, so the tip then shows
     * the range without a unit.
     */
    public void setInputFourData(int userInputMin, int userInputMax, int currentNumber) {
        if (mode != GridSelectionMode.GRID_AND_INPUT) {
            throw new IllegalStateException("gridModel is not gridview and inputFour,can't set data!!!");
        } else {
            inputFour.setTipText("(" + userInputMin + "-" + userInputMax + (inputUnit == null ? "" : inputUnit) + ")");
            inputFour.getEditWidget().setMaxNum(userInputMax);
            inputFour.getEditWidget().setMinNum(userInputMin);
            // currentNumber is clamped into [min, max]. With min 20 and max 2000, 10 becomes 20,
            // 3000 becomes 2000 and 500 stays 500.
            int defaultNums = Math.min(userInputMax, Math.max(userInputMin, currentNumber));
            inputFour.getEditWidget().setCurrentNumber(defaultNums);
        }
    }

    /**
     * This throws outside GRID_AND_INPUT mode, and quietly does nothing if the input widget is
     * missing.
     */
    public void setInputFourEditCallback(KAddSubEditWidget.AddSubWidgetCallback callback) {
        if (mode != GridSelectionMode.GRID_AND_INPUT) {
            throw new IllegalStateException("gridModel is not gridview and inputFour,can't set data!!!");
        } else if (inputFour != null && inputFour.getEditWidget() != null) {
            inputFour.getEditWidget().setCallback(callback);
        }
    }

    public void setSelectionListener(GridSelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 设置左边TextView提示信息
     *
     * @param tipsOneStr 提示信息
     */
    public void setTips1Text(String tipsOneStr) {
        // This forces the tip visible even in modes where initViews hid it.
        tipsOne.setText(tipsOneStr);
        tipsOne.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边边TextView提示信息
     *
     * @param tipsTwoStr 提示信息
     */
    public void setTips2Text(String tipsTwoStr) {
        tipsTwo.setText(tipsTwoStr);
        tipsTwo.setVisibility(View.VISIBLE);
    }

    /**
     * 设置底部提示信息   and setTextAlignment
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setmBottomTips(SpannableString bottomTextString, int mTextAlignment) {
        bottomTips.setText(bottomTextString);
        bottomTips.setTextAlignment(mTextAlignment);
    }


    /**
     * 重新显示该dialog,并选中指定项
     * <b>注意:</b>
     * <ul>
     * <li>本类仅仅展示选择内容的dialog(view),所以其他的Button点击回调,以及显示文字等需要调用方自己处理</li>
     * </ul>
     *
     * @param <T>              泛型
     * @param currentSelectOne 当前使用的值
     */
    public <T> void showGridWithFirstSelectPosition(T currentSelectOne) {
        // The item is looked up in the adapter's existing data, and an unknown item falls back to
        // position 0. Nothing happens, not even show, until grid one has data and is visible.
        int checkedPos = 0;
        if ((adapterOne != null && !CollectionUtils.isEmpty(adapterOne.getData()))) {
            int checkedIndex = adapterOne.getData().indexOf(currentSelectOne);
            checkedPos = checkedIndex > 0 ? checkedIndex : 0;
        }
        if (adapterOne != null && !CollectionUtils.isEmpty(adapterOne.getData())
            && gridViewOne != null && gridViewOne.getVisibility() == View.VISIBLE) {
            adapterOne.setCheckedPos(checkedPos);
            gridViewOne.setAdapter(adapterOne);
            gridViewOne.smoothScrollToPosition(checkedPos);
            //模拟点击选中项,触发条目点击回调
            gridViewOne.performItemClick(null, checkedPos, 0);
            show();
        }
    }

    /**
     * 重新显示该dialog,并选中指定项、设置输入框
     * <b>注意:</b>
     * <ul>
     * <li>1. 本类仅仅展示选择内容的dialog(view),所以其他的Button点击回调,以及显示文字等需要调用方自己处理</li>
     * <li>2. 需要保证只有grid加上input的时候才能使用这个方法,因为是单独的显示</li>
     * </ul>
     *
     * @param currentSelectOne     grid当前选中的值
     * @param currentInputNum      input当前使用的值
     */
    public <T> void showGridWithNewInputFourContent(T currentSelectOne, int inputNumOne, int inputNumTwo, int currentInputNum) {
        // Only the grid selection and the input range are reset here. Unlike the method above,
        // this does not simulate a click, so the listener is not notified.
        if (mode != GridSelectionMode.GRID_AND_INPUT) {
            throw new IllegalStateException("can not use this method cause mode is not gridview and input!!!");
        } else {
            int checkedPos = 0;
            if ((adapterOne != null && !CollectionUtils.isEmpty(adapterOne.getData()))) {
                int checkedIndex = adapterOne.getData().indexOf(currentSelectOne);
                checkedPos = checkedIndex > 0 ? checkedIndex : 0;
            }
            if (adapterOne != null && gridViewOne != null && gridViewOne.getVisibility() == View.VISIBLE) {
                adapterOne.setCheckedPos(checkedPos);
                gridViewOne.setAdapter(adapterOne);
                gridViewOne.smoothScrollToPosition(checkedPos);
            }
            // inputNumOne and inputNumTwo are passed on as the minimum and maximum, and
            // currentInputNum is clamped between them.
            setInputFourData(inputNumOne, inputNumTwo, currentInputNum);
            show();
        }

    }

    public interface GridSelectionListener {
        <T> void onFirstGridViewItemClicked(T item);

        <T1, T2> void onSelectCompleted(T1 firstItem, T2 secondItem, int inputNumber);
    }
}
