package com.alibaba.aliyun.uikit.filepicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * Dialog to ask user for a new folder name
 */
public class NewFolderFragment extends NewItemFragment {

	/**
	 * fragment tag
	 */
	public static final String FRAGMENT_TAG = "new_folder_fragment";

	/**
	 * show dialog
	 *
	 * @param fm       Fragment Manager
	 * @param listener new folder callback
	 */
	public static void showDialog(@NonNull FragmentManager fm, @Nullable OnNewFolderListener listener) {
		// A new fragment is made on every call. The listener is set before show, so it is already
		// in place when the dialog appears.
		NewFolderFragment fragment = new NewFolderFragment();
		fragment.setListener(listener);
		fragment.show(fm, FRAGMENT_TAG);
	}

	@Override
	public boolean isNameValid(@Nullable String name) {
		// Validity is decided entirely by Utils.isValidFileName, including what happens on null.
		return Utils.isValidFileName(name);
	}
}
