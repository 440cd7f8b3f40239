/*
 * Shows one RAM sub-account that arrives in the launch intent: a header titled with the user name,
 * and three tabs (detail, auth policy, group) whose fragments are built on first use and get the
 * user under "user_". The header's right button opens an action sheet with a delete item, then a
 * confirm dialog, then a OneConsole delete request. On success, a "ram_delete_user" bus message
 * carries the user and the page closes. While the page is alive, a "ram_update_user" receiver
 * swaps in an edited copy when its source equals the shown user, and onDestroy removes that
 * receiver under the same class-name key.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeleteUserOnCatalog;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.aliyun.uikit.widget.TabSlideView;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 子账号详细信息页
 */

public class RamUserActivity extends AliyunBaseActivity {
    /**
     * Read from the intent in onCreate and replaced by a matching update message, so later deletes
     * and dialogs use the latest copy; fragments already built keep the copy in their arguments.
     */
    public RamUser user;
    public AliyunHeader header;
    /**
     * Tab indices must match the order of tabTitles and the cases in buildFragment; reordering one
     * without the others shows the wrong fragment under a title.
     */
    public final int TAB_DETAIL = 0;
    public final int TAB_AUTH_POLICY = 1;
    public final int TAB_GROUP = 2;
    /**
     * String resources in tab-index order; its length (3) is the tab count the builder reports.
     */
    public static final int[] tabTitles = {
            R.string.ram_user_detail,
            R.string.ram_user_auth_policy,
            R.string.ram_user_group
    };
    /**
     * Starts on the detail tab and is updated by the tab change listener; initView opens this
     * page.
     */
    public int currentTab = TAB_DETAIL;

    public TabSlideView tabSlide;
    /**
     * Each fragment is cached here so buildFragment hands back the same instance when a tab is
     * asked for again.
     */
    public RamUserDetailFragment detailFragment;
    public RamUserGroupFragment groupFragment;
    public RamUserAuthPolicyFragment authPolicyFragment;

    /**
     * Kept between calls and handed back to CommonDialog.create each time showDeleteDialog runs.
     */
    public CommonDialog deleteDialog;

