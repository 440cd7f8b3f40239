/*
 * Shows an action sheet with one item for an ECS instance over the activity given to the
 * constructor. The constructor also stores a MenuListener whose refresh method is meant for
 * reloading. In showMenu the sheet's click handler has an empty body, so choosing the item calls
 * nothing here.
 */
package com.alibaba.aliyun.biz.products.ecs.securitygroup.detail;

import android.app.Activity;

import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceEntity;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;

import java.util.ArrayList;
import java.util.List;

public final class SecurityGroupInstanceListMenu {

    public interface MenuListener {
        void refresh();
    }

    private Activity mActivity;

    public SecurityGroupInstanceListMenu(final Activity activity, final MenuListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    private MenuListener mListener = null;

    /**
     * This tag travels with the action-sheet item and comes back as the tag argument of
     * onItemClick.
     */
    private final int MENU_TAG_DELETE = 0;

    public void showMenu(final EcsInstanceEntity entity) {
        // The item list is filled with double-brace initialisation, which creates an anonymous
        // ArrayList subclass holding the single entry.
        List<UIActionSheet.ActionSheetItem> items = new ArrayList<UIActionSheet.ActionSheetItem>() {{
            // 移出安全组
            add(new UIActionSheet.ActionSheetItem("移出安全组", UIActionSheet.COLOR_NORMAL, MENU_TAG_DELETE));
        }};

        AliyunUI.makeExtendActionSheet(mActivity, "", items, new UIActionSheet.ExtendMenuItemClickListener() {
            @Override
            public void onItemClick(int position, int tag) {

            }
        }).showMenu();
    }
}
