/*
 * Lists the safety patrol items of one instance, which launch passes in. stepUpViewModel reads the
 * instance and builds SafetyPatrolListModel, which is kept for later verification calls. The model
 * calls back through the SafetyPatrolListView methods to open an item's detail screen or to offer
 * the "fixed, verify now" action sheet. The instance is held so it can be forwarded to the detail
 * screen together with each item.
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
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivity;
import com.alibaba.aliyun.view.products.anknight.SafetyPatrolListView;

import java.util.ArrayList;
import java.util.List;

public class AnKnightSafetyPatrolListActivity extends AbstractListActivity implements SafetyPatrolListView{
    /**
     * Set only in stepUpViewModel. onDealWith's menu calls it, so it is null if the instance extra
     * was missing.
     */
    private SafetyPatrolListModel mModel;
    /**
     * Instance being patrolled. It is forwarded to the detail activity alongside the chosen item.
     */
    private YdInstanceVoEntity mEntity;
    public static void launch(Context context,YdInstanceVoEntity entity){
        Intent intent = new Intent(context, AnKnightSafetyPatrolListActivity.class);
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
        // Without the instance extra, neither field is set and null is returned instead of a
        // model.
        YdInstanceVoEntity entity = getIntent().getParcelableExtra("entity");
        if (entity == null) {
            return null;
        }
        this.mEntity = entity;
        mModel = new SafetyPatrolListModel(this,mEntity);
        return mModel;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The footer is hidden only after super.onCreate has run.
        hideFooter();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void gotoSafetyPatrolDetail(SafetyPatrolEntity entity,int requestCode) {
        if(entity!=null) {
            AnKnightSafetyPatrolDetailActivity.launch(this, mEntity,entity,requestCode);
        }
    }

    @Override
    public void onDealWith(final SafetyPatrolEntity entity) {
        UIActionSheet uiActionSheet = new UIActionSheet(AnKnightSafetyPatrolListActivity.this);
        uiActionSheet.setCancelableOnTouchMenuOutside(true);
        uiActionSheet.setCancelButtonTitle("取消");
        // The menu has a single item, so position 0 is the only case handled. Cancel or a touch
        // outside the sheet does nothing.
        List<String> menuItems = new ArrayList<String>(){{add("已修复，立即验证");}};
        uiActionSheet.addItems(menuItems);
        uiActionSheet.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                switch (itemPosition){
                    case 0:
                        mModel.doVerification(entity);
                        break;
                }
            }
        });
        if (!uiActionSheet.isShowing()) {
            uiActionSheet.showMenu();
        }
    }
}
