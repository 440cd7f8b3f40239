/*
 * Shows the details of one RAM user and lets the operator manage that user's web login, MFA device
 * and access keys. The user arrives in the fragment arguments. loadUserDetails then starts
 * independent asynchronous requests for the user record, the login profile, the MFA device and the
 * access key list. Each success callback stores its result in a field and calls the matching
 * refresh method to redraw that section. Write actions (create, delete or update a key, close web
 * login, unbind MFA, update login profile flags) send a request and then either patch the local
 * state and redraw, or roll a toggle back on error. Bus receivers registered in onActivityCreated
 * let other screens trigger reloads; onDestroy removes them by their shared tag.
 */
package com.alibaba.aliyun.ram;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.base.exception.ExtendHandlerException;
import com.alibaba.aliyun.ram.entity.RamAccessKey;
import com.alibaba.aliyun.ram.entity.RamLoginProfile;
import com.alibaba.aliyun.ram.entity.RamMfaDevice;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.CreateAccessKey;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeleteAccessKey;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.DeleteLoginProfile;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetLoginProfile;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.GetUserMFAInfo;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.ListAccessKeys;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.UnbindMFADevice;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.UpdateAccessKey;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.UpdateLoginProfile;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.CreateAccessKeyResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetLoginProfileResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetUserMFAInfoResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.GetUserResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.ListAccessKeysResult;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.UnbindMFADeviceResult;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.input.InputFiveLayout;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every view reference and data field is public, and each asynchronous callback writes these
 * fields directly on completion.
 */
public class RamUserDetailFragment extends AliyunBaseFragment {

    /**
     * Starts as the parcelable stored under "user_" in the arguments. A successful GetUser or a
     * matching "ram_update_user" broadcast replaces it. Every request method reads userName from
     * here.
     */
    public RamUser user;

    /**
     * Stays null until ListAccessKeys succeeds, and the add button checks for that. Once loaded it
     * is never null. Create, delete and status changes edit this list in place and then rebuild
     * the rows.
     */
    public List<RamAccessKey> accessKeys;
    /**
     * Null means web login is off, and refreshLoginProfileViews then shows the closed layout. It
     * is also passed to the login-profile settings screen as its current value.
     */
    public RamLoginProfile loginProfile;
    /**
     * Holds the device from GetUserMFAInfo, and it is set back to null when that request fails or
     * throws. refreshMfaViews treats a device with an empty serial number the same as no device.
     */
    public RamMfaDevice mfaDevice;
    public ImageView editButton;
    public List_1 nameItem;
    public List_1 displayNameItem;
    public List_1 phoneItem;
    public List_1 emailItem;
    public List_1 createTimeItem;
    public List_1 commentItem;
    /**
     * Checked means web login is on. Handlers and callbacks flip it back when a change is
     * cancelled or fails.
     */
    public CheckBox webSwitch;
    public RelativeLayout webLayout;
    public LinearLayout controlLayout;
    public LinearLayout closeLayout;
    public List_1 lastLoginItem;
    /**
     * Its check state mirrors passwordResetRequired. A tap sends UpdateLoginProfile with only the
     * reset-password flag set.
     */
    public InputFiveLayout resetPasswordInput;
    public List_3 resetButton;
    /**
     * Its check state mirrors mfaBindRequired. It is also flipped back by the
     * "message_verification_cancel" broadcast for the UpdateLoginProfile action.
     */
    public InputFiveLayout mfaBindInput;
    /**
     * Visible only while an MFA device is bound. Unchecking it asks for confirmation and then
     * unbinds the device.
     */
    public InputFiveLayout mfaOpenInput;
    public List_1 mfaCloseItem;

    /**
     * Starts hidden and disabled. It is enabled once the key list has loaded, so a tap before that
     * cannot compare against an unknown key count.
     */
    public ImageView addAkButton;
    public LinearLayout akListLayout;

    /**
     * The most recently created confirmation dialog. It is handed back to CommonDialog.create as
     * an argument each time a new confirmation is built.
     */
    public CommonDialog dialog;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ram_user_detail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 1. read data from bundle
        Bundle bundle = getArguments();
        // Without arguments, user stays null and loadUserDetails sends no requests, so only the
        // empty layout is shown.
        if (bundle != null) {
            user = bundle.getParcelable("user_");
        }

