// Stand-in for the mini-app file manager's picker request: what to pick (a file or a folder) and how.
package com.alipay.mobile.aompfilemanager.filepicker;

public class FPickerRequest {
    public enum EPickerOption {
        EPICKER_OPTION_FILE, EPICKER_OPTION_FOLDER
    }

    public EPickerOption option = EPickerOption.EPICKER_OPTION_FILE;
    public boolean showProgress = true;
    public boolean writePermission;
    public String displayFileName;
    public String displayIconPath;
}
