/*
 * Bottom dialog of terminal settings for one host: close, disconnect, text encoding, font size,
 * and a link to the keyboard settings screen. initView makes the window full width at the bottom,
 * fades in the background and slides the panel up, wires every control, and fills the encoding
 * list from SshHostServiceImpl's charset data, sorted by name, with the host's current encoding
 * selected. Encoding and font size changes go through setEncoding and setFontSize, which apply
 * them to the host's connected TerminalBridge obtained from the TerminalManager. The static
 * accessors give the anonymous listeners access to the dialog's fields.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.ssh.SshHostServiceImpl;
import com.alibaba.aliyun.ssh.org.KeyBoardActivity;
import com.alibaba.aliyun.ssh.org.connectbot.bean.HostBean;
import com.alibaba.aliyun.ssh.org.connectbot.service.TerminalBridge;
import com.alibaba.aliyun.ssh.org.connectbot.service.TerminalManager;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.rangebar.KTextSizeSelectRangeBar;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ConsoleSettingView extends Dialog {

    /**
     * Animation durations are in milliseconds: 200 for the fade, 300 for the slide.
     */
    private static final int ALPHA_DURATION = 200;
    private static final int TRANSLATE_DURATION = 300;
    private Activity activity;

    private View container;
    private View background;
    private Context context;

    private TextCodingSettingView encodingSettingView;

    private ImageView close;
    private TextView disconnect;
    private TextView encoding;
    private TextView fontSize;
    private KTextSizeSelectRangeBar sizeBar;
    private RelativeLayout encodingLayout;
    private RelativeLayout keyboardLayout;
    /**
     * Steps offered by the font size bar.
     */
    private int[] defaultFontSize = new int[]{9, 11, 13, 15, 18};

    private HostBean host;
    private Map<String, String> mCharsetData;
    private CommonDialog confirmDilaog;
    private TerminalManager manager;

    public static Activity getActivity(ConsoleSettingView consoleSettingView) {
        return consoleSettingView.activity;
    }

    public static CommonDialog getConfirmDialog(ConsoleSettingView consoleSettingView) {
        return consoleSettingView.confirmDilaog;
    }

    public static void setConfirmDialog(ConsoleSettingView consoleSettingView, CommonDialog commonDialog) {
        consoleSettingView.confirmDilaog = commonDialog;
    }

    public static TextCodingSettingView getEncodingSettingView(ConsoleSettingView consoleSettingView) {
        return consoleSettingView.encodingSettingView;
    }

    public static HostBean getHost(ConsoleSettingView consoleSettingView) {
        return consoleSettingView.host;
    }

    public static TextView getEncodingText(ConsoleSettingView consoleSettingView) {
        return consoleSettingView.encoding;
    }

    public static TextView getFontSizeText(ConsoleSettingView consoleSettingView) {
        return consoleSettingView.fontSize;
    }

    public static TerminalManager getManager(ConsoleSettingView consoleSettingView) {
        return consoleSettingView.manager;
    }

    public ConsoleSettingView(@NonNull Context context, HostBean host, TerminalManager manager) {
        super(context, R.style.Theme_Top_PopDown);
        this.context = context;
        this.host = host;
        this.manager = manager;
        initView(context);
    }

    /**
     * This constructor leaves manager null, so setEncoding and setFontSize return without effect,
     * and disconnect only finishes the activity.
     */
    public ConsoleSettingView(@NonNull Context context, @StyleRes int themeResId, HostBean host) {
        super(context, R.style.Theme_Top_PopDown);
        this.context = context;
        this.host = host;
        initView(context);
    }

    private void initView(Context context) {
        // context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        Window dialogWindow = getWindow();
        // requestFeature must run before setContentView below; Android throws if a window feature
        // is requested after content is added.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Makes the dialog as wide as the default display.
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);

        //添加遮罩层
        AlphaAnimation mShowAlphaAnimation = new AlphaAnimation(0, 1);
        mShowAlphaAnimation.setDuration(ALPHA_DURATION);
        // Starts one panel height below its own position (Y from 1 to 0), so the panel slides up
        // while the background fades in.
        TranslateAnimation mShowTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        mShowTranslateAnimation.setDuration(TRANSLATE_DURATION);
        setContentView(LayoutInflater.from(activity).inflate(R.layout.view_console_setting, null));

        background = findViewById(R.id.background_view);
        container = findViewById(R.id.container);
        background.startAnimation(mShowAlphaAnimation);
        container.startAnimation(mShowTranslateAnimation);


        //文字编码选择对话框
        encodingSettingView = new TextCodingSettingView(activity);


        close = findViewById(R.id.close);
        disconnect = findViewById(R.id.disconnect);
        encoding = findViewById(R.id.encoding);
        encodingLayout = findViewById(R.id.encodingLayout);
        keyboardLayout = findViewById(R.id.keyboard_layout);
        sizeBar = findViewById(R.id.testSizeBar);
        fontSize = findViewById(R.id.fontSize);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming disconnects the host's connected bridge, if there is one, then
                // finishes the activity and counts the event; cancelling only closes the prompt.
                setConfirmDialog(ConsoleSettingView.this, CommonDialog.create(context, getConfirmDialog(ConsoleSettingView.this), null,
                        context.getString(R.string.diconnection_ssh),
                        context.getString(R.string.cancel),
                        null,
                        context.getString(R.string.ok),
                        new CommonDialog.DialogListener() {
                            @Override
                            public void buttonRClick() {
                                super.buttonRClick();
                                ConsoleSettingView.this.dismiss();
                                if (null != getHost(ConsoleSettingView.this) && null != getManager(ConsoleSettingView.this)) {
                                    TerminalBridge bridge = getManager(ConsoleSettingView.this).getConnectedBridge(getHost(ConsoleSettingView.this));
                                    if (null != bridge) {
                                        bridge.dispatchDisconnect(true);
                                    }
                                }
                                getActivity(ConsoleSettingView.this).finish();
                                TrackUtils.count("ECS_Con", "Disconnect");
                            }
                        }
                ));

                getConfirmDialog(ConsoleSettingView.this).show();
            }
        });

        encodingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //展示对话框
                getEncodingSettingView(ConsoleSettingView.this).show();
            }
        });

        keyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens KeyBoardActivity and finishes the current activity, which again requires
                // context to be an Activity.
                Intent intent = new Intent(context, KeyBoardActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });


        encodingSettingView.setOnItemSelectedListener(new TextCodingSettingView.OnItemSelectedListener<ListPopDownDialog.FilterOption>() {
            @Override
            public void onItemSelected(int position, ListPopDownDialog.FilterOption item) {
                // The label changes at once, even when setEncoding does nothing because host or
                // manager is null.
                getEncodingText(ConsoleSettingView.this).setText(item.display);
                ConsoleSettingView.this.setEncoding(getHost(ConsoleSettingView.this), item.display);
            }
        });

        // host must be non-null here, because getFontSize is called on it without a check.
        fontSize.setText(String.valueOf(host.getFontSize()));
        sizeBar.setTextWithFontSize("A", host.getFontSize(), defaultFontSize, new KTextSizeSelectRangeBar.TextSizeSelectListener() {
            @Override
            public void onSizeSelect(int size) {
                // Applies the size to the live bridge, then updates the label and counts the
                // change.
                ConsoleSettingView.this.setFontSize(getHost(ConsoleSettingView.this), size);
                getFontSizeText(ConsoleSettingView.this).setText(String.valueOf(size));
                TrackUtils.count("ECS_Con", "ChangeFontSize");
            }
        });

        mCharsetData = SshHostServiceImpl.CharsetHolder.getCharsetData();
        List<ListPopDownDialog.FilterOption> options = new ArrayList();
        // Only the map keys are used, as option labels; the values are ignored.
        for (Map.Entry pair : mCharsetData.entrySet()) {
            options.add(new ListPopDownDialog.FilterOption() {
                {
                    display = (String) pair.getKey();
                }
            });
        }
        // Sorts by String.compareTo, which is case-sensitive, so uppercase names come before
        // lowercase ones.
        Collections.sort(options, new Comparator<ListPopDownDialog.FilterOption>() {
            @Override
            public int compare(ListPopDownDialog.FilterOption o1, ListPopDownDialog.FilterOption o2) {
                return o1.display.compareTo(o2.display);
            }
        });
        // Stays 0 when the host's encoding matches no key, so the first sorted name is shown and
        // selected.
        int selected = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).display.equals(host.getEncoding())) {
                selected = i;
                break;
            }
        }
        encodingSettingView.setDisplayOptions(options);
        encodingSettingView.setSelectedOption(selected);
        // Throws when the charset data is empty, since options.get(0) is then out of range.
        encoding.setText(options.get(selected).display);
    }
/**
 * Needs a non-null host and manager; the bridge is updated only when the host has a connected
 * one. The new encoding is also saved with the host.
 */
public void setEncoding(HostBean host, String encoding) {
        if (null != host && null != manager) {
            TerminalBridge bridge = manager.getConnectedBridge(host);
            if (null != bridge) {
                bridge.setCharset(encoding);
            }
            host.setEncoding(encoding);
            SshHostServiceImpl.getInstance(context).saveHost(host);
        }
    }

    /**
     * Unlike setEncoding, this never changes or saves the host, so the new size lasts only on the
     * connected bridge; with no connected bridge it does nothing.
     */
    public void setFontSize(HostBean host, int size) {
        if (null != host && null != manager) {
            TerminalBridge bridge = manager.getConnectedBridge(host);
            if (null != bridge) {
                bridge.setFontSize(size);
            }
        }
    }
}
