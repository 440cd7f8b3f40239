/*
 * Collects a snapshot name for one disk and submits a create-snapshot request for it. The caller
 * passes region and disk ids as intent extras; onCreate reads them, initData fetches the disk
 * detail to show its type and attached instances, and initView wires a text watcher that enables
 * the finish button only while the typed name passes checkNameValid. Finish sends the create
 * request; on a true result the screen returns RESULT_OK, posts a "snapshot_add" bus event and
 * closes, while back returns RESULT_CANCELED.
 */
package com.alibaba.aliyun.biz.products.ecs.disk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DataSourceCallback;
import com.alibaba.aliyun.base.component.datasource.paramset.ParamSetResult;
import com.alibaba.aliyun.base.event.bus.BusEvent;
import com.alibaba.aliyun.base.event.bus.EventBus;
import com.alibaba.aliyun.common.DataCachePolicy;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsDiskEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk.EcsDiskInstanceDetailRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk.EcsSnapshotCreateRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FetchCallback;
import com.alibaba.android.mercury.fetcher.DataFetcher;

import java.util.regex.Pattern;

public class CreateSnapshotActivity extends AliyunBaseActivity implements View.OnClickListener {

    ImageView mBackIV;
    TextView mFinishTV;

    EditText mNameET;
    TextView mNameDescTV;

    private String mDiskId;
    TextView mDiskIdTV;

    TextView mInstanceIdTV;

    private String mRegionId;

    TextView mDiskTypeTV;


    /**
     * The last argument goes to startActivityForResult as the request code, and the extras keys
     * must match the ones read in onCreate.
     */
    public static void launchForResult(Activity aty, String regionId, String diskId, int resultCode) {
        Intent intent = new Intent(aty, CreateSnapshotActivity.class);
        intent.putExtra("diskId_", diskId);
        intent.putExtra("regionId_", regionId);
        aty.startActivityForResult(intent, resultCode);
    }


    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_snapshot);

        mBackIV = (ImageView)findViewById(R.id.back_imageView);
        mFinishTV = (TextView)findViewById(R.id.finish_textView);

        mNameET = (EditText)findViewById(R.id.snapshot_name_editText);
        mNameDescTV = (TextView)findViewById(R.id.snapshot_name_desc_textView);

        mDiskIdTV = (TextView)findViewById(R.id.diskid_content_textView);

        mInstanceIdTV = (TextView)findViewById(R.id.instanceid_content_textView);

        mDiskTypeTV = (TextView)findViewById(R.id.disktype_content_textView);

        // Fetching and view setup run only when an intent exists; without one the ids stay null
        // and neither button gets a click handler.
        Intent intent = getIntent();
        if (intent != null) {
            mDiskId = intent.getStringExtra("diskId_");
            mRegionId = intent.getStringExtra("regionId_");

            initData();
            initView();
        }

    }

    private void initData() {
        // The value returned by fetchData is rendered at once and the callback renders again when
        // it fires, so initViewInfo can run twice and must accept a null entity.
        EcsDiskEntity entity = DataFetcher.getInstance().fetchData(new EcsDiskInstanceDetailRequest(mRegionId, mDiskId) , new FetchCallback<EcsDiskEntity>() {
            @Override public void onSuccess(EcsDiskEntity entity) {
                initViewInfo(entity);
            }
        });

        initViewInfo(entity);
    }

    private void initViewInfo(EcsDiskEntity entity) {
        if (entity != null) {
            // Skips view updates when the screen is closing, since the fetch callback may arrive
            // after finish.
            if (isFinishing()) {
                return;
            }
            if (!TextUtils.isEmpty(entity.type)) {
                // The raw disk type is mapped through DataCachePolicy with the "disk" prefix
                // before it is shown.
                mDiskTypeTV.setText(DataCachePolicy.getValeByPrefix("disk",entity.type));
            }

            if (entity.mountInfos != null && entity.mountInfos.size() > 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (EcsDiskEntity.mountInfoVo vo : entity.mountInfos) {
                    stringBuilder.append(DataCachePolicy.getNormalValue(vo.instanceId)).append(",");
                }

                // Every mapped instance id is followed by a comma, so the last character is cut:
                // mapped ids A and B give "A,B". The size check above keeps the builder non-empty,
                // so the substring end never goes negative.
                mInstanceIdTV.setText(stringBuilder.substring(0, stringBuilder.length()-1));
            }
        }
    }

    private void initView() {
        mDiskIdTV.setText(mDiskId);

        // Finish starts disabled and only the text watcher enables it, so an untouched empty name
        // cannot be submitted.
        mFinishTV.setEnabled(false);
        mFinishTV.setOnClickListener(this);
        mBackIV.setOnClickListener(this);

        mNameET.addTextChangedListener(new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                // Re-evaluated on every edit: a valid name enables finish and restores the gray
                // border and normal hint color; an invalid one disables finish and switches to the
                // red border and hint color.
                if (checkNameValid(s.toString())) {
                    mFinishTV.setEnabled(true);
                    mNameET.setBackgroundResource(R.drawable.shape_rectangle_line_gray);
                    mNameDescTV.setTextColor(ContextCompat.getColor(CreateSnapshotActivity.this, R.color.CT_2));
                }else {
                    mFinishTV.setEnabled(false);
                    mNameET.setBackgroundResource(R.drawable.shape_rectangle_line_red);
                    mNameDescTV.setTextColor(ContextCompat.getColor(CreateSnapshotActivity.this, R.color.C2));
                }
            }
        });
    }

    private boolean checkNameValid(String name) {
        // The name must start with an ASCII letter or a CJK ideograph in U+4E00 to U+9FA5, then
        // hold 1 to 127 of those characters, digits, underscores or hyphens, giving 2 to 128
        // characters in total; matches() requires the whole string to fit. For example "ab"
        // passes, "a" is too short and "1ab" fails on its first character.
        Pattern pattern = Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5][\\u4e00-\\u9fa5a-zA-Z0-9_-]{1,127}");
        // Names starting with lowercase "auto" are rejected even when the pattern matches, e.g.
        // "autoBackup"; "AutoBackup" still passes because startsWith is case-sensitive.
        return pattern.matcher(name).matches() && !name.startsWith("auto");
    }

    private void sendCreateRequest() {
        // Sends the current edit text, which the watcher has already accepted for finish to be
        // enabled; the callback is given this activity and a wait message.
        DataFetcher.getInstance().fetchData(new EcsSnapshotCreateRequest(mRegionId, mNameET.getText().toString(), mDiskId), new DataSourceCallback<ParamSetResult>(this, "请稍等...") {
            @Override public void onSuccess(ParamSetResult result) {
                super.onSuccess(result);

                // Only a true booleanValue counts as success; otherwise a failure toast is shown
                // and the screen stays open for another try.
                if (result.booleanValue) {
                    ToastUtils.showNewToast("快照创建提交成功", 1);
                    setResult(Activity.RESULT_OK);

                    // Posted before finish so bus subscribers learn that a snapshot was added.
                    EventBus.getInstance().send(CreateSnapshotActivity.this, new BusEvent("snapshot_add", null));

                    finish();
                }else {
                    ToastUtils.showNewToast("快照创建提交失败", 2);
                }
            }

            @Override public void onException(HandlerException e) {
                super.onException(e);
                // The exception message is shown as a toast and the screen stays open.
                ToastUtils.showNewToast(e.getMessage(), 2);
            }


        });
    }


    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_imageView) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.finish_textView) {
            sendCreateRequest();
        }
    }
}
