/*
 * Shows the extra settings step of buying an ECS instance and acts as the view for
 * EcsBuyMoreSettingModelNew, which it creates and which calls back through EcsBuyMoreSettingView.
 * Each data disk becomes an inflated row in data_disk_container, bound to a model key, and its
 * edits go through a GridSelectionView into updateDataDisk or removeDataDisk. The isFirstTimeInEcs
 * flag comes from the launch intent, decides whether a one-time scroll hint is shown, and is
 * returned to the caller as "isShowTips". Confirming the order needs a price already cached in
 * EcsBuyDataProcesser.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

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
import com.alibaba.aliyun.base.component.annotations.SPM;
import com.alibaba.aliyun.biz.products.ecs.util.EcsUtils;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DataDiskEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newbuy.EcsSupportResourceItem;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivity;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.uikit.selection.GridSelectionView;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.view.products.ecs.EcsBuyMoreSettingView;
import com.alibaba.aliyun.widget.ObservableScrollView;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

/**
 * 选购ECS的更多设置格式界面
 */
@SPM("a2c3c.10433328")
public class EcsBuyMoreSettingActivity extends AbstractActivity implements EcsBuyMoreSettingView {
    /**
     * Assigned in stepUpViewModel; every disk listener and gotoConfirmOrder call into it.
     */
    private EcsBuyMoreSettingModelNew mModel;

    private ProgressDialog mProgressDialog;
    /**
     * False unless launched through the requestCode overload; cleared once the user scrolls while
     * the hint is visible.
     */
    private boolean isFirstTimeInEcs = false;
    private LinearLayout mScrollLinearLayout;
    private TextView mTipsTV;
    private ObservableScrollView mScrollView;

