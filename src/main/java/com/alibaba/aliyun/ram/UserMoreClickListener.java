/*
 * Click handler for a member row's more button. It holds the fragment and that row's user so the
 * action sheet and remove dialog it opens can act on them.
 */
package com.alibaba.aliyun.ram;

import android.view.View;

import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

public class UserMoreClickListener implements View.OnClickListener {
    public final RamGroupDetailFragment fragment;
    public final RamUser user;

    public UserMoreClickListener(RamGroupDetailFragment fragment, RamUser user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // 底部选择菜单
        AliyunUI.makeExtendActionSheet(fragment.getHostActivity(), null, new MoreMenuItems(this), new MoreMenuItemClickListener(this)).showMenu();
    }
}
