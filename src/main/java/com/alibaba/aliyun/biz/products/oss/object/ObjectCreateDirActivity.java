/*
 * Collects a folder name for a new storage directory and returns it to the calling activity as the
 * result extra under RESULT_DIR. A text watcher re-checks the name against isValidName on every
 * edit and enables the OK button only while it passes. OK packs the entered text into a RESULT_OK
 * intent and finishes. Back finishes without setting a result, so the caller sees a cancel.
 */
package com.alibaba.aliyun.biz.products.oss.object;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.List_1;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ObjectCreateDirActivity extends AliyunBaseActivity {
    /**
     * Extra key for the chosen name; ObjectListActivity reads the name back under this same
     * constant in onActivityResult.
     */
    public final static String RESULT_DIR = "dir_";
    public ImageView backView;
    public TextView okView;
    public List_1 nameInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_create_dir);
        // View
        backView = (ImageView)findViewById(R.id.back);
        okView = (TextView) findViewById(R.id.ok);
        nameInput = (List_1) findViewById(R.id.name);

        // Starts disabled because an empty field fails isValidName, since the pattern needs at
        // least one character.
        okView.setEnabled(false);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after each edit, so the button always reflects the current text: "a/b"
                // enables it, while "a//b" or "/a" disables it.
                if (isValidName(editable.toString())) {
                    okView.setEnabled(true);
                } else {
                    okView.setEnabled(false);
                }
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only valid text can reach here, because OK is disabled whenever the watcher
                // rejects the current content.
                String des = nameInput.getContent();
                Intent intent = new Intent();
                intent.putExtra(RESULT_DIR, des);
                // The name goes back with RESULT_OK; closing through back leaves the default
                // canceled result, and the caller ignores that.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * Whole-string match: the lookahead fails on a leading "/", on exactly "..", or on "//"
     * anywhere. ".." fails only as the whole name, so "..x" passes. "." does not match line
     * terminators here, so a name with a newline is rejected. Anything longer than 254 characters
     * also fails.
     */
    public final boolean isValidName(String value) {
        // Rejects names starting with "/", equal to "..", or containing "//"; length 1-254 characters.
        String regex = "^(?!/|\\.\\.$|.*//.*).{1,254}";
        // The pattern is compiled again on every call, which means once per keystroke through the
        // watcher.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }
}
