/*
 * Provides one screen that either creates a new RAM user or edits an existing one, depending on
 * whether a user arrived in the launching intent. In create mode, the form fills a fresh RamUser
 * and passes it to the next configuration screen. In edit mode, the form is prefilled, and saving
 * sends an update request and then announces the result on the event bus. Phone numbers are kept
 * as "code-number": they are split when loaded and rebuilt from the country picker text when
 * saved. validateInput guards both save paths, and text watchers on the two name fields switch the
 * confirm buttons on and off.
 */
package com.alibaba.aliyun.ram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.base.event.bus.Receiver;
import com.alibaba.aliyun.ram.entity.RamUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.request.UpdateUser;
import com.alibaba.aliyun.ram.oneconsoleAPI.response.UpdateUserResult;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.listitem.List_3;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.text.CheckUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Route(path = "/ram/user/create", extras = -2147483647)
public class RamUserEditActivity extends AliyunBaseActivity {
    /**
     * Stays null only until initView runs; a null value there selects create mode, which then
     * replaces it with an empty RamUser so later code can always dereference it.
     */
    public RamUser user = null;
    public RelativeLayout headerLayout;
    public TextView cancelButton;
    public TextView okButton;

    public AliyunHeader header;
    public List_1 nameView;
    public List_3 webSwitch;
    public TextView optionTitle;
    public List_1 displayNameView;
    public List_1 emailView;
    public List_1 phoneView;
    public List_3 countryCodeView;
    public List_1 commentView;
    public LinearLayout panelLayout;
    public MainButton nextButton;

    /**
     * Holds the last confirmation dialog so that each cancel click passes it back to
     * CommonDialog.create along with the new content.
     */
    public CommonDialog dialog;
    /**
     * Maps each country label to its dialing code; it is loaded in initCountryPicker and read by
     * the picker, the default-code lookup and the edit-mode phone prefill.
     */
    public Map<String, String> countryMap;
    /**
     * Built lazily on the first click of the country row and then reused for every later click.
     */
    public OptionsPickerView<String> pickerView;

    /**
     * Puts the user under "user_", which onCreate reads back; an intent that arrives without this
     * extra, as through the route path, yields a null user and therefore create mode.
     */
    public static void launch(Activity activity, RamUser user) {
        Intent intent = new Intent(activity, RamUserEditActivity.class);
        intent.putExtra("user_", user);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves user null, and initView treats that as a request to create a
            // user.
            user = intent.getParcelableExtra("user_");
        }
        setContentView(R.layout.activity_ram_user_edit);
        headerLayout = (RelativeLayout)findViewById(R.id.header_layout);
        cancelButton = (TextView)findViewById(R.id.cancel);
        okButton = (TextView)findViewById(R.id.ok);
        header = (AliyunHeader) findViewById(R.id.header);
        nameView = (List_1) findViewById(R.id.name);
        webSwitch = (List_3) findViewById(R.id.web_switch);
        optionTitle = (TextView) findViewById(R.id.option_title);
        displayNameView = (List_1) findViewById(R.id.display);
        emailView = (List_1) findViewById(R.id.email);
        phoneView = (List_1) findViewById(R.id.phone);
        countryCodeView = (List_3) findViewById(R.id.country_code);
        commentView = (List_1) findViewById(R.id.comment);
        panelLayout = (LinearLayout)findViewById(R.id.pannel);
        nextButton = (MainButton)findViewById(R.id.next);
        // Must run after every findViewById above, because initView configures all of these views
        // and reads the country map it loads.
        initView();

        // Both receivers are tagged with the class name, so the single unregist call in onDestroy
        // removes both of them.
        Bus.getInstance().regist(this, "ram_create_user_finished", new Receiver(RamUserEditActivity.class.getName()) {

            @Override
            public void onReceiver(Map<String, Object> filter, Bundle extras) {
                finish();
            }
        });