    /**
     * The "user_name_" key carries the whole parcelable RamUser, not just its name; onCreate reads
     * the same key.
     */
    public static void launch(Activity activity, RamUser user) {
        Intent intent = new Intent(activity, RamUserActivity.class);
        intent.putExtra("user_name_", user);

        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        if (intent != null) {
            user = intent.getParcelableExtra("user_name_");
        }
        super.onCreate(savedInstanceState);
        // Without a user there is no page to show (the group tab has no fragment for it).
        if (user == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_ram_user);

        header = findViewById(R.id.header);
        tabSlide = findViewById(R.id.tab_slide);

        if (user != null) {
            header.setTitle(user.userName);
        }
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right button, shown with a "more" icon, opens the delete menu.
        header.showRightAll();
        header.setRightViewRes(R.drawable.ic_more_horiz_black);
        header.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list holds one item, built in an instance initializer, with the warning
                // colour and id 0; the listener ignores pos and id because that item is the only
                // one.
                AliyunUI.makeExtendActionSheet(RamUserActivity.this, null, new ArrayList<UIActionSheet.ActionSheetItem>() {
                    {
                        this.add(new UIActionSheet.ActionSheetItem(getString(R.string.action_delete), UIActionSheet.COLOR_WRAN, 0));
                    }
                }, new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int pos, int id) {
                        showDeleteDialog();
                    }
                }).showMenu();
            }
        });

        initView();

        // Registered under the class name, the same key onDestroy uses to unregister. An update
        // applies only when "src_user_" equals the shown user by RamUser.equals. The title is then
        // set from "dst_user_".
        Bus.getInstance().regist(this, "ram_update_user", new Receiver(RamUserActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> map, Bundle bundle) {
                if (bundle == null) {
                    return;
                }
                RamUser srcUser = bundle.getParcelable("src_user_");
                if (srcUser == null || !srcUser.equals(user)) {
                    return;
                }

                user = bundle.getParcelable("dst_user_");
                if (user != null) {
                    header.setTitle(user.userName);
                }
            }
        });
    }

    private void initView() {
        tabSlide.setTabBuilder(this, new TabSlideView.TabBuilder() {

            @Override
            public int getTabCount() {
                return tabTitles.length;
            }

            @Override
            public String getTabTitle(int i) {
                return getString(tabTitles[i]);
            }

            @Override
            public Fragment buildFragment(int i) {
                final Bundle bundle = new Bundle();
                switch (i) {
                    case TAB_DETAIL: {
                        if (detailFragment == null) {
                            bundle.putParcelable("user_", user);

                            detailFragment = new RamUserDetailFragment();
                            detailFragment.setArguments(bundle);
                        }
                        return detailFragment;
                    }
                    case TAB_AUTH_POLICY: {
                        // If user is null, the auth policy fragment is left without arguments.
                        if (authPolicyFragment == null) {
                            authPolicyFragment = new RamUserAuthPolicyFragment();
                            if (user != null) {
                                bundle.putParcelable("user_", user);

                                authPolicyFragment = new RamUserAuthPolicyFragment();
                                authPolicyFragment.setArguments(bundle);
                            }
                        }
                        return authPolicyFragment;
                    }
                    case TAB_GROUP: {
                        if (groupFragment == null && user != null) {
                            bundle.putParcelable("user_", user);

                            groupFragment = new RamUserGroupFragment();
                            groupFragment.setArguments(bundle);
                        }
                        return groupFragment;
                    }
                    default: {
                        return null;
                    }
                }
            }
        });

        // Counts a "RAM_Con" tracking event named after the selected tab, then records it as
        // currentTab.
        tabSlide.setTabChangeEventListener(new TabSlideView.TabChangeListener() {
            @Override
            public void tabChangeEvent(int tab) {
                if (tab == TAB_DETAIL) {
                    TrackUtils.count("RAM_Con", "UserDetail");
                } else if (tab == TAB_GROUP) {
                    TrackUtils.count("RAM_Con", "UserGroup");
                } else if (tab == TAB_AUTH_POLICY) {
                    TrackUtils.count("RAM_Con", "UserPolicy");
                }
                currentTab = tab;
            }
        });
        // Opens the remembered tab, which on first creation is the detail tab.
        tabSlide.setCurrentPage(currentTab);
    }

    public final void deleteUser() {
        // The request is built from the user id with the flag set to true. Its product, API name
        // and JSON parameters are wrapped into a generic OneConsole request, and the callback
        // shows the waiting text while it runs.
        final DeleteUserOnCatalog request = new DeleteUserOnCatalog(user.userId, true);
        final CommonOneConsoleRequest consoleRequest = new CommonOneConsoleRequest(request.product(),
                request.apiName(), null, request.buildJsonParams());

        Mercury.getInstance().fetchData(consoleRequest,
                Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CommonResult>>(this, null,
                        getString(R.string.ram_delete_user_waiting)) {

                    @Override
                    public void onException(HandlerException e) {
                        super.onException(e);
                        AliyunUI.showNewToast(getString(R.string.ram_delete_user_fail) + ":" + e.getMessage(), 2);
                    }

                    @Override
                    public void onFail(Object o) {
                        super.onFail(o);
                        AliyunUI.showNewToast(getString(R.string.ram_delete_user_fail), 2);
                    }

                    @Override
                    public void onSuccess(CommonOneConsoleResult<CommonResult> commonOneConsoleResult) {
                        super.onSuccess(commonOneConsoleResult);

                        // Success counts only when the result, its data and a non-empty requestId
                        // are all present; otherwise the same failure toast is shown and the page
                        // stays open.
                        if (commonOneConsoleResult == null || commonOneConsoleResult.data == null ||
                                TextUtils.isEmpty(commonOneConsoleResult.data.requestId)) {
                            AliyunUI.showNewToast(getString(R.string.ram_delete_user_fail), 2);
                            return;
                        }
                        AliyunUI.showNewToast(getString(R.string.ram_delete_user_success), 1);
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable("user_", user);
                        // The deleted user is broadcast under "user_" before finish(), so bus
                        // receivers can update their own state.
                        Bus.getInstance().send(RamUserActivity.this,
                                new Message("ram_delete_user", null, bundle));//删除子账号消息发送
                        finish();
                    }
                });
    }

    public final void showDeleteDialog() {
        // The message text is filled with the user name. Cancel has no listener, and only the OK
        // (right) button starts deleteUser after the dialog's own handling.
        deleteDialog = CommonDialog.create(this, deleteDialog,
                getString(R.string.ram_delete_user),
                String.format(getString(R.string.ram_delete_user_confirm), user.userName),
                getString(R.string.action_cancel),
                null,
                getString(R.string.action_ok),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        deleteUser();
                    }
                });
        deleteDialog.show();
    }

    @Override
    public void onDestroy() {
        // Unregisters with the class-name key used at registration, so no further update messages
        // reach this finished page.
        Bus.getInstance().unregist(this, RamUserActivity.class.getName());
        super.onDestroy();
    }
}
