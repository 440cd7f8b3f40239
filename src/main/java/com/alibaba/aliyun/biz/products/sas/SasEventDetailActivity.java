/*
 * Shows the details of one alarm event. The route passes an event id and a description as string
 * extras, and onCreate reads them back, sets up the header and, when the id is non-empty, requests
 * the event detail. A response that exists, reports success and carries data goes to
 * addViewWithData. That method inflates one name/value row per available field into
 * detailContainer. A system event lists its analysis entries, while any other event hands its
 * detail string to SasManager to build the rows.
 */
package com.alibaba.aliyun.biz.products.sas;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.component.datasource.entity.products.sas.SasEventDetailResultEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.sas.SasCommonRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.mercury.launcher.Mercury;

import java.util.ArrayList;

/**
 * 告警事件详情页
 *
 */

@Route(path = "/sas/event/detail")
public class SasEventDetailActivity extends AliyunBaseActivity {


    @BindView(R.id.header)
    AliyunHeader header;
    @BindView(R.id.protect_tips)
    TextView protectTipTV;
    @BindView(R.id.detail_container)
    LinearLayout detailContainer;


    private String eventID;
    private String desc;


    /**
     * Navigates through the router to this screen's route, storing the id and description under
     * the same extra keys that onCreate reads. If the keys differ on either side, the screen opens
     * with a null id and fetches nothing.
     */
    public static void launch(Activity activity, String eventId, String desc){
        ARouter.getInstance().build("/sas/event/detail")
                .withString("_eventId", eventId)
                .withString("_eventDesc", desc)
                .navigation();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sas_event_detail);
        // Binding must come after setContentView, because the bound views are looked up in the
        // inflated layout. If it ran earlier, initHeader and the row-adding code would hit null
        // fields.
        ButterKnife.bind(this);

        // When there is no intent the fields stay null, and fetchSasEventDetail then skips the
        // request.
        if(getIntent()!=null){
            eventID = getIntent().getStringExtra("_eventId");
            desc = getIntent().getStringExtra("_eventDesc");
        }

        initHeader();
        // Runs after the extras are read, because the request parameters are built from eventID.
        fetchSasEventDetail();
    }

    private void initHeader(){
        header.setTitle("事件详情");
        header.setLeftEnable(true);
        header.setLeftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setRightEnable(false);
    }

    private void fetchSasEventDetail(){

        // A null or empty id sends no request, so the detail container stays empty.
        if(!TextUtils.isEmpty(eventID)){

            Mercury.getInstance().fetchData(
                    new SasCommonRequest(SasManager.buildEventDetailParam(eventID),SasManager.ACTION_GET_SASEVENTDETAIL),
                    new DefaultCallback<SasEventDetailResultEntity>(this,"","正在加载"){
                        @Override
                        public void onSuccess(SasEventDetailResultEntity entity) {
                            SasEventDetailResultEntity result = entity;
                            // The base callback receives the result first. Rows are added only
                            // when the response exists, its Success flag is true and Data is
                            // non-null; any other response shows no rows.
                            super.onSuccess(result);
                            if(result != null && result.Success && result.Data != null){
                                addViewWithData(result.Data);
                            }

                        }

                        @Override
                        public void onFail(Object entity) {
                            // Failures and exceptions are left to the base callback, and no rows
                            // are added.
                            super.onFail(entity);
                        }

                        @Override
                        public void onException(HandlerException exception) {
                            super.onException(exception);
                        }
                    }
            );
        }
    }


    /**
     * Appends rows in a fixed order: type, occurrence time, then either the analysis entries or
     * rows built from the detail string. Rows are only ever appended, so a second call would
     * duplicate them. Each row is inflated with a null parent, so the item root's layout
     * parameters are dropped and the container supplies defaults on addView.
     */
    private void addViewWithData(SasEventDetailResultEntity.DataEntity dataEntity){

        if(dataEntity != null){
            View v = null;
            LayoutInflater inflater = LayoutInflater.from(this);
            //事件类型
            if(!TextUtils.isEmpty(dataEntity.CategoryName)){
                v = inflater.inflate(R.layout.item_sas_event_detail,null);
                TextView titleTV = v.findViewById(R.id.name);
                TextView contentTV = v.findViewById(R.id.value);

                titleTV.setText("类型");
                contentTV.setText(dataEntity.CategoryName);
                detailContainer.addView(v);
            }

            //发生时间
            if(!TextUtils.isEmpty(dataEntity.Time)){
                v = inflater.inflate(R.layout.item_sas_event_detail,null);
                TextView titleTV = v.findViewById(R.id.name);
                TextView contentTV = v.findViewById(R.id.value);

                titleTV.setText("发生时间");
                // The raw time string is passed through SasManager.getDateTrim before it is
                // displayed.
                contentTV.setText(SasManager.getDateTrim(dataEntity.Time));
                detailContainer.addView(v);
            }

            //判断是系统事件还是自定义事件
            if(dataEntity.IsSystemType == 0){
                //系统事件

                //系统事件详情列表
                if(dataEntity.AnalyseInfos != null && dataEntity.AnalyseInfos.AnalyseInfo != null && dataEntity.AnalyseInfos.AnalyseInfo.size()>0){
                    // An IsSystemType of 0 marks a system event. Entries are shown in list order,
                    // and an entry with an empty label or value is skipped. For example, three
                    // entries where one lacks a value yield two rows.
                    ArrayList<SasEventDetailResultEntity.AnalyseInfoEntity> list = dataEntity.AnalyseInfos.AnalyseInfo;
                    for(SasEventDetailResultEntity.AnalyseInfoEntity entity:list){
                        if(TextUtils.isEmpty(entity.Label) || TextUtils.isEmpty(entity.Value)){
                            continue;
                        }

                        v = inflater.inflate(R.layout.item_sas_event_detail,null);
                        TextView titleTV = v.findViewById(R.id.name);
                        TextView contentTV = v.findViewById(R.id.value);
                        titleTV.setText(entity.Label);
                        contentTV.setText(entity.Value);
                        detailContainer.addView(v);
                    }
                }
            }else{
                //自定义事件
                if(!TextUtils.isEmpty(dataEntity.DetailStr)){
                    // Any IsSystemType other than 0 reaches here. Row building is delegated to
                    // SasManager with the container, the inflater and the event type, and an empty
                    // detail string adds nothing.
                    SasManager.getInstance().addItemViewWithDetailStr(detailContainer,inflater,dataEntity.DetailStr,dataEntity.EventType);
                }
            }

        }
    }


}
