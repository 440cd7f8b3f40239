/*
 * Presents a native action sheet listing the title of each entry in params. When the user picks
 * one, it invokes the JavaScript callback with that entry's key value. The sheet and params are
 * kept in fields, so a new present call replaces an open sheet.
 */
package com.alibaba.aliyun.weex.module;

import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.weex.R;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ALYWXUIActionSheetModule extends WXModule {

    private static final String KEY_VALUE = "key";
    private static final String KEY_DESC = "title";
    private UIActionSheet mChoosePhotoDialog;
    private List<Map<String, String>> mParams;

    @JSMethod
    public void present(String title, final List<Map<String, String>> params, final String callbackId) {
        mParams = params;
        // A null or empty params list shows nothing and sends no callback.
        if (params != null && params.size() > 0) {
            // An earlier sheet still on screen is dismissed before the new one is built.
            if (mChoosePhotoDialog != null) {
                if (mChoosePhotoDialog.isShowing()) {
                    mChoosePhotoDialog.dismissMenu();
                }
                mChoosePhotoDialog = null;
            }
            mChoosePhotoDialog = new UIActionSheet(mWXSDKInstance.getContext());
            mChoosePhotoDialog.setTitle(title);
            mChoosePhotoDialog.setCancelableOnTouchMenuOutside(true);
            mChoosePhotoDialog.setCancelButtonTitle(mWXSDKInstance.getContext().getString(R.string.weex_cancel));
            // Builds the item labels from each entry's title in list order, so menu position i
            // maps back to params entry i.
            mChoosePhotoDialog.addItems(new ArrayList<String>() {
                {
                    for (Map<String, String> map : params) {
                        add(map.get(KEY_DESC));
                    }
                }
            });
            mChoosePhotoDialog.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Reads mParams, so it uses the latest present call's list; an out-of-range
                    // position or a null callbackId sends nothing.
                    if (callbackId != null && mParams != null && mParams.size() > position) {
                        String key = mParams.get(position).get(KEY_VALUE);
                        WXBridgeManager.getInstance().callback(mWXSDKInstance.getInstanceId(), callbackId, key);
                    }
                }
            });
            if (mChoosePhotoDialog != null) {
                mChoosePhotoDialog.showMenu();
            }
        }
    }
}
