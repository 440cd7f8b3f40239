// Stand-in for the UI kit's more-items dialog row handler (missing from the tree): closes the dialog and reports the item.
package com.alibaba.android.cdk.ui.dialog;

import android.view.View;

import java.lang.reflect.Field;

class ItemClickListener implements View.OnClickListener {
    private final Object adapter;
    private final MoreItemDialog.MenuItem item;

    ItemClickListener(Object adapter, MoreItemDialog.MenuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    /** The adapter is an inner class of the dialog: its enclosing dialog is the one field of that type. */
    private MoreItemDialog dialog() {
        for (Field f : adapter.getClass().getDeclaredFields()) {
            if (MoreItemDialog.class.isAssignableFrom(f.getType())) {
                try {
                    f.setAccessible(true);
                    return (MoreItemDialog) f.get(adapter);
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        MoreItemDialog dialog = dialog();
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
        if (dialog.itemClickListener != null) {
            dialog.itemClickListener.onItemClick(item);
        }
    }
}
