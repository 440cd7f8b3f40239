/*
 * Shows the webshell list for one instance and asks for confirmation before isolating an entry.
 * launch passes the instance as a Parcelable extra, and stepUpViewModel reads it back into an
 * AntiTrojanListModel. The model calls back through the AntiTrojanListView methods, and the
 * confirm dialog's right button hands the chosen entity back to that same model.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.content.Context;
import android.content.Intent;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.WebShellEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.presentationModel.products.anknight.AntiTrojanListModel;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivity;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.view.products.anknight.AntiTrojanListView;

public class AnKnightAntiTrojanListActivity extends AbstractListActivity implements AntiTrojanListView {
    private AntiTrojanListModel mModel;
    private CommonDialog mConfirmDialog = null;

    /**
     * The "entity" key written here must match the key read in stepUpViewModel.
     */
    public static void launch(Context context, YdInstanceVoEntity entity) {
        Intent mIntent = new Intent(context, AnKnightAntiTrojanListActivity.class);
        mIntent.putExtra("entity", entity);
        context.startActivity(mIntent);
    }

    @Override
    protected int getInternalListLayoutId() {
        return R.layout.listview_anti_trojan;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    protected ActivityViewModel stepUpViewModel() {
        YdInstanceVoEntity mEntity = (YdInstanceVoEntity) getIntent().getParcelableExtra("entity");
        // With no instance extra, null is returned and no model is built.
        if (mEntity == null) {
            return null;
        }
        // mModel is kept so the dialog's confirm button can reach the model later.
        this.mModel = new AntiTrojanListModel(this, mEntity);
        return this.mModel;
    }

    @Override // com.alibaba.aliyun.view.products.anknight.AntiTrojanListView
    public void onBack() {
        finish();
    }

    @Override // com.alibaba.aliyun.view.products.anknight.AntiTrojanListView
    public void onDealWith(final WebShellEntity entity) {
        // The previous dialog is passed back to create. Only the right "确定" (confirm) button
        // isolates the entity; the message warns that an isolated item will no longer be flagged
        // as a risk.
        this.mConfirmDialog = CommonDialog.create(this, this.mConfirmDialog, null, "隔离后将不在提示风险，确定隔离吗？", "取消", null, "确定", new CommonDialog.DialogListener() {

            @Override // com.alibaba.aliyun.uikit.dialog.CommonDialog.DialogListener
            public final void buttonRClick() {
                super.buttonRClick();
                AnKnightAntiTrojanListActivity.this.mModel.operateWebshell(entity);
            }
        });
        // Any exception from show is swallowed, so a failure leaves no dialog and raises no error.
        try {
            if (this.mConfirmDialog != null) {
                this.mConfirmDialog.show();
            }
        } catch (Exception e) {
        }
    }

    @Override // com.alibaba.aliyun.view.products.anknight.AntiTrojanListView
    public Context getContext() {
        return this;
    }
}
