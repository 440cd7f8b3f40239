/*
 * Shows a bottom-anchored, screen-wide dialog with two ways to send feedback about a screenshot.
 * Each way opens a Weex page through WXPageActivity, adding the product and the screenshot path as
 * query parameters. initView inflates the layout, shows or hides the first entry based on a cached
 * flag, and wires the close and action buttons. Each action first checks login, then finds a
 * product pair in the cached "screenshot_dict" map by testing whether the lower-cased Activity
 * class name contains a key, and falls back to a "default" pair. The context must be an Activity.
 */
package com.alibaba.aliyun.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.net.URLEncoder;
import java.util.Map;

public class ScreenShotFeedbackView extends Dialog {

    public ImageView closeView;
    public MainButton lingtingButton;
    public MainButton workorderButton;
    public Activity activity;
    /**
     * Parameters are appended starting with '&', so these cached base URLs need to already carry a
     * query part.
     */
    public String workorderUrl;
    public String lingtingUrl;
    /**
     * Set only by the path constructor and URL-encoded into every launched page address.
     */
    public String screenshotPath;

    public ScreenShotFeedbackView(@NonNull Context context, String screenshotPath) {
        super(context, R.style.Theme_Top_PopDown);
        this.screenshotPath = screenshotPath;
        initView(context);
    }

    /**
     * Uses the same theme as the other constructor whatever style is given, and leaves
     * screenshotPath unset.
     */
    public ScreenShotFeedbackView(@NonNull Context context, @StyleRes int style) {
        super(context, R.style.Theme_Top_PopDown);
        initView(context);
    }

    // 初始化视图等内容
    public final void initView(Context context) {
        // The cast means a non-Activity context throws ClassCastException here.
        this.activity = (Activity) context;
        Window dialogWindow = this.getWindow();
        // Window features have to be requested before setContentView below, or Android throws.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.setGravity(Gravity.BOTTOM);  //显示在底部
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Sets the dialog width to the display width in pixels, so the bottom panel spans the
        // screen.
        lp.width = d.getWidth(); //宽度充满屏幕
        dialogWindow.setAttributes(lp);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_screen_shot_feedback, null);
        setContentView(view);

