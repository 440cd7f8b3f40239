/*
 * Single-entry list of labels for the logout confirmation sheet that SettingActivity shows.
 */
package com.alibaba.aliyun.biz.profile;

import java.util.ArrayList;

class LogoutConfirmList extends ArrayList<String> {
    
    final SettingActivity activity;
    
    LogoutConfirmList(final SettingActivity activity) {
        super();
        this.activity = activity;
        this.add("\u786e\u5b9a");
    }
}
