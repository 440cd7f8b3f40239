/*
 * Shows the detail of one safety patrol item for an instance and reports to the caller whether the
 * user acted on it. launch passes the instance as a Parcelable and the patrol entity as fastjson
 * JSON text, and starts the screen for a result. stepUpViewModel rebuilds both and creates a
 * SafetyPatrolDetailModel only when both are present. The model calls onBack, which sets the
 * result code and closes the screen.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SafetyPatrolEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.presentationModel.products.anknight.SafetyPatrolDetailModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivity;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.view.products.anknight.SafetyPatrolDetailView;
import com.alibaba.fastjson.JSONObject;
import com.taobao.verify.Verifier;

public class SafetyPatrolDetailActivity extends AbstractActivity implements SafetyPatrolDetailView{

    public SafetyPatrolDetailActivity() {
        // Never runs; only keeps a reference to Verifier
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    public static void launch(Activity from,YdInstanceVoEntity instanceVoEntity,
                                SafetyPatrolEntity entity,int resquestCode){
        Intent intent = new Intent(from,SafetyPatrolDetailActivity.class);
        intent.putExtra("instance",instanceVoEntity);
        // The entity travels as JSON text, so stepUpViewModel must parse it back with the same
        // SafetyPatrolEntity class.
        intent.putExtra("entity", JSONObject.toJSONString(entity));
        from.startActivityForResult(intent,resquestCode);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_safety_patrol_detail;
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        SafetyPatrolEntity patrolEntity = JSONObject.parseObject(getIntent().getStringExtra("entity"), SafetyPatrolEntity.class);
        // With no parsed entity, or no instance below, no view model is built.
        if(null == patrolEntity){
            return null;
        }
        YdInstanceVoEntity instance = getIntent().getParcelableExtra("instance");
        return null == instance ? null : new SafetyPatrolDetailModel(this,instance,patrolEntity);
    }

    @Override
    public void onBack(boolean isOperated) {
        // -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. The caller sees OK only when
        // something was operated on.
        setResult(isOperated ? -1 : 0);
        finish();
    }
}
