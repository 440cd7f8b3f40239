/*
 * RoboBinding view event that carries the EditText whose text changed and the Editable it
 * reported, so bound handlers can read the new text.
 */
package com.alibaba.aliyun.uikit.event;

import android.text.Editable;
import android.widget.EditText;

import org.robobinding.widget.view.AbstractViewEvent;

/**
 *
 * RoboBinding定制化Android控件afterTextChangedListener事件监听
 *
 */
public class AfterTextChangedEvent extends AbstractViewEvent {

    private Editable editable;

    public AfterTextChangedEvent(EditText editText, Editable s) {
        super(editText);
        this.editable = s;
    }

    @Override
    public EditText getView() {
        // Narrows the return type; the cast holds because the only constructor accepts an
        // EditText.
        return (EditText) super.getView();
    }

    public Editable getEditable() {
        return editable;
    }
}
