/*
 * Shows a screen where the user picks between following the system's night mode and a manual light
 * or dark choice, and applies the choice only after confirming it. onCreate draws the header,
 * loads the stored flags into an "Old" and a "Cur" pair, then binds views and listeners. Taps only
 * change the "Cur" fields and the on-screen selection. The header back button, system back and the
 * save button all go through doubleCheckExit, which compares "Cur" with "Old" and either finishes
 * or asks for confirmation. Confirming writes both flags through DarkModeUtil and restarts the
 * app.
 */
package com.alibaba.aliyun.biz.home.mine.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.DarkModeUtil;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader2;
import com.alibaba.aliyun.widget.SwitchButton;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.HashMap;

@Route(name = "外观设置", path = "/settings/uiStyle")
public class DarkModeSettingActivity extends AliyunBaseActivity {

    private SwitchButton switchButton;
    private ViewGroup selectLayout;
    private ConstraintLayout lightLayout;
    private ConstraintLayout darkLayout;
    private ImageView btnLight;
    private ImageView btnDark;
    private TextView saveSetting;

    /**
     * The Old values are read once when the screen opens; the Cur values hold unsaved edits, and
     * comparing the two decides whether leaving needs confirmation.
     */
    private boolean isFollowSysOld, isFollowSysCur;    //跟随系统开关
    private boolean isDarkOld, isDarkCur;             //手动深浅色

    /**
     * Passed back into CommonDialog.create, so later prompts hand the previous dialog to it.
     */
    private CommonDialog mDialog;    //二次确认弹框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dark_mode_setting);

        renderHeader();
        // Must run before initView, which reads the Old flags to draw the first state.
        getOldUISetting();
        initView();
    }

    private void getOldUISetting() {
        isFollowSysOld = DarkModeUtil.getSystemMode();
        isFollowSysCur = isFollowSysOld;

        isDarkOld = DarkModeUtil.getDarkMode();
        isDarkCur = isDarkOld;
    }

    private void renderHeader() {
        // header
        KAliyunHeader2 mHeader = (KAliyunHeader2) findViewById(R.id.header);
        mHeader.setTitle(getString(R.string.appearance));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doubleCheckExit(true);
            }
        });
    }

    //跟随系统
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            int uiMode = newConfig.uiMode;
            int currentNightMode = uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // Reads the stored setting, not isFollowSysCur, so an unsaved toggle on this screen
            // does not change this behaviour. Night values other than YES or NO fall to default
            // and do nothing, and any exception is printed and swallowed.
            if (!DarkModeUtil.getSystemMode()) {
                return;
            }
            switch (currentNightMode) {
                case Configuration.UI_MODE_NIGHT_YES:
                    //切换到深色模式;
                    recreate();
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    //切换到浅色模式
                    recreate();
                    break;
                default:
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void initView() {
        switchButton = findViewById(R.id.switch_follow_sys);
        selectLayout = findViewById(R.id.select_manual_layout);
        lightLayout = findViewById(R.id.light_layout);
        darkLayout = findViewById(R.id.dark_layout);
        btnLight = findViewById(R.id.btn_light);
        btnDark = findViewById(R.id.btn_dark);
        saveSetting = findViewById(R.id.save_setting);

        //初始化显示状态，注册点击事件
        settingFollowSystem(isFollowSysOld);
        settingDarkMode(isDarkOld);

        darkLayout.setOnClickListener(view -> {
            isDarkCur = true;
            settingDarkMode(true);
        });

        lightLayout.setOnClickListener(view -> {
            isDarkCur = false;
            settingDarkMode(false);
        });

        // Only the Cur flag and the visibility of the manual choices change here; nothing is
        // stored until the dialog is confirmed.
        switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isFollowSysCur = isChecked;
            settingFollowSystem(isChecked);
        });

        saveSetting.setOnClickListener(view -> {
            doubleCheckExit(false);
        });
    }

    @Override
    public void onBackPressed() {
        doubleCheckExit(true);
    }

    /**
     * When follow-system is on in both Old and Cur, a changed dark flag is ignored because the
     * manual choice is hidden. Example: follow Old=false, Cur=false, dark Old=false, Cur=true
     * shows the dialog. Follow Old=true, Cur=true, dark Old=false, Cur=true finishes at once.
     */
    private void doubleCheckExit(Boolean isWithTitle) {
        if (isFollowSysOld != isFollowSysCur) {
            showCommonDialog(isWithTitle);
        } else {
            if (!isFollowSysCur) {
                if (isDarkOld != isDarkCur) {
                    showCommonDialog(isWithTitle);
                    return;
                }
            }
            finish();
        }
    }

    //是否跟随系统 未开启则展示手动深浅设置
    private void settingFollowSystem(boolean isFollowSystem) {
        // Returns before initView has bound the views, so calling this early only skips the
        // drawing.
        if (null == switchButton || null == selectLayout) {
            return;
        }

        if (isFollowSystem) {
            switchButton.setChecked(true);
            selectLayout.setVisibility(View.GONE);
            //埋点
            TrackUtils.count("UIStyle", "Setting", new HashMap<String, String>() {
                {
                    put("item", "followSystem");
                }
            });
        } else {
            switchButton.setChecked(false);
            selectLayout.setVisibility(View.VISIBLE);
        }
    }

    //手动深浅选择
    private void settingDarkMode(Boolean isDark) {
        if (null == btnDark || null == btnLight) {
            return;
        }
        if (isDark) {
            btnDark.setImageResource(R.drawable.ui_style_finish);
            btnDark.setBackgroundResource(R.drawable.bg_ui_setting_sellected);
            btnLight.setImageResource(0);
            btnLight.setBackgroundResource(R.drawable.bg_ui_setting_unsellected);
        } else {
            btnLight.setImageResource(R.drawable.ui_style_finish);
            btnLight.setBackgroundResource(R.drawable.bg_ui_setting_sellected);
            btnDark.setImageResource(0);
            btnDark.setBackgroundResource(R.drawable.bg_ui_setting_unsellected);
        }

        //埋点
        TrackUtils.count("UIStyle", "Setting", new HashMap<String, String>() {
            {
                put("item", isDark?"dark":"light");
            }
        });
    }

    //通用对话框：二次确认弹框
    private void showCommonDialog(boolean isWithTitle) {
        // isWithTitle is true on the back paths and false from the save button, so only a back
        // exit shows a title.
        mDialog = CommonDialog.create(this, mDialog, (isWithTitle ? getString(R.string.save_dark_mode_title) : null),
                getString(R.string.save_dark_mode_operation_tip), getString(R.string.dialog_cancel), null,
                getString(R.string.confirm), new CommonDialog.DialogListener() {
            @Override
            public void buttonRClick() {
                super.buttonRClick();
                //埋点
                TrackUtils.count("UIStyle", "Setting", new HashMap<String, String>() {
                    {
                        put("item", isFollowSysCur ? "followSystem" : (isDarkCur ? "dark":"light"));
                    }
                });

                // Both flags are written even when following the system, so the manual choice is
                // kept for when follow-system is turned off. The app is then restarted from this
                // activity.
                DarkModeUtil.setSystemMode(isFollowSysCur);
                DarkModeUtil.setDarkMode(isDarkCur);
                DarkModeUtil.restartApp(DarkModeSettingActivity.this);
            }

            @Override
            public void buttonLClick() {
                super.buttonLClick();
                // On a back exit, cancelling discards the edits and leaves the screen; from the
                // save button, cancelling keeps the user on the screen.
                if (isWithTitle) {
                    finish();
                }
            }
        });
        mDialog.show();
    }
}
