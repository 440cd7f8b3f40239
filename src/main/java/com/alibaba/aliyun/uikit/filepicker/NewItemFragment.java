/*
 * Shows an alert dialog with a single-line text field for a new name. Subclasses decide what
 * counts as valid through isNameValid. That check gates the OK button as the text changes and is
 * run again on OK before the name goes to the listener.
 */
package com.alibaba.aliyun.uikit.filepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alibaba.aliyun.R;

/**
 * Dialog asking for the name of a new item; OK is enabled only while the name is valid.
 */
public abstract class NewItemFragment extends DialogFragment {

    public interface OnNewFolderListener {
        void onNewFolder(@NonNull String name);
    }

    /**
     * Without a listener, OK just closes the dialog.
     */
    private OnNewFolderListener listener = null;

    public void setListener(@Nullable OnNewFolderListener listener) {
        this.listener = listener;
    }

    public abstract boolean isNameValid(@Nullable String name);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final EditText editText = new EditText(getActivity());
        editText.setId(R.id.file_picker_new_folder_name);
        editText.setSingleLine(true);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.file_picker_new_folder)
                .setView(editText)
                .setNegativeButton(R.string.file_picker_cancel, null)
                .setPositiveButton(R.string.file_picker_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        String name = editText.getText().toString();
                        // Validity is checked here again, on the text the field holds when OK is
                        // pressed, not only through the button state.
                        if (listener != null && isNameValid(name)) {
                            listener.onNewFolder(name);
                        }
                    }
                })
                .create();
        // The positive button exists only once the dialog is shown, so its enabled state and the
        // text watcher are set up in the show listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                final Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Sets the button's starting state from the current text, before any edit.
                ok.setEnabled(isNameValid(editText.getText().toString()));
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Re-checked after each edit, so the button follows the text.
                        ok.setEnabled(isNameValid(s.toString()));
                    }
                });
            }
        });
        return dialog;
    }
}