    /**
     * Started for a result so the caller gets isShowTips back from setBackResult.
     */
    public static void launch(Activity mActivity, int requestCode, boolean isFirstTimeInEcs) {
        Intent intent = new Intent(mActivity, EcsBuyMoreSettingActivity.class);
        intent.putExtra("isFirstTimeInEcs", isFirstTimeInEcs);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Plain start with no request code, so the flag stays false and the hint check never runs.
     */
    public static void launch(Activity mActivity) {
        Intent intent = new Intent(mActivity, EcsBuyMoreSettingActivity.class);
        mActivity.startActivity(intent);
    }

    @Override
    protected AbstractActivityModel stepUpViewModel() {
        mModel = new EcsBuyMoreSettingModelNew(this);
        return mModel;
    }

    @Override
    protected void onCreateAfterSetContentView(Bundle savedInstanceState) {
        mScrollLinearLayout = (LinearLayout) findViewById(R.id.setting_layout);
        mTipsTV = (TextView) findViewById(R.id.tips_toast) ;
        mScrollView = (ObservableScrollView) findViewById(R.id.settings_scrollview);
        if (getIntent() != null) {
            // The current field value is the default, so a missing extra leaves it false.
            isFirstTimeInEcs = getIntent().getBooleanExtra("isFirstTimeInEcs", isFirstTimeInEcs);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on window focus rather than in onCreate because the content height is needed by
        // then; it repeats on every regained focus until the flag is cleared.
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

    //设置回来时的值
    public void setBackResult() {
        Intent intent = new Intent();
        // True means the scroll hint has not yet been dismissed by scrolling.
        intent.putExtra("isShowTips", isFirstTimeInEcs);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void doAddDataDisk(final DataDiskEntity dataDisk, final int key) {
        // Each call appends one row; removeAllDataDisk clears this same container.
        final LinearLayout container = (LinearLayout) findViewById(R.id.data_disk_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.layout_data_disk, null);
        container.addView(view);
        view.setTag(dataDisk);
        View deleteDisk = view.findViewById(R.id.delete);
        // Only deletable disks get a working delete button; the others hide it.
        if (dataDisk.isCanDelete()) {
            deleteDisk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network check comes first so the row and the model entry are removed
                    // together or not at all.
                    if (!EcsUtils.isNetworkConnected()) {
                        AliyunUI.showNewToast("无网络", 2);
                        return;
                    }
                    container.removeView(view);
                    // The model is addressed by key, not by row position, so removing other rows
                    // does not shift this one.
                    mModel.removeDataDisk(key);
                }
            });
        } else {
            deleteDisk.setVisibility(View.GONE);
        }


        final ActionItemView dataDiskItem = (ActionItemView) view.findViewById(R.id.data_disk);

        List<EcsSupportResourceItem> dataDiskCategories = mModel.getDataDiskCategories();

        dataDiskItem.setOptionTextView(dataDisk.getCategoryName() + " " + dataDisk.getSize() + "GB");
        // 获取磁盘的限制范围
        EcsSupportResourceItem entity = EcsBuyDataProcesser.getInstance().getDiskRestrictWithCategoryValue(dataDisk.getCategoryValue());
        entity = getMMEntity(dataDisk, entity); //获取最终值

        // One selection view per row, built now and reopened on every tap of the row.
        final GridSelectionView gridSelectionView = new GridSelectionView(this, GridSelectionView.GridSelectionMode.GRID_AND_INPUT);
        gridSelectionView.setTitle("数据盘");
        // With no restriction found, the grid is left unfilled, and the click handler below also
        // skips showing it.
        if (entity != null) {
            gridSelectionView.setDataWithGridInputFour(dataDiskCategories, entity, entity.getMin(), entity.getMax(), dataDisk.getSize());
        }

        gridSelectionView.setSelectionListener(new GridSelectionView.GridSelectionListener() {
            @Override
            public <T1, T2> void onSelectCompleted(T1 gridSelectEntity1, T2 gridSelectEntity2, int inputNumber) {
                EcsSupportResourceItem datadiskcategory = (EcsSupportResourceItem) gridSelectEntity1;

                if (dataDisk == null) {
                    return;
                }
                // 判断是否有修改,设置了模型的值
                if (inputNumber == dataDisk.getSize() && TextUtils.equals(datadiskcategory.Value, dataDisk.getCategoryValue())) {
                    return;
                }
                // Only the changed parts are copied onto the captured entity, then the label and
                // the model entry are refreshed from it.
                if (inputNumber != dataDisk.getSize()) {
                    dataDisk.setSize(inputNumber);
                }
                if (!TextUtils.equals(datadiskcategory.Value, dataDisk.getCategoryValue())) {
                    dataDisk.setCategoryValue(datadiskcategory.Value);
                    dataDisk.setCategoryName(datadiskcategory.getName());
                }
                dataDiskItem.setOptionTextView(datadiskcategory.getName() + " " + inputNumber + "GB");
                mModel.updateDataDisk(key, dataDisk);
            }

            @Override
            public <T> void onFirstGridViewItemClicked(T gridSelectEntity1) {
                EcsSupportResourceItem dataDiskCategory = (EcsSupportResourceItem) gridSelectEntity1;

                if (dataDiskCategory == null) {
                    return;
                }
                if (dataDiskCategory == null) {
                    return;
                }
                // Switching category resets the input range to that category's min and max, with
                // the value derived from the current input.
                int systemRam = EcsUtils.getDiskRamInputNumber(dataDiskCategory, gridSelectionView.getCurrentInputNumber());
                gridSelectionView.setInputFourData(dataDiskCategory.getMin(), dataDiskCategory.getMax(), systemRam);
            }
        });

        dataDiskItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EcsUtils.isNetworkConnected()) {
                    AliyunUI.showNewToast("无网络", 2);
                    return;
                }

                // Reads the disk back from the model by key, so the dialog opens with the latest
                // stored size and category.
                DataDiskEntity diskEntity = mModel.getDataDiskEntityWithKey(key);
                if (diskEntity != null) {
                    // 获取磁盘的限制范围,并且设置最大最小值
                    EcsSupportResourceItem entity = mModel.getDiskRestrictWithCategoryValue(diskEntity.getCategoryValue());
                    // 规则：数据盘磁盘容量的下限只能等于或大于购买时已选的值（只针对于已购买数据盘）
                    entity = getMMEntity(diskEntity, entity);

                    if (entity != null) {
                        gridSelectionView.showGridWithNewInputFourContent(entity, entity.getMin(), entity.getMax(), diskEntity.getSize());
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
        // Without a cached price the user stays here, a new enquiry is started, and they must tap
        // again.
        if (EcsBuyDataProcesser.getInstance().getOrderPrice() == null) {
            AliyunUI.showNewToast("订单询价失败，请检查网络", 2);
            mModel.doEnquiry();
            return;
        }
        // Request code 3 identifies the confirm screen's result.
        EcsBuyOrderConfirmActivity.launch(this, 3);
    }

    @Override
    public void removeAllDataDisk() {
        LinearLayout container = (LinearLayout) findViewById(R.id.data_disk_container);
        container.removeAllViews();
    }

    private void showProgressDialog(String title, String content) {
        // Any failure while showing is swallowed, so loading continues without a dialog.
        try {
            // Shown as cancelable, then made non-cancelable below, so the back key is handled only
            // by the key listener.
            mProgressDialog = ProgressDialog.show(this,
                    title, content,
                    true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            mProgressDialog.dismiss();
                        }
                    });
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Back on key-down closes the dialog and leaves the screen through
                    // onBackPressed, which also sets the result.
                    if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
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

    private void hideProgressDialog() {
        // Does nothing if no dialog was ever shown; dismiss failures are swallowed.
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 获取最终值
     */
    private EcsSupportResourceItem getMMEntity(DataDiskEntity dataDisk, EcsSupportResourceItem entity) {
        // Null in either argument yields null, and callers then skip setting the range.
        if (entity == null || dataDisk == null) {
            return null;
        }
        //数据盘磁盘容量的下限只能等于或大于购买时已选的值
        if (!dataDisk.isCanDelete()) {
            // Example: a purchased disk whose getDiskMinSize is 100, in a category with min 20,
            // gets min 100.
            entity.setMin(dataDisk.getDiskMinSize());
        }
        return entity;
    }

    private void isNeedShowTipToast() { // 内容高度超过可视高度时显示滑动提示
        if(mScrollLinearLayout != null ) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;

            float commonHeaderHeight = getResources().getDimension(R.dimen.common_navigator_height);
            int stepHeaderHeight = UiKitUtils.dp2px(this, 41);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;

            // Visible height is screen height minus the 41dp step header, the status bar
            // (frame.top) and the navigator height; e.g. 1920 − 123 − 72 − 144 = 1581, so content
            // 1700 high shows the hint.
            if ((screenHeight - stepHeaderHeight - statusBarHeight- commonHeaderHeight) < mScrollLinearLayout.getHeight()) {
                mTipsTV.setVisibility(View.VISIBLE);
                // Each qualifying check sets a new listener, replacing the previous one.
                mScrollView.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        // Any scroll away from the top hides the hint and clears the flag, so
                        // later focus changes skip the check and the result reports false.
                        if (t != 0 && mTipsTV.getVisibility() == View.VISIBLE) {
                            mTipsTV.setVisibility(View.GONE);
                            isFirstTimeInEcs = false;
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back path sets the same result as onBack before the default handling finishes
        // the screen.
        setBackResult();
        super.onBackPressed();
    }
}
