/*
 * Shows the cloud shell web page and adds a row of extra terminal keys that appears while the soft
 * keyboard is up. A global layout listener compares the root height with the web view height to
 * judge whether the keyboard is open, and toggles the row through setExtKeyboardVisible. Below API
 * level 30 (R), showing the row also shrinks the main layout by 70dp after a one-second delay, and
 * hiding it restores the saved height. Each key press is encoded as a small JSON object and sent
 * to the page as a JavaScript event. The ctrl key is a toggle whose state travels in that message.
 */
package com.alibaba.aliyun.biz.products.cloudshell;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.utils.AppUtils;
import com.alibaba.aliyun.windvane.activity.WindvaneALYFragment;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.utils.app.MainLooper;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

@Route(path = "/cloudshell/home")
public class CloudShellActivity extends WindvaneActivity implements View.OnClickListener {
    /**
     * The root view's height is the full window height used in the keyboard check.
     */
    public View rootView;

    public WindvaneALYFragment windvaneFragment;
    // 额外键盘
    public View extKeyboard;
    // esc键
    public View escButton;
    // ctrl键
    public View ctrlButton;
    // -键
    public View lineButton;
    // 粘贴键
    public View pasteButton;
    // /键
    public View slashButton;
    public View tabButton;
    // 上方向键
    public View upButton;
    // 下方向键
    public View downButton;
    // 左方向键
    public View leftButton;
    // 右方向键
    public View rightButton;

    /**
     * Flipped by each ctrl press. It is sent only with ctrl messages, as isHolding, and is shown
     * by the ctrl button's background.
     */
    public boolean ctrlHeld = false;

    // 主布局缩小前的高度，未缩小时为 null
    private Integer mainLayoutOriginalHeight = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged at error level under the base class's tag.
        Log.e("WindvaneActivity", "Activity:(" + this + ") onCreate");

        // These lookups need the content view from getLayoutId to be in place once super.onCreate
        // returns, or the listener calls below fail on null.
        rootView = findViewById(R.id.root);
        extKeyboard = findViewById(R.id.ext_keyboard);
        escButton = findViewById(R.id.button_esc);
        ctrlButton = findViewById(R.id.button_ctrl);
        lineButton = findViewById(R.id.button_line);
        pasteButton = findViewById(R.id.button_paste);
        slashButton = findViewById(R.id.button_slash);
        tabButton = findViewById(R.id.button_tab);
        upButton = findViewById(R.id.button_up);
        downButton = findViewById(R.id.button_down);
        leftButton = findViewById(R.id.button_left);
        rightButton = findViewById(R.id.button_right);

