/*
 * Shows a title and a body text that launch() passes as intent extras, beneath a header whose left
 * button finishes the activity. The extras are read once in onCreate and applied only when they
 * are non-empty.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;

/**
 * 通用的公告展示界面
 * 简单的标题栏+内容显示区域
 */
public class CommonNoticeActivity extends AliyunBaseActivity {

    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so the context passed here should be an Activity.
     */
    public static void launch(Context context, String title, String content) {
        Intent intent = new Intent(context, CommonNoticeActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTENT, content);
        context.startActivity(intent);
    }

    public KAliyunHeader header;
    public TextView contentView;

    public static final String EXTRA_TITLE = "_title";
    public static final String EXTRA_CONTENT = "_content";

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_notice);
        header = (KAliyunHeader) findViewById(R.id.header);
        contentView = (TextView) findViewById(R.id.content);

        header.showLeft();
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Intent intent = getIntent();

        // Without an intent, the header and content keep their layout defaults. The back button is
        // already wired above, so the screen can still be closed.
        if (intent == null) {
            return;
        }

        String content_ = intent.getStringExtra(EXTRA_CONTENT);
        // A null or empty extra is skipped, leaving whatever text the layout defines.
        if (!TextUtils.isEmpty(content_)) {
            contentView.setText(content_);
        }
        String title_ = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title_)) {
            header.setTitle(title_);
        }
    }
}