        // 2. load views
        editButton = rootView.findViewById(R.id.edit);
        nameItem = rootView.findViewById(R.id.name);
        displayNameItem = rootView.findViewById(R.id.display);
        phoneItem = rootView.findViewById(R.id.phone);
        emailItem = rootView.findViewById(R.id.email);
        createTimeItem = rootView.findViewById(R.id.create_time);
        commentItem = rootView.findViewById(R.id.comment);
        webSwitch = rootView.findViewById(R.id.web_switch);
        webLayout = rootView.findViewById(R.id.web_layout);
        controlLayout = rootView.findViewById(R.id.control_layout);
        closeLayout = rootView.findViewById(R.id.close_layout);
        lastLoginItem = rootView.findViewById(R.id.last_login);
        mfaBindInput = rootView.findViewById(R.id.mfa_bind);
        resetPasswordInput = rootView.findViewById(R.id.reset_password);
        resetButton = rootView.findViewById(R.id.reset);
        mfaOpenInput = rootView.findViewById(R.id.mfa_open);
        mfaCloseItem = rootView.findViewById(R.id.mfa_close);
        addAkButton = rootView.findViewById(R.id.add_ak);
        akListLayout = rootView.findViewById(R.id.ak_list);

        // These sections stay hidden until their data arrives. The login-profile and MFA refresh
        // methods decide which of them to show, so a failed load never shows a stale state.
        webLayout.setVisibility(View.GONE);
        controlLayout.setVisibility(View.GONE);
        mfaOpenInput.setVisibility(View.GONE);
        mfaCloseItem.setVisibility(View.GONE);

        // 3. init views
        initView();

        // 4. load user detail
        loadUserDetails();

