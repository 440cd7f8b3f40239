/*
 * RoboBinding view event for an AddSubEditWidget number change, holding the widget and the value
 * captured when the event was built.
 */
package com.alibaba.aliyun.uikit.event;

import com.alibaba.aliyun.uikit.widget.AddSubEditWidget;

import org.robobinding.widget.view.AbstractViewEvent;

/**
 *
 * RoboBinding定制化Android控件 AddSubEditWidget  NumberChangeListener事件监听
 *
 */
public class NumberChangeEvent extends AbstractViewEvent {

    private int currentNum;

    public NumberChangeEvent(AddSubEditWidget editText, int num) {
        super(editText);
        this.currentNum = num;
    }

    @Override
    public AddSubEditWidget getView() {
        // Narrows the return type; the cast holds because the only constructor takes an
        // AddSubEditWidget.
        return (AddSubEditWidget) super.getView();
    }

    public int getCurrentNum() {
        return currentNum;
    }
}
