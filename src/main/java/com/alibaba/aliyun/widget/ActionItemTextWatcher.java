package com.alibaba.aliyun.widget;

import android.text.Editable;
import android.text.TextWatcher;

import com.alibaba.aliyun.uikit.event.AfterTextChangedEvent;

import org.robobinding.attribute.Command;

/**
 * The bound text-changed command of the legacy {@link ActionItemView}: once the item's text has changed, the command
 * gets the edit box and its text.
 */
public class ActionItemTextWatcher implements TextWatcher {

    private final Command command;
    private final ActionItemView view;

    public ActionItemTextWatcher(ActionItemView.TextChangedAttribute attribute, Command command, ActionItemView view) {
        this.command = command;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        command.invoke(new AfterTextChangedEvent(view.actionEditText, s));
    }
}
