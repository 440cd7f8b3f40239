/*
 * 备案入口页,决定用户进入哪一个备案列表。 In onCreate it binds its views in the loading state. It then reads the
 * cached switch "beian:newRecord" and opens either SubjectListActivity with a default note entity
 * or NewSubjectListActivity, finishing itself in both branches. initData fetches a RecordPreEntity
 * through Mercury and passes both the value it returns and the one delivered to onSuccess to
 * initView. initView shows one button for each entity present, or an offline message when neither
 * is present.
 */
package com.alibaba.aliyun.record;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.record.entity.RecordNoteEntity;
import com.alibaba.aliyun.record.entity.RecordPreEntity;
import com.alibaba.aliyun.record.requester.RecordPreRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.io.CacheUtils;

/**
 * Function: 备案首页入口,用于判断当前用户是否进行灰度
 */
@Route(path = "/beian/home")
public class RecordHomeActivity extends AliyunBaseActivity {

    private View mLoading;
    private TextView mLoadingTips;

    private View mContent;
    private View mNewRecord; //新备案
    private View mPatchRecord; //补传
    private TextView mNewRecordTips; //新备案的tips
    private TextView mPatchRecordTips; //补交备案的tips

    private AliyunHeader mHeader;

    public static void launch(Context context) {
        // The second argument places the route in the "beian" group.
        ARouter.getInstance().build("/beian/home", "beian").navigation(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_home);

        mLoading = findViewById(R.id.loading);
        mLoadingTips = (TextView)findViewById(R.id.loading_tips);
        mContent = findViewById(R.id.content);
        mNewRecord = findViewById(R.id.new_record);
        mPatchRecord = findViewById(R.id.patch_record);
        mNewRecordTips = (TextView) findViewById(R.id.new_record_tips);
        mPatchRecordTips = (TextView) findViewById(R.id.patch_record_tips);

        // The screen starts in the loading state; only initView switches it to the content view.
        mLoading.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);

        mHeader = (AliyunHeader)findViewById(R.id.common_header);
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //如果开关没开,则直接进入补传
        if(!Boolean.valueOf(CacheUtils.app.getString("beian:newRecord","false" ))){
            SubjectListActivity.launch(this, getDefaultEntity());
            // Finishing right after each launch means going back from the opened list does not
            // return to this entry screen.
            finish();
        }else{
            NewSubjectListActivity.launch(this);
            finish();
        }
    }

    /**
     * Builds the note used when the switch is off. The description and its url are left empty, and
     * detail repeats detailForNoOrder, so the same notice shows whether or not there are orders.
     */
    private RecordNoteEntity getDefaultEntity(){
        RecordNoteEntity entity = new RecordNoteEntity();
        entity.title = "补录备案资料";
        entity.description = "";
        entity.descriptionUrl = "";
        entity.detailForNoOrder = "此功能仅限需要补传网站备案资料的客户使用,我们会向需要补传的主体和网站负责人邮箱发送补传需使用的二维码,请您注意查收";
        entity.detail = entity.detailForNoOrder;
        return entity;
    }

    private void initData() {

        // The returned value is rendered at once when non-null, and onSuccess renders again with
        // the data it receives, so initView may run twice and sets every view each time.
        RecordPreEntity cache = Mercury.getInstance().fetchData(new RecordPreRequest(), Conditions.make(
                true,true, false),
                new GenericsCallback<RecordPreEntity>(){
                    @Override public void onSuccess(RecordPreEntity data) {
                        super.onSuccess(data);
                        initView(data);
                    }
                });
        if(cache != null){
            initView(cache);
        }
    }

    private void initView(final RecordPreEntity data){
        // Drawing happens only while the base activity's isFirstIn holds.
        if(isFirstIn()) {
            // Content is shown only when at least one entity exists. Otherwise the loading view
            // stays up with the text "相关功能已下线".
            if(data != null && (data.newRecordEntity != null || data.patchReoordEntity != null )){
                mLoading.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);

                if(data.newRecordEntity != null){
                    mNewRecord.setVisibility(View.VISIBLE);
                    mNewRecordTips.setText(data.newRecordEntity.description);
                    mNewRecord.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            NewSubjectListActivity.launch(RecordHomeActivity.this);
                        }
                    });
                }else{
                    mNewRecord.setVisibility(View.GONE);
                }
                if(data.patchReoordEntity != null){
                    mPatchRecord.setVisibility(View.VISIBLE);
                    mPatchRecordTips.setText(data.patchReoordEntity.description);
                    mPatchRecord.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Passes the fetched patch entity to the list, instead of the default
                            // built by getDefaultEntity.
                            SubjectListActivity.launch(RecordHomeActivity.this,data.patchReoordEntity);
                        }
                    });
                }else{
                    mPatchRecord.setVisibility(View.GONE);
                }
            }else {
                mLoading.setVisibility(View.VISIBLE);
                mLoadingTips.setText("相关功能已下线");
                mContent.setVisibility(View.GONE);
            }
        }
    }
}
