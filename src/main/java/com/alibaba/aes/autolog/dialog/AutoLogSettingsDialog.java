/*
 * Shows a bottom-anchored, full-width dialog listing one set of choices picked by mode: 1 gives
 * PV/UV indicators, 2 gives value or percentage handling, 3 gives time ranges. The previously
 * chosen value (clickData) is marked and scrolled into view. Tapping a row reports the mode and
 * the row text through the callback and closes the dialog, while the back button reports mode 0
 * with null data. setCallBack must be called before the user can tap, since both handlers invoke
 * the callback field directly.
 */
package com.alibaba.aes.autolog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aes.AES;
import com.alibaba.aes.R;
import com.alibaba.aes.autolog.adpater.AesConditionAdapter;
import com.alibaba.aes.autolog.callback.AutoLogParamsCallback;

import java.util.Arrays;
import java.util.List;

/**
 * 日志采集时，页面参数设置
 */
public class AutoLogSettingsDialog extends Dialog implements View.OnClickListener {
    public static final String TAG = "AutoLogSettingsDialog";
    public TextView titleView;
    public TextView backButton;
    public ListView listView;
    public Context context;
    public int mode;
    public String clickData;
    public String[] indicators = new String[]{"PV", "UV"};
    public String[] handleModes = new String[]{"数值", "百分比"};
    public String[] timeOptions = new String[]{"今天", "昨天", 
            "本周", "上周", "本月", "上月", 
            "近7天", "近14天", "近30天", "近90天", 
            "近7天(不包含今天)", "近14天(不包含今天)", "近30天(不包含今天)", "近90天(不包含今天)"};
    public AesConditionAdapter adapter;
    public String title;
    public List<String> items;
    public AutoLogParamsCallback callback;

    public AutoLogSettingsDialog(Context context, int mode, String clickData) {
        // Delegating first inflates the layout and finds the views, so bindData can use them; the
        // fields are assigned before bindData because it reads mode and clickData.
        this(context, R.style.AesDialog);
        this.context = context;
        this.mode = mode;
        this.clickData = clickData;
        bindData();
        setListeners();
    }

    public AutoLogSettingsDialog(Context context, int style) {
        super(context, style);
        View rootView = View.inflate(context, R.layout.aes_dialog_select_settings, null);
        findViews(rootView);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(rootView);
    }

    public final void bindData() {
        // A mode outside 1 to 3 matches no case, leaving title and items null when they reach the
        // title view and adapter.
        switch (mode) {
            case 1:
                title = AES.getApplication().getString(R.string.aes_data_indicators);
                items = Arrays.asList(indicators);
                break;
            case 2:
                title = AES.getApplication().getString(R.string.aes_data_handle);
                items = Arrays.asList(handleModes);
                break;
            case 3:
                title = AES.getApplication().getString(R.string.aes_time_select);
                items = Arrays.asList(timeOptions);
                break;
        }

        titleView.setText(title);

        adapter = new AesConditionAdapter(context, R.layout.aes_item_params, items);
        // The adapter works out which row matches clickData, and getClickPosition later reads that
        // row back.
        adapter.setClickData(items, clickData);

        listView.setAdapter(adapter);
        // Posting defers the scroll until the list has been laid out, so the target row can be
        // reached.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(adapter.getClickPosition());
            }
        });

    }

    public final void setListeners() {
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves to the tapped row before the dialog closes; for example,
                // mode 3 and position 1 report "昨天".
                adapter.updateClickData(position);
                adapter.notifyDataSetChanged();
                String data = parent.getItemAtPosition(position).toString();
                callback.callBack(mode, data);
                dismiss();
            }

        });
    }

    public final void findViews(View view) {
        View mView = view;
        backButton = (TextView) mView.findViewById(R.id.tv_back);
        titleView = (TextView) mView.findViewById(R.id.tv_title);
        listView = (ListView) mView.findViewById(R.id.lv_content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            // Mode 0 with null data tells the caller the dialog was closed without a choice.
            callback.callBack(0, null);
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bottom gravity plus a width equal to the display width makes the dialog span the
        // screen's bottom edge.
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        getWindow().setAttributes(lp);

    }

    public void setCallBack(AutoLogParamsCallback mCommonCallBack) {
        this.callback = mCommonCallBack;
    }

}