        // Updates the login profile held on the in-progress user, which a later screen set up, and
        // shows whether web login is on by checking whether the profile is null.
        Bus.getInstance().regist(this, "ram_refresh_user_login_profile", new Receiver(RamUserEditActivity.class.getName()) {
            @Override
            public void onReceiver(Map<String, Object> filter, Bundle extras) {
                if (extras != null) {
                    user.loginProfile = extras.getParcelable("profile_");
                    if (user.loginProfile != null) {
                        webSwitch.setContent(getString(R.string.ram_open_web));
                    } else {
                        webSwitch.setContent(getString(R.string.ram_close_web));
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        Bus.getInstance().unregist(this, RamUserEditActivity.class.getName());
        super.onDestroy();
    }

    private void hideSoftwareKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the country row's window token, so the keyboard closes before the picker opens over
        // the form.
        imm.hideSoftInputFromWindow(countryCodeView.getWindowToken(), 0);
    }

    private void initView() {
        // Runs first because both branches below may call setDefaultCountryCode or iterate
        // countryMap, and both of those need the map loaded.
        initCountryPicker();
        if (user == null) {
            user = new RamUser();
            // Create mode shows the full header with a back button, while edit mode below shows
            // the layout with separate cancel and OK texts instead.
            header.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            header.showLeft();
            header.setTitle(getString(R.string.ram_create_user_title));
            header.setLeftButtonClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Asks for confirmation before leaving; only the right-hand (OK) button
                    // finishes the activity.
                    dialog = CommonDialog.create(RamUserEditActivity.this, dialog, getString(R.string.ram_cancel_create_user),
                            getString(R.string.ram_cancel_create_user_content), getString(R.string.action_cancel), null,
                            getString(R.string.action_ok), new CommonDialog.DialogListener() {
                                @Override
                                public void buttonRClick() {
                                    super.buttonRClick();
                                    finish();
                                }
                            });
                    dialog.show();
                }
            });
            webSwitch.setVisibility(View.VISIBLE);
            webSwitch.setContent(getString(R.string.ram_close_web));
            webSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the same user object, whose login profile later comes back through
                    // the "ram_refresh_user_login_profile" receiver.
                    RamSettingLoginProfileActivity.launch(RamUserEditActivity.this, user, null, true);
                }
            });
            panelLayout.setVisibility(View.VISIBLE);
            optionTitle.setVisibility(View.VISIBLE);
            setDefaultCountryCode();
            // Stays disabled until the name watchers below see a valid login name together with a
            // valid display name.
            nextButton.setEnabled(false);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateInput() == false) {
                        return;
                    }

                    user.userName = nameView.getContent();
                    user.displayName = displayNameView.getContent();
                    if (!TextUtils.isEmpty(phoneView.getContent())) {
                        // Stores the phone as "code-number", for example code "86" and number
                        // "13800000000" give "86-13800000000"; an empty phone field clears it to
                        // null.
                        user.mobilePhone = extractCountryCode() + "-" + phoneView.getContent();
                    } else {
                        user.mobilePhone = null;
                    }
                    user.email = emailView.getContent();
                    user.comments = commentView.getContent();
                    // Only copies the form into user; nothing is sent to the server here, and the
                    // next screen receives the whole object.
                    RamConfigureUserActivity.launch(RamUserEditActivity.this, user);
                }
            });
        } else {
            header.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validateInput() == false) {
                        return;
                    }
                    String name = nameView.getContent();
                    String displayName = displayNameView.getContent();
                    String phone = null;
                    if (!TextUtils.isEmpty(phoneView.getContent())) {
                        phone = extractCountryCode() + "-" + phoneView.getContent();
                    }
                    String email = emailView.getContent();
                    String comment = commentView.getContent();

                    // Passes the currently stored user name first, followed by the edited values,
                    // so the request can identify the user even when the name field changed.
                    UpdateUser updateUser = new UpdateUser(user.userName, name, displayName, phone, email, comment);
                    CommonOneConsoleRequest request = new CommonOneConsoleRequest(updateUser.product(), updateUser.apiName(), null, updateUser.buildJsonParams());
                    Mercury.getInstance().fetchData(request, Conditions.make(false, false, false), new DefaultCallback<CommonOneConsoleResult<UpdateUserResult>>(RamUserEditActivity.this, null, RamUserEditActivity.this.getString(R.string.msg_waiting)) {
                        @Override
                        public void onSuccess(CommonOneConsoleResult<UpdateUserResult> resp) {
                            super.onSuccess(resp);
                            // The bus message is sent and the screen closed only when the response
                            // carries data; otherwise the screen stays open.
                            if (resp != null && resp.data != null) {
                                Bundle extras = new Bundle();
                                extras.putParcelable("dst_user_", resp.data.user);
                                // user still holds the values from before the edit, because the
                                // edit path never writes the form back into it, so receivers get
                                // both the old and the new version.
                                extras.putParcelable("src_user_", user);
                                Bus.getInstance().send(RamUserEditActivity.this, new Message("ram_update_user", null, extras));
                                finish();
                            }
                        }
                    });
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog = CommonDialog.create(RamUserEditActivity.this, dialog, null,
                            getString(R.string.ram_cancel_edit_user_content), getString(R.string.action_cancel), null,
                            getString(R.string.action_ok), new CommonDialog.DialogListener() {
                                @Override
                                public void buttonRClick() {
                                    super.buttonRClick();
                                    finish();
                                }
                            });
                    dialog.show();
                }
            });

            webSwitch.setVisibility(View.GONE);
            panelLayout.setVisibility(View.GONE);
            optionTitle.setVisibility(View.GONE);
            // A null phone is treated as "", which splits into a single element and so falls into
            // the default-code branch with an empty number.
            List<String> phoneInfo = splitPhoneNumber(user.mobilePhone == null ? "" : user.mobilePhone);
            if (phoneInfo.size() == 1) {
                setDefaultCountryCode();
                phoneView.setContent(phoneInfo.get(0));
            } else {
                boolean found = false;
                // Looks for the country whose code equals the stored prefix; with code "86", the
                // row shows "label(+86)", which extractCountryCode can later parse back to "86".
                Iterator iter = countryMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    if (((String)entry.getValue()).equals(phoneInfo.get(0))) {
                        countryCodeView.setContent((String)entry.getKey() + "(+" + entry.getValue() + ")");
                        found = true;
                        break;
                    }
                }
                // An unknown prefix falls back to the default code, while the number part is kept
                // as it is.
                if (!found) {
                    setDefaultCountryCode();
                }
                phoneView.setContent(phoneInfo.get(1));
            }
            nameView.setContent(user.userName);
            displayNameView.setContent(user.displayName);
            emailView.setContent(user.email);
            commentView.setContent(user.comments);
        }

        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Both watchers apply the same pair of checks, so whichever name field changes,
                // the buttons reflect the validity of both fields.
                if (!isLoginNameValid(editable.toString()) || !isDisplayNameValid(displayNameView.getContent())) {
                    okButton.setEnabled(false);
                    nextButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                    nextButton.setEnabled(true);
                }
            }
        });
        displayNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty display name is valid, so only the login name decides then. Otherwise the
                // display name and the login name must both be valid.
                if (!isDisplayNameValid(editable.toString()) || !isLoginNameValid(nameView.getContent())) {
                    okButton.setEnabled(false);
                    nextButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Requires 1 to 64 characters drawn from letters, digits, '-', '.' and '_'; for example,
     * "dev.ops-1" passes and "dev ops" fails because of the space.
     */
    public final boolean isLoginNameValid(String input) {
        if (TextUtils.isEmpty(input)) {
            return false;
        }
        if (input.length() > 64) {
            return false;
        }
        // The length check above already returns false for anything over 64 characters, so the
        // {1,64} bound here repeats the same limit.
        Pattern pattern = Pattern.compile("[-._a-zA-Z0-9]{1,64}");
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    public final boolean isDisplayNameValid(String input) {
        // Checks length before emptiness, so anything over 128 characters fails; an empty name
        // then passes without going through the pattern.
        if (input.length() > 128) {
            return false;
        }
        if (TextUtils.isEmpty(input)) {
            return true;
        }
        // Allows letters, digits, '_', '.', '@', '-' and characters from one fixed Unicode range,
        // with at least one character required at this point.
        Pattern pattern = Pattern.compile("^[_a-zA-Z0-9\\.@\\-\\u4e00-\\u9fa5]+$");
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    // Splits "code-number" into the country code and the rest of the number
    public final List<String> splitPhoneNumber(String phoneNumber) {
        String[] bits = phoneNumber.split("-");
        List<String> result = new ArrayList<>();
        // With no dash the input comes back whole as one element; "86-".split("-") drops the
        // trailing empty piece, so "86-" also comes back whole.
        if (bits == null || bits.length < 2) {
            result.add(phoneNumber);
        } else {
            result.add(bits[0]);
            String code = null;
            // Joins everything after the first dash back together, so "86-10-1234" gives ["86",
            // "10-1234"].
            for (int i = 1; i < bits.length; i++) {
                if (code == null) {
                    code = bits[i];
                } else {
                    code = code + "-" + bits[i];
                }
            }
            result.add(code);
        }
        return result;
    }

    public final void setDefaultCountryCode() {
        // If the fixed key has no code, "+86" is used; a code stored without a leading '+' gets
        // one, so "86" becomes "+86" before it is put into the string resource.
        String defaultCode = countryMap.get("\u4e2d\u56fd");
        if (TextUtils.isEmpty(defaultCode)) {
            defaultCode = "+86";
        } else if (!defaultCode.startsWith("+")) {
            defaultCode = "+" + defaultCode;
        }
        countryCodeView.setContent(String.format(this.getString(R.string.ram_china_code), defaultCode));
    }

    public final void initCountryPicker() {
        countryMap = RamConsts.getCountryMap();
        countryCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftwareKeyboard();
                // The picker items are built once, in the map's iteration order, so options1
                // indexes the same list that the listener reads.
                if (pickerView == null) {
                    if (countryMap != null && !countryMap.isEmpty()) {
                        final ArrayList<String> items = new ArrayList<>();
                        Iterator iter = countryMap.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            items.add((String)entry.getKey() + "(+" + entry.getValue() + ")");
                        }
                        pickerView = new OptionsPickerView(RamUserEditActivity.this);
                        pickerView.setPicker(items);
                        pickerView.setTitle(getString(R.string.ram_pick_nation_or_region));
                        pickerView.setCyclic(false);
                        pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3) {
                                countryCodeView.setContent(items.get(options1));
                            }
                        });
                    } else {
                        // With a null or empty country map, the click only hides the keyboard and
                        // no picker is ever created.
                        return;
                    }
                }
                pickerView.show();
            }
        });
    }

    // Takes the digits between "+" and the closing bracket, e.g. "...(+86)" gives "86"
    public final String extractCountryCode() {
        String content = countryCodeView.getContent();
        if (!TextUtils.isEmpty(content)) {
            int positionPlus = content.indexOf("+");
            // Without a '+', the method returns "", which validateInput reports as an illegal
            // code; the substring always drops the last character, which is assumed to be the
            // closing bracket.
            if (positionPlus != -1 && positionPlus < content.length()) {
                return content.substring(positionPlus + 1, content.length() - 1);
            }
        }
        return "";
    }

    public final boolean isEmailValid(String email) {
        return CheckUtils.isEmail(email);
    }

    public final boolean isPhoneValid(String phone) {
        // Accepts exactly one dash between two runs of digits: "86-138" matches, but "86-10-1234"
        // or "+86-138" does not.
        Pattern pattern = Pattern.compile("[0-9]{1,}-[0-9]{1,}");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    public final boolean validateInput() {
        String code = extractCountryCode();
        // The country code is checked first, so an empty code blocks saving even when no phone
        // number is entered.
        if (TextUtils.isEmpty(code)) {
            AliyunUI.showNewToast(getString(R.string.ram_illeagle_code), 2);
            return false;
        }
        String phone = code + "-" + phoneView.getContent();
        // The phone check only runs when a number is entered, and it tests the combined
        // "code-number" string instead of the bare number.
        if (!TextUtils.isEmpty(phoneView.getContent()) && !isPhoneValid(phone)) {
            AliyunUI.showNewToast(getString(R.string.ram_illeagle_tel_number), 2);
            return false;
        }

        // An empty login name is rejected here with a message, even though the name watchers also
        // keep the buttons disabled for it.
        if (TextUtils.isEmpty(nameView.getContent())) {
            AliyunUI.showNewToast(getString(R.string.ram_none_null_username), 2);
            return false;
        }

        String email = emailView.getContent();
        // The email is optional; only a non-empty value has to pass CheckUtils.isEmail.
        if (!TextUtils.isEmpty(email) && !isEmailValid(email)) {
            AliyunUI.showNewToast(getString(R.string.ram_illeagle_email), 2);
            return false;
        }

        return true;
    }

}
