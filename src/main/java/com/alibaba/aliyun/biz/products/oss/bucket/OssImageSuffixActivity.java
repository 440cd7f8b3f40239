/*
 * Presents a multi-choice list of image suffixes taken from OssHelper.IMAGE_SUFFIX and adds
 * entries to that shared list. Suffixes in the incoming comma-separated string that are not listed
 * yet are appended in initData. A suffix returned by the define-suffix screen is appended in
 * onActivityResult. Incoming suffixes are pre-checked. On save, the checked entries are joined
 * with StringUtils.list2String and returned to the caller as the "suffix" extra.
 */
package com.alibaba.aliyun.biz.products.oss.bucket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.oss.OssHelper;
import com.alibaba.aliyun.uikit.activity.AliyunBaseCompatActivity;
import com.alibaba.aliyun.uikit.widget.KAliyunHeader;
import com.alibaba.android.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OssImageSuffixActivity extends AliyunBaseCompatActivity {
    public static final String TAG = "PictureSuffixAc";

    /**
     * The caller compares its result against this value, and this class's own onActivityResult
     * compares the define-suffix result against it too.
     */
    public static final int REQUEST_CODE = 257;

    public KAliyunHeader header;
    public ListView listView;
    public ImageSuffixAdapter adapter;
    public View footerView;

    /**
     * Filled only when the user saves.
     */
    public SparseBooleanArray checkedItems;

    /**
     * Comma-separated and possibly spaced, for example "jpg, png". It is split and trimmed in both
     * initData and checkInitialSuffixes.
     */
    public String initialSuffixes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oss_picture_suffix_ac);
        if(this.getIntent() != null) {
            initialSuffixes = this.getIntent().getStringExtra("delimiter");
        }

        initHeader();
        // initData must run before initViews, so that added suffixes are already in the list when
        // the adapter gets it and the initial checks are applied.
        initData();
        initViews();
    }

    private void initData() {
        if(TextUtils.isEmpty(initialSuffixes)) {
            return;
        }
        String[] split = initialSuffixes.split(",");
        if(split != null && split.length > 0) {
            for(String str : split) {
                // " png" becomes "png", so a spaced entry is matched against or added to the list
                // without its space.
                String trim = str.trim();
                if(!OssHelper.IMAGE_SUFFIX.contains(trim)) {
                    OssHelper.IMAGE_SUFFIX.add(trim);
                }
            }
        }
    }

    private void initViews() {
        listView = findViewById(R.id.lv);
        adapter = new ImageSuffixAdapter(this);
        // Multiple-choice mode is what lets getCheckedItemPositions and getCheckedItemCount track
        // several rows.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter.setListView(listView);
        adapter.setList(OssHelper.IMAGE_SUFFIX);
        listView.setAdapter(adapter);
        checkInitialSuffixes();

        footerView = LayoutInflater.from(this).inflate(R.layout.oss_add_suffix_footer, null);
        footerView.setOnClickListener(v -> OssImageDefineSuffixActivity.lauchForResult(this));
        listView.addFooterView(footerView);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Redraws the rows so they show the new check state. Save is enabled only while at
            // least one row is checked.
            adapter.notifyDataSetChanged();
            if(listView.getCheckedItemCount() > 0) {
                header.setRightTextEnable(true);
            } else {
                header.setRightTextEnable(false);
            }
        });
    }

    private void initHeader() {
        header = findViewById(R.id.header);
        header.setLeftButtonClickListener(v -> finish());
        header.setRightTextOnClickListener(v -> {
            // The returned map can keep positions that were later unchecked with a false value, so
            // only true entries are kept. The keys index IMAGE_SUFFIX directly because no header
            // views are added.
            checkedItems = listView.getCheckedItemPositions();
            int size = checkedItems.size();
            List<String> list = new ArrayList<>(size);
            for(int i = 0; i < size; i++) {
                if(checkedItems.valueAt(i)) {
                    list.add(OssHelper.IMAGE_SUFFIX.get(checkedItems.keyAt(i)));
                }
            }

            String suffix = StringUtils.list2String(list);
            // When nothing is selected, the screen closes without setting a result, so the
            // caller's OK check fails and its suffix stays unchanged.
            if(!TextUtils.isEmpty(suffix)) {
                Intent intent = new Intent();
                intent.putExtra("suffix", suffix);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        });
        header.setRightTextEnable(false);
    }

    public final void checkInitialSuffixes() {
        if(TextUtils.isEmpty(initialSuffixes)) {
            return;
        }
        // The size is taken after initData, so it covers suffixes appended from the incoming
        // string.
        int count = OssHelper.IMAGE_SUFFIX.size();
        List<String> chosen = new ArrayList<>();
        for(String str : initialSuffixes.split(",")) {
            chosen.add(str.trim());
        }
        for(int i = 0; i < count; i++) {
            // Each entry is compared with the trimmed names of the initial string. For "jpg,png",
            // both "jpg" and "png" get checked.
            if(chosen.contains(OssHelper.IMAGE_SUFFIX.get(i))) {
                listView.setItemChecked(listView.getHeaderViewsCount() + i, true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String newSuffix = data.getStringExtra("newSuffix");
            // Empty names and names already in the list are ignored. A new entry is handed to the
            // adapter again so its row appears, but it is not checked automatically.
            if(!TextUtils.isEmpty(newSuffix) && !OssHelper.IMAGE_SUFFIX.contains(newSuffix)) {
                OssHelper.IMAGE_SUFFIX.add(newSuffix);
                adapter.setList(OssHelper.IMAGE_SUFFIX);
            }
        }
    }

    public static void lauchForResult(Activity activity, String initialSuffixes) {
        Intent intent = new Intent(activity, OssImageSuffixActivity.class);
        intent.putExtra("delimiter", initialSuffixes);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
