/*
 * Lets the user pick a purchase duration from a list the caller supplies. launch uses fastjson to
 * serialise the BuyPeriodEntity list to a JSON string extra, along with a default index.
 * stepUpViewModel parses the list back and hands it and the index to SelectDurationModel, which
 * calls back onBack or onConfirm through SelectDurationView. Only the chosen index is returned, so
 * the caller must map it onto its own list.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.presentationModel.products.ecs.SelectDurationModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivity;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.view.products.ecs.SelectDurationView;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SelectDurationActivity extends AbstractActivity implements SelectDurationView{
    public static void launch(Activity activity, int requestCode,List<BuyPeriodEntity> durations,
                              int defaultIndex){
        Intent intent = new Intent(activity, SelectDurationActivity.class);
        // The list travels as JSON text, so BuyPeriodEntity fields must survive fastjson
        // serialisation.
        intent.putExtra("durations", JSONArray.toJSONString(durations));
        intent.putExtra("default", defaultIndex);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_select_duration;
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        List<BuyPeriodEntity> groups = JSONArray.parseArray(
                getIntent().getStringExtra("durations"), BuyPeriodEntity.class);
        // Missing or empty durations give no view model.
        if(CollectionUtils.isEmpty(groups)){
            return null;
        }

        // Falls back to index 0 when no default was sent.
        int defaultIndex = getIntent().getIntExtra("default",0);
        return new SelectDurationModel(this,groups,defaultIndex);
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onConfirm(int selectedIndex) {
        // A negative index means nothing is selected, so the screen stays open and shows a toast.
        if(selectedIndex < 0){
            ToastUtils.showToast("没有选中任何时长");
        }else {
           Intent intent = new Intent();
            // On success the chosen index is returned under "selectedIndex" with RESULT_OK.
            intent.putExtra("selectedIndex",selectedIndex);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
