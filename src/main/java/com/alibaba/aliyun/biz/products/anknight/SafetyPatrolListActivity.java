/*
 * Shows the safety patrol items of one YdInstanceVoEntity that is handed in through the launching
 * Intent. launch() stores the entity as a Parcelable extra under the key "entity", and
 * stepUpViewModel() reads it back to build the SafetyPatrolListModel that backs the list. The
 * activity is also the SafetyPatrolListView that the model calls back: it opens detail screens,
 * finishes on back, and shows an action sheet whose single option asks the model to verify an item
 * that has been fixed.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SafetyPatrolEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.presentationModel.products.anknight.SafetyPatrolListModel;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivity;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.view.products.anknight.SafetyPatrolListView;

import java.util.ArrayList;

public class SafetyPatrolListActivity extends AbstractListActivity implements SafetyPatrolListView{

    private YdInstanceVoEntity mEntity;
    private SafetyPatrolListModel mModel;

    /**
     * The extra key "entity" must match the key that stepUpViewModel reads, so the two must be
     * changed together.
     */
    public static void launch(Context context, YdInstanceVoEntity entity){
        Intent intent = new Intent(context, SafetyPatrolListActivity.class);
        intent.putExtra("entity", entity);
        context.startActivity(intent);
    }

    @Override
    protected int getInternalListLayoutId() {
        return R.layout.listview_safaty_patrol;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        // When the extra is absent, this returns null and leaves both mEntity and mModel unset.
        YdInstanceVoEntity entity = (YdInstanceVoEntity)getIntent().getParcelableExtra("entity");
        if(entity != null){
            mEntity = entity;
            mModel = new SafetyPatrolListModel(this, mEntity);
            return mModel;
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so the list's footer is hidden once the base activity has
        // built its layout.
        hideFooter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void gotoSafetyPatrolDetail(final SafetyPatrolEntity entity, final int type) {
        if (entity != null) {
            // Passes both the instance this list belongs to and the chosen patrol item, so the
            // detail screen keeps the instance context; null items are ignored.
            SafetyPatrolDetailActivity.launch(this, mEntity, entity, type);
        }
    }

    @Override
    public void onDealWith(final SafetyPatrolEntity entity){

        // Builds a fresh sheet on each call, with one item at index 0 plus a cancel button, and a
        // touch outside the menu dismisses it.
        UIActionSheet menu = new UIActionSheet(this);
        menu.setCancelableOnTouchMenuOutside(true);
        menu.setCancelButtonTitle("取消");
        menu.addItems(new ArrayList<String>(){
            {
                add("已修复，立即验证");
            }
        });
        menu.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                switch (index) {
                    //巡检验证
                    case 0:
                        mModel.doVerification(entity);
                        break;
                }
            }
        });
        // Shows the menu only if it is not already visible.
        if (!menu.isShowing())
            menu.showMenu();
    }
}
