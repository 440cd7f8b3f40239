/*
 * Shows a list screen for one instance passed in the launching Intent, built from a layout inside
 * the common list activity frame. stepUpViewModel turns that instance into an AntiTrojanListModel,
 * which is kept in mModel. When the view is asked to deal with a web-shell entry, onDealWith asks
 * the user to confirm and then hands the entry to that model's operateWebshell.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.content.Context;
import android.content.Intent;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.WebShellEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.presentationModel.products.anknight.AntiTrojanListModel;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractListActivity;
import com.alibaba.aliyun.uikit.databinding.activity.ActivityViewModel;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.view.products.anknight.AntiTrojanListView;
import com.taobao.verify.Verifier;

public class AntiTrojanListActivity extends AbstractListActivity implements AntiTrojanListView {
    private AntiTrojanListModel mModel;
    private CommonDialog mConfirmDialog = null;

    public AntiTrojanListActivity() {
        // Never runs; only keeps a reference to Verifier
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * Stores the instance under "entity", the same key stepUpViewModel reads back with
     * getParcelableExtra.
     */
    public static void launch(Context context, YdInstanceVoEntity instanceVoEntity) {
        Intent intent = new Intent(context, AntiTrojanListActivity.class);
        intent.putExtra("entity", instanceVoEntity);
        context.startActivity(intent);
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
        YdInstanceVoEntity entity = getIntent().getParcelableExtra("entity");
        // mModel is assigned only here, as a side effect of building the view model; when the
        // extra is absent no model is built and mModel stays null.
        return entity == null ? null : (mModel = new AntiTrojanListModel(this, entity));
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onDealWith(final WebShellEntity entity) {
        // The previous mConfirmDialog is passed back in and the returned dialog replaces it. The
        // entity is captured as final so the right button acts on the entry that was tapped.
        mConfirmDialog = CommonDialog.create(this, mConfirmDialog, null, "隔离后将不在提示风险，确定隔离吗？",
                "取消", null, "确定", new CommonDialog.DialogListener() {
                    {
                        if (Boolean.FALSE) {
                            String.valueOf(Verifier.class);
                        }
                    }

                    @Override
                    public void buttonRClick() {
                        // Runs the base listener's handling before asking the model to operate on
                        // the captured entry.
                        super.buttonRClick();
                        mModel.operateWebshell(entity);
                    }
                });
        // Any exception from show() is caught and dropped, so a dialog that fails to display
        // triggers no operation.
        try {
            if(mConfirmDialog != null) {
                mConfirmDialog.show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
