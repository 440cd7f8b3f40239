/*
 * Shows one safety patrol item and reports back to the caller whether it was verified. The caller
 * passes the instance as a Parcelable and the patrol entity as a JSON string. The view model is
 * built from both, and onBack turns the verify flag into the activity result.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SafetyPatrolEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.presentationModel.products.anknight.SafetyPatrolDetailModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivity;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import com.alibaba.aliyun.view.products.anknight.SafetyPatrolDetailView;
import com.alibaba.fastjson.JSONObject;

public class AnKnightSafetyPatrolDetailActivity extends AbstractActivity implements SafetyPatrolDetailView {
    /**
     * The result reaches the caller under requestCode. The instance is parcelled, but the patrol
     * entity is serialized to JSON with fastjson and parsed back in stepUpViewModel.
     */
    public static void launch(Activity act,YdInstanceVoEntity mYdEntity,SafetyPatrolEntity entity, int requestCode){
        Intent intent = new Intent(act, AnKnightSafetyPatrolDetailActivity.class);
        intent.putExtra("instance", mYdEntity);
        intent.putExtra("entity", JSONObject.toJSONString(entity));
        act.startActivityForResult(intent,requestCode);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_safety_patrol_detail;
    }





    @Override
    protected AbstractActivityModel stepUpViewModel() {
        // If the JSON is missing or does not parse, or the instance extra is absent, this returns
        // null and no model is built.
        String strEntity = getIntent().getStringExtra("entity");
        SafetyPatrolEntity safetyPatrolEntity = JSONObject.parseObject(strEntity,SafetyPatrolEntity.class);
        if(safetyPatrolEntity == null){
            return null;
        }
        YdInstanceVoEntity mYdEntity = getIntent().getParcelableExtra("instance");
        if(mYdEntity == null){
            return null;
        }
        return new SafetyPatrolDetailModel(this,mYdEntity,safetyPatrolEntity);
    }



    @Override
    public void onBack(boolean hasVerify) {
        // Only a verified item gives RESULT_OK. Leaving any other way gives RESULT_CANCELED, so
        // the caller can tell whether a verification happened.
        setResult(hasVerify ? RESULT_OK:RESULT_CANCELED);
        finish();
    }
}
