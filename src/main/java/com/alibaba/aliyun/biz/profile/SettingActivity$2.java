package com.alibaba.aliyun.biz.profile;

import java.util.ArrayList;

/**
 * One-entry label list shown by the logout action sheet.
 */
class SettingActivity$2 extends ArrayList<String> {
    
    final SettingActivity activity;
    
    SettingActivity$2(final SettingActivity activity) {
        super();
        this.activity = activity;
        this.add("\u786e\u5b9a");
    }
}