        // 5. bind events
        Bus.getInstance().regist(hostActivity, "ram_update_user", new Receiver(RamUserDetailFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle bundle) {
                // A broadcast without a bundle means "reload from the server". With a bundle, the
                // new user object is applied locally, but only when it targets the user on screen.
                if (bundle == null) {
                    loadUser();
                } else {
                    // "src_user_" identifies which user was edited. Comparing it with equals
                    // against the current user keeps an edit of a different user from overwriting
                    // this screen.
                    RamUser user01 = bundle.getParcelable("src_user_");
                    if (user01 != null && user01.equals(user)) {
                        user = bundle.getParcelable("dst_user_");
                        refreshUserInfoViews();
                    }
                }
            }
        });
        // Posted after the login-profile settings screen saves, so the switch and flags are
        // re-read from the server instead of guessed.
        Bus.getInstance().regist(hostActivity, "ram_refresh_user_login_profile", new Receiver(RamUserDetailFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle bundle) {
                loadLoginProfile();
            }
        });
        // Posted when the settings screen is left without saving. The switch was checked by the
        // tap that opened that screen, so it is unchecked again here.
        Bus.getInstance().regist(hostActivity, "ram_not_refresh_user_login_profile", new Receiver(RamUserDetailFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle bundle) {
                webSwitch.setChecked(false);
            }
        });
        // When a verification step for UpdateLoginProfile is cancelled, the MFA-bind toggle
        // already shows the new value. Flipping it restores the value the server still holds.
        Bus.getInstance().regist(hostActivity, "message_verification_cancel", new Receiver(RamUserDetailFragment.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> data, Bundle bundle) {
                if (data != null) {
                    String action = data.containsKey("action") ? (String) data.get("action") : null;
                    // A missing "action" key or a non-string-free empty value gives null or empty,
                    // and nothing is changed.
                    if (!TextUtils.isEmpty(action) && "UpdateLoginProfile".equals(action)) {
                        mfaBindInput.setChecked(!mfaBindInput.isChecked());
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // All four receivers were registered under this same class-name tag, so this one call
        // removes all of them from the bus.
        Bus.getInstance().unregist(hostActivity, RamUserDetailFragment.class.getName());
    }

    private void initView() {
        // The list load enables this button; its visibility is not changed anywhere else in this
        // class.
        addAkButton.setVisibility(View.GONE);
        addAkButton.setEnabled(false);
        addAkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user may hold at most two keys here. For example, with one key, 1 < 2 and a
                // key is created; with two keys, or before the list loads (accessKeys null), the
                // limit toast is shown instead.
                if (accessKeys != null && accessKeys.size() < 2 && user != null) {
                    createAccessKey(user.userName);
                } else {
                    AliyunUI.showNewToast(getString(R.string.ram_create_ak_limit), 3);
                }
            }
        });

        // Disabled until refreshUserInfoViews runs, so the edit screen is not opened with only the
        // thin user object from the arguments.
        editButton.setEnabled(false);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RamUserEditActivity.launch(getActivity(), user);
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same settings screen as turning the web switch on, passing the current
                // profile, which may be null.
                RamSettingLoginProfileActivity.launch(hostActivity, user, loginProfile, false);
            }
        });
    }

    /**
     * The guard on userName also protects loadMfaInfo, which dereferences user without its own
     * check. The four requests run independently, so the sections can fill in any order.
     */
    private void loadUserDetails() {
        if (user != null && !TextUtils.isEmpty(user.userName)) {
            loadUser();
            loadLoginProfile();
            loadMfaInfo();
            ListAccessKeys listAccessKeysRequest = new ListAccessKeys(user.userName);
            CommonOneConsoleRequest listAccessKeysRequest01 = new CommonOneConsoleRequest(
                    listAccessKeysRequest.product(),
                    listAccessKeysRequest.apiName(),
                    null,
                    listAccessKeysRequest.buildJsonParams());
            Mercury.getInstance().fetchData(listAccessKeysRequest01, Conditions.make(true, true, true), new GenericsCallback<CommonOneConsoleResult<ListAccessKeysResult>>() {
                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                }

                @Override
                public void onFail(Object error) {
                    super.onFail(error);
                }

                @Override
                public void onSuccess(CommonOneConsoleResult<ListAccessKeysResult> result) {
                    super.onSuccess(result);

                    // A result without the accessKeys wrapper leaves accessKeys null and the add
                    // button disabled.
                    if (result != null && result.data != null && result.data.accessKeys != null) {
                        accessKeys = result.data.accessKeys.AccessKey;
                        // A wrapper with no AccessKey array is treated as zero keys, so the
                        // empty-list hint is drawn and the add button still works.
                        if (accessKeys == null) accessKeys = new ArrayList<>();
                        refreshAccessKeyList();
                        // Enabled only after a usable list is stored, which is what the key-count
                        // check in the add handler relies on.
                        addAkButton.setEnabled(true);
                    }
                }
            });
        }
    }

    /**
     * Re-fetches the full user record. It is called at startup and by the "ram_update_user"
     * broadcast when no bundle is attached.
     */
    public final void loadUser() {
        if (user != null && !TextUtils.isEmpty(user.userName)) {
            GetUser request = new GetUser(user.userName);
            CommonOneConsoleRequest request01 = new CommonOneConsoleRequest(
                    request.product(),
                    request.apiName(),
                    null,
                    request.buildJsonParams());
            Mercury.getInstance().fetchData(request01, Conditions.make(false, false, false), new GenericsCallback<CommonOneConsoleResult<GetUserResult>>() {
                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                }

                @Override
                public void onFail(Object error) {
                    super.onFail(error);
                }

                @Override
                public void onSuccess(CommonOneConsoleResult<GetUserResult> result) {
                    super.onSuccess(result);
                    if (result != null && result.data != null) {
                        // If the server record has no principal name, the one already held is
                        // kept, so the name row does not fall back to userName after a reload.
                        if (TextUtils.isEmpty(result.data.user.userPrincipalName)) {
                            result.data.user.userPrincipalName = user.userPrincipalName;
                        }
                        // Replaces the whole user object, so later requests and the edit screen
                        // use the server's fields.
                        user = result.data.user;
                        refreshUserInfoViews();
                    }
                }
            });
        }
    }

    /**
     * Assumes user and userName are already checked, as loadUserDetails does before calling it.
     */
    public final void loadMfaInfo() {
        GetUserMFAInfo getUserMFAInfo = new GetUserMFAInfo(user.userName);
        CommonOneConsoleRequest getUserMFAInfo01 = new CommonOneConsoleRequest(
                getUserMFAInfo.product(),
                getUserMFAInfo.apiName(),
                null,
                getUserMFAInfo.buildJsonParams());
        Mercury.getInstance().fetchData(getUserMFAInfo01, new GenericsCallback<CommonOneConsoleResult<GetUserMFAInfoResult>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<GetUserMFAInfoResult> result) {
                super.onSuccess(result);
                // A success without a device leaves mfaDevice and the MFA views untouched. Both
                // MFA rows therefore stay hidden, as set in onActivityCreated.
                if (result != null && result.data != null && result.data.MFADevice != null) {
                    mfaDevice = result.data.MFADevice;
                    refreshMfaViews();
                }
            }

            @Override
            public void onFail(Object error) {
                super.onFail(error);
                // A failed lookup is shown as "no device": the open toggle is hidden and the close
                // row is shown.
                mfaDevice = null;
                refreshMfaViews();
                AliyunUI.showNewToast(getString(R.string.ram_get_maf_device_fail), 2);
            }

            @Override
            public void onException(HandlerException exception) {
                // Unlike onFail, this does not call super. The views are reset to "no device"
                // before any toast is chosen.
                mfaDevice = null;
                refreshMfaViews();
                String message = exception.getMessage();
                if (exception instanceof ExtendHandlerException) {
                    ExtendHandlerException exceptionEx = (ExtendHandlerException) exception;
                    if (!TextUtils.isEmpty(message)) {
                        // A retCode containing "EntityNotExist.User.MFADevice" is the plain
                        // no-device case, so no error toast is shown. An ExtendHandlerException
                        // with an empty message also shows no toast. Any other exception type
                        // always gets the generic toast.
                        if (!exceptionEx.getRetCode().contains("EntityNotExist.User.MFADevice")) {
                            AliyunUI.showNewToast(getString(R.string.ram_get_maf_device_fail) + ":" + exception.getMessage(), 2);
                        }
                    }
                } else {
                    AliyunUI.showNewToast(getString(R.string.ram_get_maf_device_fail), 2);
                }
            }
        });
    }

    /**
     * Also called by the "ram_refresh_user_login_profile" broadcast after the settings screen
     * saves.
     */
    public final void loadLoginProfile() {
        if (user != null && !TextUtils.isEmpty(user.userName)) {
            GetLoginProfile request = new GetLoginProfile(user.userName);
            CommonOneConsoleRequest request01 = new CommonOneConsoleRequest(
                    request.product(),
                    request.apiName(),
                    null,
                    request.buildJsonParams());
            Mercury.getInstance().fetchData(request01, new GenericsCallback<CommonOneConsoleResult<GetLoginProfileResult>>() {
                @Override
                public void onException(HandlerException exception) {
                    super.onException(exception);
                    // An exception clears the profile and draws the web-login-off state. onFail,
                    // and a success without a profile, leave webLayout hidden.
                    loginProfile = null;
                    refreshLoginProfileViews();
                }

                @Override
                public void onFail(Object error) {
                    super.onFail(error);
                }

                @Override
                public void onSuccess(CommonOneConsoleResult<GetLoginProfileResult> result) {
                    super.onSuccess(result);
                    // Only a non-null profile is stored and drawn. refreshLoginProfileViews then
                    // checks userName to tell an enabled profile from an empty one.
                    if (result != null && result.data != null && result.data.loginProfile != null) {
                        loginProfile = result.data.loginProfile;
                        refreshLoginProfileViews();
                    }
                }
            });
        }
    }

    /**
     * Fills the info rows from the current user. It is called after GetUser succeeds or after a
     * matching update broadcast.
     */
    public final void refreshUserInfoViews() {
        if (user == null) return;
        // The principal name is preferred. userName is the fallback when it is empty.
        if (!TextUtils.isEmpty(user.userPrincipalName)) {
            nameItem.setContent(user.userPrincipalName);
        } else {
            nameItem.setContent(user.userName);
        }
        displayNameItem.setContent(user.displayName);
        phoneItem.setContent(user.mobilePhone);
        emailItem.setContent(user.email);
        createTimeItem.setContent(RamUtils.parseTime(user.createDate));
        commentItem.setContent(user.comments);
        lastLoginItem.setContent(RamUtils.parseTime(user.lastLoginDate));
        // Editing is allowed only after a full user record has been shown at least once.
        editButton.setEnabled(true);
    }

    /**
     * Shows the web login section and sets it from loginProfile. It also (re)attaches the click
     * handlers for the switch and the two flags, so they exist only once the section is visible.
     */
    public final void refreshLoginProfileViews() {
        webLayout.setVisibility(View.VISIBLE);

        // A profile counts as enabled only if it has a userName. Otherwise the switch is off and
        // the closed layout is shown.
        if (loginProfile != null && !TextUtils.isEmpty(loginProfile.userName)) {
            webSwitch.setChecked(true);
            controlLayout.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.GONE);
            // The flags are set from the profile only in the enabled branch. In the closed branch
            // they keep their last values but stay hidden inside controlLayout.
            resetPasswordInput.setChecked(loginProfile.passwordResetRequired);
            mfaBindInput.setChecked(loginProfile.mfaBindRequired);
        } else {
            webSwitch.setChecked(false);
            controlLayout.setVisibility(View.GONE);
            closeLayout.setVisibility(View.VISIBLE);
        }
        // A CheckBox toggles itself before onClick runs, so isChecked here is the state after the
        // tap. Calling setOnClickListener again on each refresh replaces the earlier listener.
        webSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning on opens the settings screen. That screen reports back through the
                // refresh or not-refresh broadcasts registered earlier.
                if (webSwitch.isChecked()) {
                    RamSettingLoginProfileActivity.launch(hostActivity, user, loginProfile, false);
                } else {
                    // Turning off needs confirmation. The switch already shows off while the
                    // dialog is open.
                    dialog = CommonDialog.create(hostActivity, dialog, null, getString(R.string.ram_close_web_confirm), getString(R.string.action_cancel), null, getString(R.string.action_ok), new CommonDialog.DialogListener() {
                        @Override
                        public void buttonLClick() {
                            super.buttonLClick();

                            // Cancel puts the switch back on, because the profile was not deleted.
                            webSwitch.setChecked(true);
                        }

                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();

                            // The confirmed delete; deleteLoginProfile's callbacks finish or undo
                            // the switch change.
                            deleteLoginProfile(user.userName);
                        }
                    });
                    dialog.show();
                }
            }
        });
        // The toggle already holds its new value when this runs, so that value is what gets sent.
        // Passing null for the password and MFA flag leaves only reset-password as the change.
        resetPasswordInput.setCheckOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null && !TextUtils.isEmpty(user.userName)) {
                    // The toggle's new state is the value sent to the server for the
                    // reset-password flag.
                    updateLoginProfile(user.userName, null, resetPasswordInput.isChecked(), null);
                } else {
                    AliyunUI.showNewToast(getString(R.string.ram_data_error), 2);
                    // With no user name nothing is sent, so the tap is undone by flipping the
                    // toggle back.
                    resetPasswordInput.setChecked(!resetPasswordInput.isChecked());
                }
            }
        });
        mfaBindInput.setCheckOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern as the reset-password toggle, but only the MFA-bind flag is set
                // in the request.
                if (user != null && !TextUtils.isEmpty(user.userName)) {
                    updateLoginProfile(user.userName, null, null, mfaBindInput.isChecked());
                } else {
                    AliyunUI.showNewToast(getString(R.string.ram_data_error), 2);
                    mfaBindInput.setChecked(!mfaBindInput.isChecked());
                }
            }
        });
    }

    /**
     * Shows the open toggle (checked) while a device with a serial number is bound, and otherwise
     * shows the close row. It then attaches the uncheck handler.
     */
    public final void refreshMfaViews() {
        if (mfaDevice != null && !TextUtils.isEmpty(mfaDevice.serialNumber)) {
            mfaOpenInput.setVisibility(View.VISIBLE);
            mfaCloseItem.setVisibility(View.GONE);
            mfaOpenInput.setChecked(true);
        } else {
            mfaOpenInput.setVisibility(View.GONE);
            mfaCloseItem.setVisibility(View.VISIBLE);
        }
        // Only unchecking does anything. Re-checking by Cancel, by a failed unbind or by the next
        // refresh reaches this listener with isChecked true and is ignored.
        mfaOpenInput.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    if (user == null || TextUtils.isEmpty(user.userName)) {
                        // Without a user name an unbind cannot be sent, so the toggle is put
                        // straight back on.
                        mfaOpenInput.setChecked(true);
                    } else {
                        dialog = CommonDialog.create(hostActivity, dialog, getString(R.string.ram_stop_mfa_device_title), getString(R.string.ram_stop_mfa_device_confirm), getString(R.string.action_cancel), null, getString(R.string.action_ok), new CommonDialog.DialogListener() {
                            @Override
                            public void buttonLClick() {
                                super.buttonLClick();

                                // Cancel re-checks the toggle, which this listener then ignores.
                                mfaOpenInput.setChecked(true);
                            }

                            @Override
                            public void buttonRClick() {
                                super.buttonRClick();

                                // The confirmed unbind. unbindMfaDevice re-checks the toggle if
                                // the request throws.
                                unbindMfaDevice(user.userName);
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds every key row from accessKeys. Each write action on keys calls it after changing
     * the list, instead of re-fetching from the server.
     */
    public final void refreshAccessKeyList() {
        // All old rows are removed first, so calling this repeatedly never duplicates rows.
        akListLayout.removeAllViews();

        // getActivity() must be non-null here. Callbacks that arrive after the fragment detaches
        // would fail at this point.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        if (accessKeys != null) {
            // Two states: a non-empty list draws one row plus a divider per key, and an empty list
            // draws a single hint. A null list leaves the layout empty after clearing.
            if (accessKeys.size() > 0) {
                for (final RamAccessKey ak : accessKeys) {
                    if (ak != null) {
                        // Null entries are skipped entirely. For example, two keys give four
                        // children: row, divider, row, divider.
                        View itemView = inflater.inflate(R.layout.item_ram_ak, null);
                        TextView nameText = itemView.findViewById(R.id.name);
                        nameText.setText(ak.accessKeyId);
                        TextView timeText = itemView.findViewById(R.id.create_time);
                        timeText.setText(String.format(hostActivity.getString(R.string.ram_create_time), RamUtils.parseTime(ak.createDate)));

                        LinearLayout enableLayout = itemView.findViewById(R.id.enable_ak);
                        LinearLayout disableLayout = itemView.findViewById(R.id.disable_ak);
                        ImageView enableAndDisableIconView = itemView.findViewById(R.id.more);
                        // Each row's menu closes over its own final ak, so the actions always
                        // target that row's key id.
                        enableAndDisableIconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AliyunUI.makeExtendActionSheet(getActivity(), null, new ArrayList<UIActionSheet.ActionSheetItem>() {{
                                    // The status match is case-insensitive, so "active" also
                                    // counts. Any other status, including null, offers Enable.
                                    // Action codes are 0 disable, 1 enable and 2 delete; the
                                    // switch below depends on them.
                                    if ("Active".equalsIgnoreCase(ak.status)) {
                                        add(new UIActionSheet.ActionSheetItem(getString(R.string.ram_disable), UIActionSheet.COLOR_NORMAL, 0));
                                    } else {
                                        add(new UIActionSheet.ActionSheetItem(getString(R.string.ram_enable), UIActionSheet.COLOR_NORMAL, 1));
                                    }
                                    add(new UIActionSheet.ActionSheetItem(getString(R.string.action_delete), UIActionSheet.COLOR_WRAN, 2));
                                }}, new UIActionSheet.ExtendMenuItemClickListener() {
                                    @Override
                                    public void onItemClick(int position01, int action) {
                                        // Every action only opens a confirmation. The request is
                                        // sent only from the OK button, and Cancel does nothing
                                        // because no state has changed yet.
                                        switch (action) {
                                            case 0:
                                                dialog = CommonDialog.create(hostActivity, dialog, getString(R.string.ram_disalbe_ak_title), String.format(getString(R.string.ram_disable_ak_confirm), ak.accessKeyId), getString(R.string.action_cancel), null, getString(R.string.action_ok), new CommonDialog.DialogListener() {
                                                    @Override
                                                    public void buttonRClick() {
                                                        super.buttonRClick();

                                                        // Uses the current user field at confirmation time,
                                                        // not the value from when the row was built.
                                                        updateAccessKeyStatus(user.userName, ak.accessKeyId, false);
                                                    }
                                                });
                                                dialog.show();
                                                break;
                                            case 1:
                                                dialog = CommonDialog.create(hostActivity, dialog, getString(R.string.ram_enable_ak_title), String.format(getString(R.string.ram_enable_ak_confirm), ak.accessKeyId), getString(R.string.action_cancel), null, getString(R.string.action_ok), new CommonDialog.DialogListener() {
                                                    @Override
                                                    public void buttonRClick() {
                                                        super.buttonRClick();

                                                        updateAccessKeyStatus(user.userName, ak.accessKeyId, true);
                                                    }
                                                });
                                                dialog.show();
                                                break;
                                            case 2:
                                                dialog = CommonDialog.create(hostActivity, dialog, getString(R.string.ram_delete_ak_title), String.format(getString(R.string.ram_delete_ak_confirm), ak.accessKeyId), getString(R.string.action_cancel), null, getString(R.string.action_ok), new CommonDialog.DialogListener() {
                                                    @Override
                                                    public void buttonRClick() {
                                                        super.buttonRClick();

                                                        deleteAccessKey(user.userName, ak.accessKeyId);
                                                    }
                                                });
                                                dialog.show();
                                                break;
                                        }
                                    }
                                }).showMenu();
                            }
                        });
                        // The same case-insensitive check as the menu, so the row's badge and the
                        // offered action always agree.
                        if ("Active".equalsIgnoreCase(ak.status)) {
                            enableLayout.setVisibility(View.VISIBLE);
                            disableLayout.setVisibility(View.GONE);
                        } else {
                            enableLayout.setVisibility(View.GONE);
                            disableLayout.setVisibility(View.VISIBLE);
                        }
                        // Each row fills the width and wraps its height.
                        akListLayout.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // A 1-pixel-high divider in the border colour, added after every row
                        // including the last.
                        View pad = new View(getContext());
                        pad.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.border_bold));
                        akListLayout.addView(pad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    }
                }
            } else {
                // The empty-state hint, shown only when the list loaded with zero keys.
                TextView hintText = new TextView(getContext());
                hintText.setText(getString(R.string.ram_create_key_hint));
                hintText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_subtlest));
                hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                hintText.setGravity(Gravity.CENTER_VERTICAL);
                hintText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                // 50dp tall with 16dp side padding, converted to pixels with the current display
                // density.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
                int paddig = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                hintText.setPadding(paddig, 0, paddig, 0);
                akListLayout.addView(hintText, params);
            }
        }
    }

    /**
     * Creates a new key for userName. On success the returned key is appended to the local list
     * instead of reloading the whole list.
     */
    public final void createAccessKey(String userName) {
        CreateAccessKey createAccessKey = new CreateAccessKey(userName);
        CommonOneConsoleRequest createAccessKey01 = new CommonOneConsoleRequest(
                createAccessKey.product(),
                createAccessKey.apiName(),
                null,
                createAccessKey.buildJsonParams());
        // DefaultCallback is given the host activity and a waiting message string. Every write
        // action in this class uses the same pattern.
        Mercury.getInstance().fetchData(createAccessKey01, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CreateAccessKeyResult>>(hostActivity, null, getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(getString(R.string.ram_create_ak_fail) + ":" + exception.getMessage(), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CreateAccessKeyResult> result) {
                super.onSuccess(result);

                // A success without a key in the response shows no toast and leaves the list
                // unchanged.
                if (result != null && result.data != null && result.data.accessKey != null) {
                    addAccessKey(result.data.accessKey);
                    AliyunUI.showNewToast(getString(R.string.ram_create_ak_success), 1);
                }
            }
        });
    }

    /**
     * Lazily creates the list so a key can be added even if the initial load never stored one. The
     * rows are then rebuilt.
     */
    public final void addAccessKey(RamAccessKey accessKey) {
        if (accessKeys == null) accessKeys = new ArrayList<RamAccessKey>();
        accessKeys.add(accessKey);
        refreshAccessKeyList();
    }

    /**
     * Deletes one key on the server. On success the matching local entry is removed without
     * checking the response body.
     */
    public final void deleteAccessKey(String userName, final String accessKeyId) {
        DeleteAccessKey deleteAccessKey = new DeleteAccessKey(userName, accessKeyId);
        CommonOneConsoleRequest deleteAccessKey01 = new CommonOneConsoleRequest(
                deleteAccessKey.product(),
                deleteAccessKey.apiName(),
                null,
                deleteAccessKey.buildJsonParams());
        Mercury.getInstance().fetchData(deleteAccessKey01, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CommonResult>>(hostActivity, null, getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(getString(R.string.ram_delete_ak_fail) + ":" + exception.getMessage(), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                super.onSuccess(result);
                // The deleted id is taken from the captured parameter, not from the response.
                removeAccessKey(accessKeyId);
                AliyunUI.showNewToast(getString(R.string.ram_delete_ak_success), 1);
            }
        });
    }

    /**
     * Removes the first entry whose id matches, ignoring case, and then redraws.
     */
    public final void removeAccessKey(String accessKeyId) {
        // accessKeys must be non-null. It is filled by the time a row, and so a delete, exists.
        for (RamAccessKey ak : accessKeys) {
            if (ak != null) {
                if (accessKeyId.equalsIgnoreCase(ak.accessKeyId)) {
                    // Breaking right after the removal matters: a for-each loop that continued
                    // over an ArrayList after a structural change would throw
                    // ConcurrentModificationException on its next step.
                    accessKeys.remove(ak);
                    break;
                }
            }
        }
        refreshAccessKeyList();
    }

    /**
     * Switches one key between enabled and disabled. On success the local status is patched so the
     * badge and menu update without a reload.
     */
    public final void updateAccessKeyStatus(String userName, final String accessKeyId, boolean enable) {
        // The same literal "Active" is compared against by the row rendering, so an enabled key
        // shows as active right away.
        final String status = enable ? "Active" : "Inactive";
        UpdateAccessKey updateAccessKey = new UpdateAccessKey(userName, accessKeyId, status);
        CommonOneConsoleRequest updateAccessKey01 = new CommonOneConsoleRequest(
                updateAccessKey.product(),
                updateAccessKey.apiName(),
                null,
                updateAccessKey.buildJsonParams());
        Mercury.getInstance().fetchData(updateAccessKey01, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CommonResult>>(hostActivity, null, getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                AliyunUI.showNewToast(getString(R.string.ram_update_ak_fail) + ":" + exception.getMessage(), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                super.onSuccess(result);
                // The captured status string is what gets stored, for example "Inactive" after a
                // confirmed Disable.
                setLocalAccessKeyStatus(accessKeyId, status);
                AliyunUI.showNewToast(getString(R.string.ram_update_ak_success), 1);
            }
        });
    }

    /**
     * Finds the first key with a matching id (case-insensitive), overwrites its status, and then
     * rebuilds all rows. An unknown id changes nothing, but the rows are still redrawn.
     */
    public final void setLocalAccessKeyStatus(String accessKeyId, String status) {
        // Breaking on the first match means duplicate ids beyond the first are left unchanged.
        for (RamAccessKey ak : accessKeys) {
            if (ak != null) {
                if (accessKeyId.equalsIgnoreCase(ak.accessKeyId)) {
                    ak.status = status;
                    break;
                }
            }
        }
        refreshAccessKeyList();
    }

    /**
     * Closes web login for the user. It is called only from the confirmed OK of the switch-off
     * dialog.
     */
    public final void deleteLoginProfile(String userName) {
        DeleteLoginProfile deleteLoginProfile = new DeleteLoginProfile(userName);
        CommonOneConsoleRequest deleteLoginProfile01 = new CommonOneConsoleRequest(
                deleteLoginProfile.product(),
                deleteLoginProfile.apiName(),
                null,
                deleteLoginProfile.buildJsonParams());
        Mercury.getInstance().fetchData(deleteLoginProfile01, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CommonResult>>(hostActivity, null, getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);
                // The user turned the switch off before confirming, so a failed close turns it
                // back on.
                webSwitch.setChecked(true);
                AliyunUI.showNewToast(getString(R.string.ram_close_web_fail) + ":" + exception.getMessage(), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                super.onSuccess(result);

                // The profile is cleared and the layouts are switched. The switch was already
                // unchecked by the user before the confirmation.
                loginProfile = null;
                controlLayout.setVisibility(View.GONE);
                closeLayout.setVisibility(View.VISIBLE);

                AliyunUI.showNewToast(getString(R.string.ram_close_web_success), 1);
            }
        });
    }

    /**
     * Unbinds the user's MFA device. It is sent only after the uncheck confirmation, so the open
     * toggle already shows unchecked while the request runs.
     */
    public final void unbindMfaDevice(String userName) {
        UnbindMFADevice unbindMFADevice = new UnbindMFADevice(userName);
        CommonOneConsoleRequest unbindMFADevice01 = new CommonOneConsoleRequest(
                unbindMFADevice.product(),
                unbindMFADevice.apiName(),
                null,
                unbindMFADevice.buildJsonParams());
        Mercury.getInstance().fetchData(unbindMFADevice01, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<UnbindMFADeviceResult>>(hostActivity, null, getString(R.string.ram_unbind_mfa_device_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);

                // A failed unbind restores the checked state. The uncheck listener ignores this
                // change.
                mfaOpenInput.setChecked(true);
                AliyunUI.showNewToast(getString(R.string.ram_unbind_mfa_device_fail) + ":" + exception.getMessage(), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<UnbindMFADeviceResult> result) {
                super.onSuccess(result);

                // Success swaps the MFA rows directly; loadMfaInfo is not called again.
                mfaOpenInput.setVisibility(View.GONE);
                mfaCloseItem.setVisibility(View.VISIBLE);

                AliyunUI.showNewToast(getString(R.string.ram_unbind_mfa_device_success), 1);
            }
        });
    }

    /**
     * Exactly one of resetPassword and bindMfa is non-null in this class's calls. The non-null one
     * marks which toggle this request concerns, and only that toggle is corrected afterwards.
     */
    private void updateLoginProfile(String userName, String password, final Boolean resetPassword, final Boolean bindMfa) {
        UpdateLoginProfile updateLoginProfile = new UpdateLoginProfile(userName, password, resetPassword, bindMfa);
        CommonOneConsoleRequest updateLoginProfile01 = new CommonOneConsoleRequest(
                updateLoginProfile.product(),
                updateLoginProfile.apiName(),
                null,
                updateLoginProfile.buildJsonParams());
        Mercury.getInstance().fetchData(updateLoginProfile01, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<CommonResult>>(hostActivity, null, getString(R.string.msg_waiting)) {
            @Override
            public void onException(HandlerException exception) {
                super.onException(exception);

                // On an exception, the toggle the user just flipped is inverted back to the value
                // the server still holds. For example, a reset toggle tapped from off to on
                // returns to off.
                if (resetPassword != null) {
                    resetPasswordInput.setChecked(!resetPasswordInput.isChecked());
                }
                if (bindMfa != null) {
                    mfaBindInput.setChecked(!mfaBindInput.isChecked());
                }
                AliyunUI.showNewToast(getString(R.string.ram_reset_password_fail) + ":" + exception.getMessage(), 2);
            }

            @Override
            public void onSuccess(CommonOneConsoleResult<CommonResult> result) {
                super.onSuccess(result);

                // A non-empty requestId is taken as proof the update applied. The sent value is
                // then written to the toggle, which normally already shows it.
                if (result != null && result.data != null && !TextUtils.isEmpty(result.data.requestId)) {
                    if (resetPassword != null) {
                        resetPasswordInput.setChecked(resetPassword);
                    }
                    if (bindMfa != null) {
                        mfaBindInput.setChecked(bindMfa);
                    }
                    AliyunUI.showNewToast(getString(R.string.ram_reset_password_success), 1);
                } else {
                    AliyunUI.showNewToast(getString(R.string.ram_reset_password_fail), 2);
                }
            }
        });
    }

}
