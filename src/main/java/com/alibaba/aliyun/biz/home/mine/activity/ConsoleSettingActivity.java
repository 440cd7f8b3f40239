/*
 * Settings screen with two switches. The pure-mode switch starts from the cached app_pure_mode
 * flag. Turning it on asks for confirmation and then broadcasts pure_mode=true on the event bus,
 * and cancelling puts the switch back off; turning it off broadcasts false at once with a toast.
 * The system-WebView switch starts from app_system_webview_mode and asks for confirmation in both
 * directions: confirming writes the new value to the cache, and cancelling flips the switch back.
 * This screen writes only the WebView flag to the cache.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.event.bus.BusMessage;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.ToastUtils;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.SwitchButton;
import com.alibaba.android.acache.core.CacheManager;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/mine/console", name = "运维设置")
public class ConsoleSettingActivity extends AliyunBaseActivity {

    private SwitchButton switchButton;
    /**
     * One dialog field is shared by both switches, and each create call receives the previous
     * instance.
     */
    private CommonDialog mDialog;
    private SwitchButton switchWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_console_setting);
        renderHeader();
        initView();
    }

    private void renderHeader() {
        KAliyunHeader2 header = (KAliyunHeader2) findViewById(R.id.aliyun_header);
        header.setTitle(getString(R.string.console_setting));
        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConsoleSettingActivity.this.finish();
            }
        });
    }

    private void initView() {
        switchButton = (SwitchButton) findViewById(R.id.switch_console);
        // A missing key defaults to false; parseBoolean treats any value other than true (ignoring
        // case) as false.
        boolean status = Boolean.parseBoolean(CacheManager.getInstance().get(
                "app_pure_mode", "false"));
        switchButton.setChecked(status);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean checked) {
                if (checked) {
                    showPureCommonDialog();
                } else {
                    sendPureConsoleBroadcast(false);
                    ToastUtils.showToast(getString(R.string.had_close_pure_mode));
                }
            }
        });

        switchWebView = (SwitchButton) findViewById(R.id.switch_webview);
        boolean webViewStatus = Boolean.parseBoolean(CacheManager.getInstance().get(
                "app_system_webview_mode", "false"));
        switchWebView.setChecked(webViewStatus);
        // Both directions go through the dialog, with checked telling it which texts to show and
        // which value to save.
        switchWebView.setOnCheckedChangeListener((view, checked) -> showWebViewCommonDialog(checked));
    }

    private void showPureCommonDialog() {
        String title = getString(R.string.open_pure_console_mode_dialog_title);
        String detail = getString(R.string.open_pure_console_mode_dialog_detail);
        String cancel = getString(R.string.cancel);
        String confirm = getString(R.string.sure_to_open);

        mDialog = CommonDialog.create(ConsoleSettingActivity.this, mDialog,
                title, detail, cancel, null, confirm, new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        sendPureConsoleBroadcast(true);
                        TrackUtils.count("Setting", "EasyOp");
                        ToastUtils.showToast(getString(R.string.had_open_pure_mode));
                    }

                    @Override
                    public void buttonLClick() {
                        super.buttonLClick();
                        // Cancel puts the switch back off, because the switch had already flipped
                        // on before the dialog opened.
                        switchButton.setChecked(false);
                    }
                });
        mDialog.show();
    }

    private void showWebViewCommonDialog(boolean opened) {
        // opened picks the open or close variant of the title, detail and confirm text; for
        // example, turning the switch off shows the close title with a sure-to-close button.
        String title = getString(opened ? R.string.open_system_webview_mode_dialog_title : R.string.close_system_webview_mode_dialog_title);
        String detail = getString(opened ? R.string.open_system_webview_mode_dialog_detail : R.string.close_system_webview_mode_dialog_detail);
        String cancel = getString(R.string.cancel);
        String confirm = getString(opened ? R.string.sure_to_open : R.string.sure_to_close);

        mDialog = CommonDialog.create(ConsoleSettingActivity.this, mDialog,
                title, detail, cancel, null, confirm, new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        super.buttonRClick();
                        setSystemWebView(opened);
                    }

                    @Override
                    public void buttonLClick() {
                        super.buttonLClick();
                        // Restores the position the switch had before the tap.
                        switchWebView.setChecked(!opened);
                    }
                });
        mDialog.show();
    }

    private void sendPureConsoleBroadcast(boolean enable) {
        Map<String, Object> data = new HashMap<>();
        // Carries enable as a boolean under the key pure_mode, in a message with the same name.
        data.put("pure_mode", enable);
        EventBus.getInstance().send(
                ConsoleSettingActivity.this, new BusMessage("pure_mode", data));
    }

    private void setSystemWebView(boolean opened) {
        // Stored as the string true or false, the form that initView parses back with
        // parseBoolean.
        CacheManager.getInstance().set("app_system_webview_mode", opened ? "true" : "false");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
