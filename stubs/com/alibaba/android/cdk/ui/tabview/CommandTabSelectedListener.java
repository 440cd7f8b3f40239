// Stand-in for the UI kit's data-binding tab listener (missing from the tree): runs the bound command with the selection event.
package com.alibaba.android.cdk.ui.tabview;

import android.view.View;
import android.view.ViewGroup;

import org.robobinding.attribute.Command;

class CommandTabSelectedListener implements UITabView.OnTabSelectedListener {
    private final UITabView.TabSelectedAttribute attribute;
    private final Command command;

    CommandTabSelectedListener(UITabView.TabSelectedAttribute attribute, Command command) {
        this.attribute = attribute;
        this.command = command;
    }

    @Override
    public void onTabSelected(int index, View selectedChild, ViewGroup parent) {
        command.invoke(new UITabView.TabSelectedEvent(index, selectedChild, parent));
    }
}
