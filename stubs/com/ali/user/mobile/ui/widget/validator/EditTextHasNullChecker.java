// Stand-in for the login SDK's form check (com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker): the buttons are
// enabled only while every checked field on show holds text.
package com.ali.user.mobile.ui.widget.validator;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class EditTextHasNullChecker implements TextWatcher {
    private final List<View> buttons = new ArrayList<>();
    private final List<EditText> fields = new ArrayList<>();

    public void addNeedEnabledButton(View button) {
        buttons.add(button);
        update();
    }

    public void addNeedCheckView(EditText field) {
        fields.add(field);
        update();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }

    /** Checks the fields now (a field shown or hidden since the last change counts). */
    public void validate() {
        update();
    }

    /** A field counts only while it and its parents are visible (a hidden check-code row does not). */
    private static boolean shown(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            if (((View) v).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private void update() {
        boolean allFilled = true;
        for (EditText field : fields) {
            if (shown(field) && (field.getText() == null || field.getText().length() == 0)) {
                allFilled = false;
                break;
            }
        }
        for (View button : buttons) {
            button.setEnabled(allFilled);
        }
    }
}
