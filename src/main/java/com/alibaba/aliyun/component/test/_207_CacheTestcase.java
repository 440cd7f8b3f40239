/*
 * Test entry that lets a tester type a namespace and fetch its v2 configuration through
 * `ViperConfigUtils`. The click builds a small vertical form with an `EditText` and a button and
 * shows it in an `AlertDialog`. The button hands the `EditText` to `sendViperRequest`, which reads
 * the input, rejects an empty value with a toast, and otherwise sends the request. The result text
 * is then shown, or the failure message is toasted.
 */
package com.alibaba.aliyun.component.test;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.testentry.DefaultTestCase;
import com.alibaba.android.testentry.annotation.UITestCase;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.android.utils.viper.ViperConfigUtils;
import com.taobao.tao.log.TLog;

@SuppressWarnings("ALL")
@UITestCase(groupName = "Cache", index = 207, isOn = true)
public class _207_CacheTestcase extends DefaultTestCase {
    @Override
    public String getName() {
        return "Viper拉取测试-normal";
    }

    @Override
    public void onClickDelegate(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(context, 30));
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(UiKitUtils.dp2px(context, 20),UiKitUtils.dp2px(context, 20));

        // The container matches the parent width and is 80dp tall. That fits the 40dp input and
        // the 40dp button stacked vertically and centred horizontally.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(context, 80)));

        EditText nameSpaceEdt = new EditText(context);
        nameSpaceEdt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            UiKitUtils.dp2px(context, 40)));
        nameSpaceEdt.setHint("please enter viper2 namespace");
        linearLayout.addView(nameSpaceEdt);

        Button sendBtn = new Button(context);
        sendBtn.setLayoutParams(new LinearLayout.LayoutParams(UiKitUtils.dp2px(context, 200),UiKitUtils.dp2px(context, 40)));
        sendBtn.setText("Send Request");
        // The lambda holds the `EditText` itself, not its text, so each press sends whatever is
        // typed at that moment.
        sendBtn.setOnClickListener(v -> sendViperRequest(nameSpaceEdt, v));
        linearLayout.addView(sendBtn);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // `show()` builds and displays the dialog in one step. Pressing the custom button does not
        // dismiss it, so several namespaces can be tried in a row.
        builder.setView(linearLayout).show();


    }

    /**
     * Sends a viper request for the namespace typed into the edit text.
     */
    public final void sendViperRequest(EditText nameSpaceEdt, View v) {
        // Surrounding spaces are trimmed: "  app_cfg  " becomes "app_cfg", and input made only of
        // spaces becomes empty and is caught by the check below.
        String nameSpace = nameSpaceEdt.getText().toString().trim();
        if (null == nameSpace || nameSpace.isEmpty()) {
            AliyunUI.showToast("请输入 namespace");
            return;
        }

        ViperConfigUtils.getViperConfigV2Item(nameSpace, new ViperConfigUtils.ViperConfigListener() {
            @Override
            public void onFail(String message) {
                // The failure message from the listener is shown as a toast unchanged.
                AliyunUI.showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                // On success the raw result text is displayed and an error-level log line marks a
                // normal pull, separate from the "init pull" line of the other Viper entry.
                TestLauncher.shouResult(context, result, null);
                TLog.loge("viper", "v2", "normal pull success");

            }
        });


    }


}
