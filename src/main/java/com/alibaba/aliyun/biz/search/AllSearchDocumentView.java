/*
 * Result row laid out horizontally and inflated from view_all_search_document, with its child
 * views exposed as public fields for the adapter to fill. url, type and name are plain fields that
 * the adapter sets for each item. setContent writes text through the shared highlight helper and
 * skips empty text.
 */
package com.alibaba.aliyun.biz.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

public class AllSearchDocumentView extends LinearLayout {
    public TextView title;
    public TextView content;
    public TextView time;
    public TextView label;
    public AliyunImageView picture;
    public String url;
    public String type;
    public String name;
    private String searchKey;

    public AllSearchDocumentView(Context context , String searchKey) {
        super(context);
        initView(context);
        this.searchKey = searchKey;
    }

    private void initView(Context context) {
        this.setOrientation(HORIZONTAL);
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.bgColor));
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with attach set to true places the children inside this layout, so the lookups
        // below find them under it.
        View view = layoutInflater.inflate(R.layout.view_all_search_document, this, true);
        picture = (AliyunImageView) view.findViewById(R.id.picture);
        title = (TextView) view.findViewById(R.id.title);
        content = (TextView) view.findViewById(R.id.content);
        label = (TextView) view.findViewById(R.id.label);
        time = (TextView) view.findViewById(R.id.time);

        // Converts 16dp to pixels for the current screen; for example, a density of 2 gives 32px
        // on every side.
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
    }

    /**
     * Null or empty text returns early and leaves the TextView's current text, so callers must
     * clear it first; other text goes to the highlight helper.
     */
    public void setContent(TextView textView, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        KAllSearchUtils.INSTANCE.setHighLightText(getContext(), textView, key);
    }
}
