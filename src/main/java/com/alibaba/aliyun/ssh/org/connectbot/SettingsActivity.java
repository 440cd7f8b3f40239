/*
 * Builds the terminal settings screen and binds each control to a key in the default
 * SharedPreferences. On create it reads each stored value, shows it in its widget, and attaches a
 * listener that writes every change back immediately. The keys are connPersist, wifilock, bell,
 * emulation and scrollback. On one specific manufacturer and device pair it first seeds any
 * missing keys. Each read falls back to the same default that the seeding writes, so the two sets
 * of literals must be changed together.
 */
package com.alibaba.aliyun.ssh.org.connectbot;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.aliyun.ssh.R;
import com.alibaba.aliyun.uikit.dropdownfilter.DropdownFilterView;
import com.alibaba.aliyun.uikit.dropdownfilter.ListPopDownDialog;
import com.alibaba.aliyun.uikit.widget.AddSubEditWidget;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Shared by every listener below, so it must be assigned before any listener can fire.
     */
    private SharedPreferences prefs;
    private CheckBox mKeepConnectCB;
    private CheckBox mKeepLiveCB;
    private CheckBox mBellCB;
    private AddSubEditWidget mCacheView;
    private DropdownFilterView<ListPopDownDialog.FilterOption> mEmulaterTypeView;
    private AliyunHeader mHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_settings);
        mHeader = (AliyunHeader) findViewById(R.id.header);
        mKeepConnectCB = (CheckBox) findViewById(R.id.keep_connect_cb);
        mKeepLiveCB = (CheckBox) findViewById(R.id.keep_live_cb);
        mBellCB = (CheckBox) findViewById(R.id.bell_cb);
        // Unchecked cast; the view's options and listener must use FilterOption as their element
        // type.
        mEmulaterTypeView = (DropdownFilterView<ListPopDownDialog.FilterOption>) findViewById(R.id.emulator_type);
        mCacheView = (AddSubEditWidget) findViewById(R.id.rollback_view);

        mHeader.setTitle(getString(R.string.setting));
        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Seeding runs only when the manufacturer and device strings equal these literals.
        // Elsewhere the defaults come only from the fallback arguments of the getters below.
        if (Build.getMANUFACTURER().equals("HTC") && android.os.Build.DEVICE.equals("dream")) {
            SharedPreferences.Editor editor = prefs.edit();
            // Records whether any put was queued, so the editor is applied only when something
            // changed.
            boolean apply = false;

            if (!prefs.contains("connPersist")) {
                apply = true;
                editor.putBoolean("connPersist", true);
            }
            if (!prefs.contains("wifilock")) {
                apply = true;
                editor.putBoolean("wifilock", true);
            }
            if (!prefs.contains("bell")) {
                apply = true;
                editor.putBoolean("bell", true);
            }
            if (!prefs.contains("emulation")) {
                apply = true;
                editor.putString("emulation", "xterm-256color");
            }
            // A missing scrollback key always applies, which also flushes any puts queued above.
            // For example, if only wifilock and scrollback are missing, both are written by this
            // single apply.
            if (!prefs.contains("scrollback")) {
                editor.putInt("scrollback", 140);
                editor.apply();
            } else if (apply) {
                editor.apply();
            }
        }

        // Each checkbox is set before its listener is attached, so loading the stored state does
        // not write it back.
        boolean connPersist = prefs.getBoolean("connPersist", true);
        mKeepConnectCB.setChecked(connPersist);
        mKeepConnectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("connPersist", b);
                // commit writes synchronously on the main thread, unlike the asynchronous apply
                // used when seeding.
                editor.commit();
            }
        });

        boolean wifiLock = prefs.getBoolean("wifilock", true);
        mKeepLiveCB.setChecked(wifiLock);
        mKeepLiveCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("wifilock", b);
                editor.commit();
            }
        });

        boolean bell = prefs.getBoolean("bell", true);
        mBellCB.setChecked(bell);
        mBellCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("bell", b);
                editor.commit();
            }
        });

        // Stays 0 when the stored emulation matches no entry, so the first mode is shown selected
        // in that case.
        int cur = 0;
        String emulation = prefs.getString("emulation", "xterm-256color");
        List<ListPopDownDialog.FilterOption> options = new ArrayList<ListPopDownDialog.FilterOption>();
        String[] emulationModes = getResources().getStringArray(R.array.list_emulation_modes);
        if (emulationModes != null && emulationModes.length > 0) {
            for (int i = 0; i < emulationModes.length; i++) {
                ListPopDownDialog.FilterOption displayOption = new ListPopDownDialog.FilterOption();
                displayOption.display = emulationModes[i].toString();
                options.add(displayOption);
                // Exact string match; if the array held duplicates, the last matching index would
                // win.
                if (emulation.equals(emulationModes[i])) {
                    cur = i;
                }
            }
        }
        mEmulaterTypeView.setOptions(options);
        mEmulaterTypeView.setDefaultSelectedOption(cur);
        mEmulaterTypeView.setOnFilterChangedListener(new DropdownFilterView.OnFilterChangedListener<ListPopDownDialog.FilterOption>() {
            @Override
            public void onFilterChanged(int i, ListPopDownDialog.FilterOption emulation) {
                SharedPreferences.Editor editor = prefs.edit();
                // The stored value is the option's display text, which is the same array string
                // that was matched above on load.
                editor.putString("emulation", emulation.display);
                editor.commit();
            }
        });

        // Read with the same fallback of 140 that the seeding writes.
        int cache = prefs.getInt("scrollback", 140);
        mCacheView.setCurrentNumber(cache);
        // The widget's limits are 0 to 2000, set after the current value has been loaded.
        mCacheView.setMaxNum(2000);
        mCacheView.setMinNum(0);
        mCacheView.setCallback(new AddSubEditWidget.AddSubWidgetCallback() {
            @Override
            public void onNumberChange(int i, String s) {
                SharedPreferences.Editor editor = prefs.edit();
                // Each change is committed at once, so the stored value follows every step of the
                // widget.
                editor.putInt("scrollback", i);
                editor.commit();
            }

            @Override
            public void canNotAdd(int i, String s) {
            }

            @Override
            public void canNotSub(int i, String s) {

            }
        });

    }
}