        escButton.setOnClickListener(this);
        ctrlButton.setOnClickListener(this);
        lineButton.setOnClickListener(this);
        pasteButton.setOnClickListener(this);
        slashButton.setOnClickListener(this);
        tabButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Fetched by id from the inflated layout rather than created here.
        windvaneFragment = (WindvaneALYFragment)getSupportFragmentManager().findFragmentById(R.id.windvane_fragment);
        registerKeyboardListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cloudshell;
    }

    @Override
    public ArrayList<Integer> getRouterType() {
        // Double-brace initialization: an anonymous ArrayList subclass holding the single element
        // 0.
        return new ArrayList<Integer>(){{add(0);}};
    }

    /**
     * 更新颜色
     */
    public final void updateCtrlButtonColor() {
        // The button has the primary background while ctrl is held and a white one otherwise.
        if (ctrlHeld) {
            ctrlButton.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_primary));
        } else {
            ctrlButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * 注册键盘监听
     */
    public final void registerKeyboardListener() {
        // 检查界面高度变化，推测是否键盘是否弹起
        getMainLayout().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 键盘弹起
                int heightDiff = rootView.getRootView().getHeight() - getWebView().getHeight();
                // 不同型号的手机区分开处理
                String model = "其它";
                // The label string only selects the threshold: 800 when the navigation bar is
                // shown, 500 otherwise.
                if (AppUtils.isNavigationBarShow(CloudShellActivity.this)) {
                    model = "三星 S6+";
                }
                int valve = model.equals("三星 S6+") ? 800 : 500;
                if (heightDiff > valve) {
                    setExtKeyboardVisible(true);
                } else {
                    setExtKeyboardVisible(false);
                }
            }
        });
    }

    /**
     * 设置显示状态
     */
    public final void setExtKeyboardVisible(boolean visible) {
        // Called on every layout pass, so showing acts only when the row is GONE, which keeps the
        // delayed shrink from being posted repeatedly. Hiding runs each time but restores the
        // height only once.
        if (visible) {
            if (extKeyboard.getVisibility() == View.GONE) {
                extKeyboard.setVisibility(View.VISIBLE);
                // 延迟将主布局高度缩小 70dp
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    // Runs only below API level 30 (R) and is posted on the main looper with a
                    // 1000 ms delay.
                    MainLooper.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips if the row was hidden within that second or the layout is
                            // already shrunk, so 70dp is never taken off twice.
                            if (extKeyboard.getVisibility() != View.VISIBLE || mainLayoutOriginalHeight != null) {
                                return;
                            }
                            // Converts 70dp to pixels; at density 3.0 that is 210.
                            int height = (int)TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
                            // Saves the layout-params height, which may be a negative constant
                            // such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), so it can be
                            // restored exactly.
                            mainLayoutOriginalHeight = getMainLayout().getLayoutParams().height;
                            // For negative constants the measured height is used instead.
                            // MATCH_PARENT with a measured 1800px at density 3.0 becomes 1800 -
                            // 210 = 1590px.
                            int base = mainLayoutOriginalHeight >= 0 ? mainLayoutOriginalHeight : getMainLayout().getHeight();
                            getMainLayout().getLayoutParams().height = base - height;
                            getMainLayout().requestLayout();
                        }
                    }, 1000);
                }
            }
        } else {
            extKeyboard.setVisibility(View.GONE);
            // Puts back the saved params value, not the measured one, and clears it so the next
            // show can shrink again.
            if (mainLayoutOriginalHeight != null) {
                getMainLayout().getLayoutParams().height = mainLayoutOriginalHeight;
                getMainLayout().requestLayout();
                mainLayoutOriginalHeight = null;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // data stays null when no branch matches or paste finds no text, and then nothing is sent.
        JSONObject jsonObject = new JSONObject();
        String data = null;

        if (id == R.id.button_esc) {
            try {
                // The ESC control character.
                jsonObject.put("key", "\u001B");
                data = jsonObject.toJSONString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.button_ctrl) {
            try {
                // Toggled before the message is built so isHolding carries the new state.
                this.ctrlHeld = !this.ctrlHeld;
                jsonObject.put("key", "ctrl");
                jsonObject.put("isHolding", ctrlHeld);
                data = jsonObject.toJSONString();
                updateCtrlButtonColor();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.button_line) {
            try {
                jsonObject.put("key", "-");
                data = jsonObject.toJSONString();
            } catch (JSONException e) {
            }
        } else if (id == R.id.button_paste) {
            try {
                ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                // Only the first clip item's text is used. An empty clipboard or a non-text item
                // leaves nothing to send.
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence pasteData = clip.getItemAt(0).getText();
                    if (pasteData != null) {
                        jsonObject.put("key", "paste");
                        jsonObject.put("content", pasteData.toString());
                        data = jsonObject.toJSONString();
                    }
                }
            } catch (JSONException e) {
            }
        } else if (id == R.id.button_slash) {
            try {
                jsonObject.put("key", "/");
                data = jsonObject.toJSONString();
            } catch (JSONException e) {
            }
        } else if (id == R.id.button_tab) {
            try {
                jsonObject.put("key", "\t");
                data = jsonObject.toJSONString();
            } catch (JSONException e) {
            }
        } else if (id == R.id.button_up) {
            try {
                // Arrow keys go as application-cursor escape sequences: ESC O A for up, ESC O B
                // for down, ESC O C for right and ESC O D for left.
                jsonObject.put("key", "\u001BOA");
                data = jsonObject.toJSONString();
            } catch (JSONException e) {
            }
        } else if (id == R.id.button_down) {
            try {
                jsonObject.put("key", "\u001BOB");
                data = jsonObject.toJSONString();
            } catch (JSONException e) {
            }
        } else if (id == R.id.button_left) {
            try {
                jsonObject.put("key", "\u001BOD");
                data = jsonObject.toJSONString();
            } catch (JSONException e) {
            }
        } else if (id == R.id.button_right) {
            try {
                jsonObject.put("key", "\u001BOC");
                data = jsonObject.toJSONString();
            } catch (JSONException e) {
            }
        }

        if (data != null) {
            // Delivered to the page's JavaScript as the ALYCloudShellKeyboardEvent event, with the
            // JSON text as payload.
            getWebView().notifyToJs("ALYCloudShellKeyboardEvent", data);
        }
    }
}
