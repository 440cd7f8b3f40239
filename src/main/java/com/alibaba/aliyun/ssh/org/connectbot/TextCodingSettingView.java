/*
 * Shows a bottom-anchored, full-width dialog listing encoding options through a ListPopDownDialog
 * adapter. Tapping a row only records and highlights that position. The selected position and
 * option are reported to the listener when the dialog is closed with its close button or dismissed
 * with back. The position starts at -1 until setSelectedOption or a row tap sets it.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextCodingSettingView extends Dialog implements AdapterView.OnItemClickListener {
    private ListPopDownDialog.FilterAdapter adapter;
    private ListView encodingListView;
    private ImageView close;
    private Activity activity;
    /**
     * -1 means nothing has been selected yet; this value is what the close and back handlers
     * report.
     */
    private int currentSelectPosition = -1;

    public TextCodingSettingView(@NonNull Context context) {
        // Falls back to the Theme_Top_PopDown style when no theme is given.
        this(context, R.style.Theme_Top_PopDown);
    }

    public TextCodingSettingView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException. The Activity is
        // used to read the display size and to inflate the layout.
        activity = (Activity) context;
        Window w = getWindow();
        // Window features must be requested before setContentView, which is why this call precedes
        // inflation below.
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        w.setGravity(Gravity.BOTTOM);

        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Uses the full display width so the bottom-anchored dialog spans the screen.
        lp.width = display.getWidth();
        w.setAttributes(lp);

        getWindow().setWindowAnimations(R.style.encoding_setting_dialog_anim);
        View v = LayoutInflater.from(activity).inflate(R.layout.view_text_encoding_setting, null);
        setContentView(v);
        close = (ImageView) findViewById(R.id.close);
        encodingListView = (ListView) findViewById(R.id.encoding_list_view);
        adapter = new ListPopDownDialog.FilterAdapter(context);
        encodingListView.setAdapter(adapter);
        encodingListView.setOnItemClickListener(this);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the selection before dismissing, so the listener sees it while the
                // dialog is still showing.
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(currentSelectPosition, adapter.getItem(currentSelectPosition));
                }
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first, then the current selection is reported, as
        // the close button does.
        super.onBackPressed();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(currentSelectPosition, adapter.getItem(currentSelectPosition));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only records the tap; the listener is not called until close or back.
        setSelectedOption(position);
    }

    public void setDisplayOptions(ListPopDownDialog.FilterOption[] options) {
        setDisplayOptions(Arrays.asList(options));
    }

    public void setDisplayOptions(List<ListPopDownDialog.FilterOption> options) {
        // A null list becomes an empty one, so the adapter is never handed null.
        if (options == null) {
            options = new ArrayList<>(0);
        }
        adapter.setData(options);
        // Clears any highlight when the option list is replaced.
        adapter.setSelectedByIndex(-1);
    }

    private OnItemSelectedListener<ListPopDownDialog.FilterOption> onItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener<ListPopDownDialog.FilterOption> listener) {
        onItemSelectedListener = listener;
    }

    public void setSelectedOption(int position) {
        // The field and the adapter highlight are updated together, so the reported position
        // matches what the list shows.
        currentSelectPosition = position;
        adapter.setSelectedByIndex(position);
    }

    /**
     * FilterOption here is a type parameter that hides the nested class of the same name; any type
     * may be supplied for it.
     */
    public interface OnItemSelectedListener<FilterOption> {
        void onItemSelected(int optionIndex, FilterOption selectedOption);
    }
}
