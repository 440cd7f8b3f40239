/*
 * Runs the "more settings" step of an ECS purchase as the EcsBuyMoreSettingView for an
 * EcsBuyMoreSettingModelNew, which is built in stepUpViewModel with this activity. The activity
 * gives the model ways to add or clear data-disk rows, show or hide a loading dialog, and move on
 * to order confirmation. Each data-disk row is inflated into a container and edited through a
 * GridSelectionView, whose picks are written into the DataDiskEntity and sent back to the model
 * under the row's key. Size limits come from EcsBuySyncManagerNew or the model, and a
 * non-deletable disk keeps its own minimum. When launched with the first-time flag, a scroll tip
 * may appear once the window has focus, and the flag goes back to the caller on exit.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.newbuy.EcsBuyOrderConfirmActivity;
import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DataDiskEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseMinMaxEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi.EcsBaseNameValueEntity;
import com.alibaba.aliyun.presentationModel.products.ecs.EcsBuyMoreSettingModelNew;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivity;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.uikit.selection.GridSelectionView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.view.products.ecs.EcsBuyMoreSettingView;
import com.alibaba.aliyun.widget.ObservableScrollView;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

@Deprecated
public class EcsBuyMoreSettingActivity extends AbstractActivity implements EcsBuyMoreSettingView {
    private EcsBuyMoreSettingModelNew mModel;
    private ProgressDialog mProgressDialog;
    /**
     * Read from the launch intent; it decides whether the scroll tip is checked, is cleared once
     * the user scrolls the tip away, and is returned as "isShowTips".
     */
    private boolean isFirstTimeInEcs = false;

    private ObservableScrollView mScrollView;
    private LinearLayout mScrollLinearLayout;
    private TextView mTipsTV;


    /**
     * The caller gets the flag back under "isShowTips" through setBackResult when this screen is
     * left.
     */
    public static void launch(Activity activity, int requestCode, boolean isFirstTimeInEcs) {
        Intent intent = new Intent(activity, EcsBuyMoreSettingActivity.class);
        intent.putExtra("isFirstTimeInEcs", isFirstTimeInEcs);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No flag is passed, so isFirstTimeInEcs stays false and no tip is shown; started without a
     * request code, the result set on back reaches no one.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, EcsBuyMoreSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected AbstractActivityModel stepUpViewModel() {
        mModel = new EcsBuyMoreSettingModelNew(this);
        return mModel;
    }

    @Override
    protected void onCreateAfterSetContentView(Bundle savedInstanceState) {
        mScrollLinearLayout = (LinearLayout) findViewById(R.id.setting_layout);
        mTipsTV = (TextView) findViewById(R.id.tips_toast);
        mScrollView = (ObservableScrollView) findViewById(R.id.settings_scrollview);

        if (getIntent() != null) {
            // The current field value (false) is the default, so a missing extra keeps the tip
            // off.
            isFirstTimeInEcs = getIntent().getBooleanExtra("isFirstTimeInEcs", isFirstTimeInEcs);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Once the window has focus, the layout has been measured, so isNeedShowTipToast can
        // compare real heights; it runs again on each regained focus until the flag is cleared.
        if (hasFocus && isFirstTimeInEcs) {
            isNeedShowTipToast();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_ecs_buy_setting2;
    }

    @Override
    public void onBack() {
        // The result must be set before finish so the caller receives it.
        setBackResult();
        finish();
    }

    public void setBackResult() {
        Intent i = new Intent();
        i.putExtra("isShowTips", isFirstTimeInEcs);
        setResult(Activity.RESULT_OK, i);
    }

    @Override
    public void doAddDataDisk(final DataDiskEntity datadisk, final int key) {
        final LinearLayout container = (LinearLayout) findViewById(R.id.data_disk_container);
        final View view = LayoutInflater.from(this).inflate(R.layout.layout_data_disk, null);
        container.addView(view);
        view.setTag(datadisk);

        View deleteDisk = view.findViewById(R.id.delete);

        // Only deletable disks get a working delete button; for the rest the button is hidden.
        if (datadisk.isCanDelete()) {
            deleteDisk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network the row is kept, so the view and the model's disk list
                    // change together or not at all.
                    if (!EcsUtils.isNetworkConnected()) {
                        AliyunUI.showNewToast("无网络", 2);
                        return;
                    }
                    container.removeView(view);
                    mModel.removeDataDisk(key);
                }
            });
        } else {
            deleteDisk.setVisibility(View.GONE);
        }

        //数据盘类型
        final ActionItemView dataDiskItem = (ActionItemView) view.findViewById(R.id.data_disk);
        List<EcsBaseNameValueEntity> dataDiskCategories = mModel.getDataDiskCategories();

        dataDiskItem.setOptionTextView(datadisk.getCategoryName() + " " + datadisk.getSize() + "GB");

        // The first limits come from the sync manager singleton, while later lookups in the
        // listeners go through the model.
        EcsBaseMinMaxEntity entity = EcsBuySyncManagerNew.getInstance().getDiskRestrictWithCategoryValue(datadisk.getCategoryValue());
        entity = getMMEntity(datadisk, entity);

        final GridSelectionView gridSelectionView = new GridSelectionView(this, GridSelectionView.GridSelectionMode.GRID_AND_INPUT);
        gridSelectionView.setTitle("数据盘");
        EcsBaseNameValueEntity selectdataDisk = new EcsBaseNameValueEntity(datadisk.getCategoryName(), datadisk.getCategoryValue());
        // Without limits the grid gets no data, but the row label above is still shown.
        if (entity != null) {
            gridSelectionView.setDataWithGridInputFour(dataDiskCategories, selectdataDisk,
                    entity.getMin(), entity.getMax(), datadisk.getSize());
        }

        gridSelectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
            @Override
            public <T1, T2> void onSelectCompleted(T1 obj1, T2 obj2, int inputFour) {
                EcsBaseNameValueEntity datadiskcategory = (EcsBaseNameValueEntity) obj1;
                if (datadisk != null) {
                    if (inputFour == datadisk.getSize() && TextUtils.equals(datadiskcategory.value, datadisk.getCategoryValue())) {
                        return;
                    }
                    if (inputFour != datadisk.getSize()) {
                        datadisk.setSize(inputFour);
                    }
                    if (!TextUtils.equals(datadiskcategory.value, datadisk.getCategoryValue())) {
                        datadisk.setCategoryValue(datadiskcategory.value);
                        datadisk.setCategoryName(datadiskcategory.name);
                    }
                    dataDiskItem.setOptionTextView(datadiskcategory.name + " " + inputFour + "GB");
                    mModel.updateDataDisk(key, datadisk);
                }
            }

            @Override
            public <T> void onFirstGridViewItemClicked(T gridSelectEntity) {
                EcsBaseNameValueEntity dataDiskCategory = (EcsBaseNameValueEntity) gridSelectEntity;
                if (dataDiskCategory != null) {
                    EcsBaseMinMaxEntity mmEntity = mModel.getDiskRestrictWithCategoryValue(dataDiskCategory.value);
                    if (mmEntity != null) {
                        int systemRam = EcsUtils.getDiskRamInputNumber(mmEntity, gridSelectionView.getCurrentInputNumber());
                        gridSelectionView.setInputFourData(mmEntity.getMin(), mmEntity.getMax(), systemRam);
                    }
                }
            }
        });

        dataDiskItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!EcsUtils.isNetworkConnected()) {
                    AliyunUI.showNewToast("无网络", 2);
                    return;
                }
                // The entity is read back from the model by key, so the grid reopens with the last
                // saved values.
                DataDiskEntity dde = mModel.getDataDiskEntityWithKey(key);
                if (dde != null) {
                    EcsBaseNameValueEntity datadiskcategory = new EcsBaseNameValueEntity(dde.getCategoryName(), dde.getCategoryValue());
                    EcsBaseMinMaxEntity entity = mModel.getDiskRestrictWithCategoryValue(dde.getCategoryValue());
                    entity = getMMEntity(dde, entity);
                    if (entity != null) {
                        gridSelectionView.showGridWithNewInputFourContent(datadiskcategory, entity.getMin(), entity.getMax(), dde.getSize());
                    }
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void startLoading() {
        showProgressDialog("正在加载", "");
    }

    @Override
    public void finishLoading() {
        hideProgressDialog();
    }

    @Override
    public void gotoConfirmOrder() {
        // With no price yet, the user is told and the enquiry is run again instead of opening
        // confirmation (request code 3).
        if (EcsBuySyncManagerNew.getInstance().getOrderPrice() == null) {
            AliyunUI.showNewToast("订单询价失败，请检查网络", 2);
            mModel.doEnquiry();
        } else {
            EcsBuyOrderConfirmActivity.launch(this, 3);
        }
    }

    @Override
    public void removeAllDataDisk() {
        // Only the rows are removed; this method leaves the model's disk data alone.
        LinearLayout container = (LinearLayout) findViewById(R.id.data_disk_container);
        container.removeAllViews();
    }

    /**
     * Any error while showing the dialog is swallowed, so loading goes on without a dialog.
     */
    private void showProgressDialog(String title, String message) {
        try {
            mProgressDialog = ProgressDialog.show(this,
                    title,
                    message,
                    true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            mProgressDialog.dismiss();
                        }
                    });
            // This overrides the cancelable true passed to show, so back is handled by the key
            // listener below rather than by cancel.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acting on ACTION_DOWN alone means one press runs this once; it closes the
                    // dialog and leaves the screen through onBackPressed, which also sets the
                    // result.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        hideProgressDialog();
                        onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Does nothing when no dialog was ever shown; errors from dismiss are swallowed.
     */
    private void hideProgressDialog() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Returns null if either argument is null. setMin changes the passed entity itself, not a
     * copy. Example: a non-deletable disk with a minimum of 40 and a category minimum of 20 gets
     * min 40.
     */
    private EcsBaseMinMaxEntity getMMEntity(DataDiskEntity dde, EcsBaseMinMaxEntity entity) {

        if (entity == null || dde == null) {
            return null;
        }

        // disks that cannot be deleted keep their own minimum size
        if (!dde.isCanDelete()) {
            entity.setMin(dde.getDiskMinSize());
        }

        return entity;
    }

    /**
     * Space for the settings is screen height minus the 41dp step bar, the status bar (top of the
     * visible frame) and the header. Example: 1920 − 123 (41dp at 3x) − 72 − 144 = 1581, so a
     * 1800px layout shows the tip. The first non-zero scroll hides it and clears the flag, so it
     * is not shown again and the caller is told false.
     */
    private void isNeedShowTipToast() {
        if (mScrollLinearLayout != null) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;
            float headerHeight = getResources().getDimension(R.dimen.common_navigator_height);

            int stepHeight = UiKitUtils.dp2px(this, 41);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;

            if ((screenHeight - stepHeight - statusBarHeight - headerHeight) < mScrollLinearLayout.getHeight()) {
                mTipsTV.setVisibility(View.VISIBLE);
                mScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        if (t != 0) {
                            if (mTipsTV.getVisibility()==View.VISIBLE) {
                                mTipsTV.setVisibility(View.GONE);
                                isFirstTimeInEcs = false;
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity, so a system back also reports it.
        setBackResult();
        super.onBackPressed();
    }

}
