/*
 * Drives three NumberPickers found in the given view. Each wheel's value is an item index, and
 * item texts are shown as displayed values. Levels are always filled top down, because levelItems
 * for a lower level reads the current values of the wheels above. With linkage, a user change on
 * wheel 0 refills wheels 1 and 2, and a change on wheel 1 refills wheel 2, each reset to index 0.
 * Without linkage, the lower levels always show their first sublist. A level without items hides
 * its wheel and reads as 0.
 */
package com.alibaba.aliyun.uikit.pickerview.view;

import android.util.TypedValue;
import android.view.View;
import android.widget.NumberPicker;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.pickerview.model.KIPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * The up-to-three wheels of OptionsPickerView (ids options1..options3 under the picker view). With
 * linkage the second level lists the items under the first level's pick, and the third those under
 * the first two. It keeps the positions last confirmed apart from the live ones.
 */
public class WheelOptions<T> {

    private final NumberPicker[] wheels = new NumberPicker[3];
    private final String[] labels = new String[3];
    private ArrayList<T> items1;
    private ArrayList<ArrayList<T>> items2;
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    private boolean linkage;
    /**
     * The confirmed snapshot, all zeros until setCurrentAsCompleteSelectedItems is called.
     */
    private int[] completeSelected = new int[]{0, 0, 0};

    public WheelOptions(View view) {
        wheels[0] = (NumberPicker) view.findViewById(R.id.options1);
        wheels[1] = (NumberPicker) view.findViewById(R.id.options2);
        wheels[2] = (NumberPicker) view.findViewById(R.id.options3);
        for (NumberPicker wheel : wheels) {
            // Keeps the wheel's inner text field from taking focus, so picking is done by
            // scrolling.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setWrapSelectorWheel(false);
        }
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    // Level 1 is refilled before level 2, because levelItems(2) reads wheel 1's
                    // new value. NumberPicker.setValue does not fire this listener, so refills do
                    // not loop.
                    fill(1, levelItems(1), 0);
                    fill(2, levelItems(2), 0);
                }
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    fill(2, levelItems(2), 0);
                }
            }
        });
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.items1 = options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
        this.linkage = linkage;
        fill(0, items1, 0);
        fill(1, levelItems(1), 0);
        fill(2, levelItems(2), 0);
    }

    /** The items the wheel of a level shows for the current picks of the levels above. */
    private List<T> levelItems(int level) {
        int p1 = wheels[0].getValue();
        if (level == 1) {
            if (items2 == null || items2.isEmpty()) {
                return null;
            }
            // Without linkage, the first sublist is shown whatever wheel 0 holds.
            return linkage ? (p1 < items2.size() ? items2.get(p1) : null) : items2.get(0);
        }
        if (items3 == null || items3.isEmpty()) {
            return null;
        }
        ArrayList<ArrayList<T>> under = linkage ? (p1 < items3.size() ? items3.get(p1) : null) : items3.get(0);
        if (under == null || under.isEmpty()) {
            return null;
        }
        int p2 = wheels[1].getValue();
        return linkage ? (p2 < under.size() ? under.get(p2) : null) : under.get(0);
    }

    private void fill(int level, List<T> items, int position) {
        NumberPicker wheel = wheels[level];
        // An empty level collapses to 0..0, so getValue returns 0. Displayed values are cleared
        // before the range shrinks.
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            // KIPickerViewData items supply their own text, and others use String.valueOf. The
            // level's label, if set, is appended.
            String text = item instanceof KIPickerViewData ? ((KIPickerViewData) item).getPickerViewText() : String.valueOf(item);
            texts[i] = labels[level] == null ? text : text + labels[level];
        }
        wheel.setVisibility(View.VISIBLE);
        // Displayed values must never be shorter than the range, so the range shrinks first.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        // Clamps the requested index: 7 with three items gives 2, and a negative index gives 0.
        wheel.setValue(Math.max(0, Math.min(position, texts.length - 1)));
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        // Before setPicker there is nothing to position.
        if (items1 == null) {
            return;
        }
        fill(0, items1, option1);
        fill(1, levelItems(1), option2);
        fill(2, levelItems(2), option3);
    }

    public int[] getCurrentItems() {
        // Returns a new array on each call, so the snapshot taken in
        // setCurrentAsCompleteSelectedItems does not follow later wheel moves.
        int[] current = new int[3];
        for (int i = 0; i < 3; i++) {
            current[i] = wheels[i].getVisibility() == View.VISIBLE ? wheels[i].getValue() : 0;
        }
        return current;
    }

    public void setCurrentAsCompleteSelectedItems() {
        completeSelected = getCurrentItems();
    }

    public int[] getCompleteSelectedItems() {
        return completeSelected;
    }

    public void setLabels(String label1, String label2, String label3) {
        labels[0] = label1;
        labels[1] = label2;
        labels[2] = label3;
        // Refills at the current positions so the shown texts pick up the new labels. Before
        // setPicker the labels are only stored.
        if (items1 != null) {
            int[] current = getCurrentItems();
            setCurrentItems(current[0], current[1], current[2]);
        }
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheels[0].setWrapSelectorWheel(cyclic1);
        wheels[1].setWrapSelectorWheel(cyclic2);
        wheels[2].setWrapSelectorWheel(cyclic3);
    }

    /** Text size of the wheels, in sp. */
    public void setTextSize(int size) {
        for (NumberPicker wheel : wheels) {
            // NumberPicker.setTextSize takes pixels, so the sp size is converted with each wheel's
            // display metrics.
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    wheel.getResources().getDisplayMetrics()));
        }
    }
}