        closeView = findViewById(R.id.close);
        lingtingButton = findViewById(R.id.lingting_confirm);
        workorderButton = findViewById(R.id.gongdan_confirm);
        // 灵听入口开关，默认打开
        if (Boolean.valueOf(CacheUtils.app.getString("screenShot:lingting", "true"))) {
            findViewById(R.id.lingting).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.lingting).setVisibility(View.GONE);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenShotFeedbackView.this.dismiss();
            }
        });

        lingtingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Feedback", "Connect");
                // When not logged in, this only starts login; the user taps again afterwards.
                AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                if (accountService.isLogin()) {
                    try {
                        // Each dictionary value is cast to a JSONArray of [product, product_name];
                        // a wrong type, a short array or an encoding error ends in the catch and
                        // shows the toast. A null dictionary does nothing.
                        JSONObject dict = (JSONObject) CacheUtils.app.getObject("screenshot_dict", JSONObject.class);
                        if (dict != null) {
                            String className = activity.getClass().getName();
                            if (!TextUtils.isEmpty(className)) {
                                // 遍历类目配置，匹配当前页面
                                for (Map.Entry<String, Object> entry : dict.entrySet()) {
                                    // Example: key "detail" matches "com.example.DetailActivity",
                                    // because the lower-cased name "com.example.detailactivity"
                                    // contains it. A key with capitals can never match. The first
                                    // match in the map's iteration order wins, and the return
                                    // skips the default.
                                    if (className.toLowerCase().contains(entry.getKey())) {
                                        // 取到相应的key，开始处理
                                        String product = (String) ((JSONArray) entry.getValue()).get(0);
                                        String product_name = (String) ((JSONArray) entry.getValue()).get(1);
                                        WXPageActivity.launch(activity, lingtingUrl + "&product=" + URLEncoder.encode(product, "UTF-8") + "&product_name=" + URLEncoder.encode(product_name, "UTF-8") + "&screenshot=" + URLEncoder.encode(screenshotPath, "UTF-8"));
                                        ScreenShotFeedbackView.this.dismiss();
                                        return;
                                    }
                                }
                                // 没有匹配上，采用默认值
                                JSONArray defaltValue = (JSONArray) dict.get("default");
                                if (defaltValue != null && defaltValue.size() == 2) {
                                    String product = (String) defaltValue.get(0);
                                    String product_name = (String) defaltValue.get(1);
                                    WXPageActivity.launch(activity, lingtingUrl + "&product=" + URLEncoder.encode(product, "UTF-8") + "&product_name=" + URLEncoder.encode(product_name, "UTF-8") + "&screenshot=" + URLEncoder.encode(screenshotPath, "UTF-8"));
                                    ScreenShotFeedbackView.this.dismiss();
                                }
                            } else {
                                // An empty class name falls back to the fixed product "app".
                                WXPageActivity.launch(activity, lingtingUrl + "&product=app&product_name=" + URLEncoder.encode("示例APP", "UTF-8") + "&screenshot=" + URLEncoder.encode(screenshotPath, "UTF-8"));
                                ScreenShotFeedbackView.this.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        // 出错，直接弹个Toast提示
                        AliyunUI.showNewToast("产品类目错误", 2);
                    }
                } else {
                    accountService.login();
                }
            }
        });

        workorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.count("Feedback", "Workorder");
                AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                if (accountService.isLogin()) {
                    Map<String, JSONArray> dict;
                    // This handler reads the dictionary as a raw string and parses it into
                    // Map<String, JSONArray>. A missing value skips everything silently, with no
                    // toast.
                    String value = CacheUtils.app.getString("screenshot_dict", null);
                    if (value != null) {
                        try {
                            String classNameFeedback = activity.getClass().getName();
                            if (!TextUtils.isEmpty(classNameFeedback)) {
                                dict = JSON.parseObject(value, new TypeReference<Map<String, JSONArray>>() {
                                });
                                if (dict != null) {
                                    // 遍历类目配置，匹配当前页面
                                    for (Map.Entry<String, JSONArray> entry : dict.entrySet()) {
                                        // Same matching rule as the other handler: a lower-cased
                                        // substring test, with the first match winning.
                                        if (classNameFeedback.toLowerCase().contains(entry.getKey())) {
                                            // 取到相应的key，开始处理
                                            String product = (String) entry.getValue().get(0);
                                            String product_name = (String) entry.getValue().get(1);
                                            WXPageActivity.launch(activity, workorderUrl + "&product=" + URLEncoder.encode(product, "UTF-8") + "&product_name=" + URLEncoder.encode(product_name, "UTF-8") + "&screenshot=" + URLEncoder.encode(screenshotPath, "UTF-8"));
                                            ScreenShotFeedbackView.this.dismiss();
                                            return;
                                        }
                                    }
                                    // 没有匹配上，采用默认值
                                    JSONArray defaltValueFeedback = dict.get("default");
                                    // As before, only a two-element default launches; anything
                                    // else leaves the dialog open.
                                    if (defaltValueFeedback != null && defaltValueFeedback.size() == 2) {
                                        String product = (String) defaltValueFeedback.get(0);
                                        String product_name = (String) defaltValueFeedback.get(1);
                                        WXPageActivity.launch(activity, workorderUrl + "&product=" + URLEncoder.encode(product, "UTF-8") + "&product_name=" + URLEncoder.encode(product_name, "UTF-8") + "&screenshot=" + URLEncoder.encode(screenshotPath, "UTF-8"));
                                        ScreenShotFeedbackView.this.dismiss();
                                    }
                                } else {
                                    // Fallback for an empty class name, built on workorderUrl
                                    // instead of lingtingUrl.
                                    WXPageActivity.launch(activity, workorderUrl + "&product=app&product_name=" + URLEncoder.encode("示例APP", "UTF-8") + "&screenshot=" + URLEncoder.encode(screenshotPath, "UTF-8"));
                                    ScreenShotFeedbackView.this.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            // 出错，直接弹个Toast提示
                            AliyunUI.showNewToast("产品类目错误", 2);
                        }
                    }
                } else {
                    accountService.login();
                }
            }
        });

        // Assigned after the listeners are attached; the handlers read these fields when clicked,
        // so they see these values.
        workorderUrl = CacheUtils.app.getString("workorder_url", "");
        lingtingUrl = CacheUtils.app.getString("lingting_url", "");
    }
}
