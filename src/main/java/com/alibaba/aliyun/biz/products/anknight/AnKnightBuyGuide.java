/*
 * Decides, for one instance, whether to open the upgrade page, offer to bind an existing VIP
 * licence, or offer to buy one, based on the instance's buyVersion and an account summary fetched
 * in start. The caller creates it with an Activity, optionally sets a ResultListener, then calls
 * start. Both dialogs share the single mConfirmDialog field, and their buttons report bind and buy
 * outcomes back through the listener. Network calls go through Mercury and are handled in
 * GenericsCallback handlers.
 */
package com.alibaba.aliyun.biz.products.anknight;

import android.app.Activity;

import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.BindBuyVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.SummaryVoEntity;
import com.alibaba.aliyun.component.datasource.entity.products.anknight.YdInstanceVoEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.BindBuyRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.anknight.GetSummaryRequest;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;

public final class AnKnightBuyGuide {
    /**
     * Holds whichever confirm dialog, bind or buy, was created last; it is handed back to
     * CommonDialog.create each time a new one is made.
     */
    CommonDialog mConfirmDialog = null;
    private CommonDialog mNotifyDialog = null;
    Activity mActivity;
    YdInstanceVoEntity mInstance = null;
    /**
     * Optional; every callback checks it for null before use.
     */
    ResultListener mListener = null;

    /**
     * start reports bindCancel, bindFinsh and buyCancel; it does not call buyFinish or
     * updateConfirm.
     */
    public interface ResultListener {
        void bindCancel(YdInstanceVoEntity ydInstanceVoEntity);

        void bindFinsh(YdInstanceVoEntity ydInstanceVoEntity);

        void buyCancel(YdInstanceVoEntity ydInstanceVoEntity);

        void buyFinish(YdInstanceVoEntity ydInstanceVoEntity);

        void updateConfirm(YdInstanceVoEntity ydInstanceVoEntity);
    }

    public AnKnightBuyGuide(Activity activity) {
        this.mActivity = activity;
    }

    public final void setListener(ResultListener listener) {
        this.mListener = listener;
    }

    /**
     * A null instance is stored but nothing is fetched. A null summary also ends the flow with no
     * dialog and no callback.
     */
    public final void start(YdInstanceVoEntity instance) {
        this.mInstance = instance;
        if (this.mInstance != null) {
            Mercury.getInstance().fetchData(new GetSummaryRequest(), new GenericsCallback<SummaryVoEntity>() {

                @Override // com.alibaba.android.galaxy.facade.GenericsCallback
                public final void onSuccess(SummaryVoEntity summary) {
                    final SummaryVoEntity summary2 = summary;
                    if (summary2 != null) {
                        // Any buyVersion other than "0", or a probation summary, goes straight to
                        // the upgrade page. For example, buyVersion "2" upgrades even when
                        // licences are free to bind.
                        if (!"0".equals(AnKnightBuyGuide.this.mInstance.buyVersion) || "probation".equals(summary2.buyType)) {
                            AnKnightBuyGuide.this.gotoUpdradePage(summary2.instanceId);
                        } else if (summary2.buyStatus) {
                            if (summary2.capacity > summary2.useCapacity) {
                                AnKnightBuyGuide.this.mConfirmDialog = CommonDialog.create(AnKnightBuyGuide.this.mActivity, AnKnightBuyGuide.this.mConfirmDialog, "绑定授权", "您确定要将安骑士VIP授权绑定到这个实例吗?", "取消", null, "确定", new CommonDialog.DialogListener() {

                                    @Override // com.alibaba.aliyun.uikit.dialog.CommonDialog.DialogListener
                                    public final void buttonLClick() {
                                        // The left button is the cancel choice and only tells the
                                        // listener.
                                        if (AnKnightBuyGuide.this.mListener != null) {
                                            AnKnightBuyGuide.this.mListener.bindCancel(AnKnightBuyGuide.this.mInstance);
                                        }
                                    }

                                    @Override // com.alibaba.aliyun.uikit.dialog.CommonDialog.DialogListener
                                    public final void buttonRClick() {
                                        // mInstance is read again at click time because a later
                                        // start(null) may have cleared it.
                                        if (AnKnightBuyGuide.this.mInstance != null) {
                                            Mercury.getInstance().fetchData(new BindBuyRequest(AnKnightBuyGuide.this.mInstance.uuid), Consts.UNUSECACHE_DONTCACHE_NOSERCURY, new GenericsCallback<BindBuyVoEntity>() {

                                                @Override // com.alibaba.android.galaxy.facade.GenericsCallback
                                                public final void onSuccess(BindBuyVoEntity bindBuyVoEntity) {
                                                    BindBuyVoEntity buyEntity = bindBuyVoEntity;
                                                    // A null response counts as a failure and shows a
                                                    // fixed retry toast. A non-null one either reports
                                                    // success to the listener or shows the server's
                                                    // message.
                                                    if (buyEntity == null) {
                                                        AliyunUI.showNewToast("绑定失败，请稍后重试!", 2);
                                                    } else if (buyEntity.success) {
                                                        if (AnKnightBuyGuide.this.mListener != null) {
                                                            AnKnightBuyGuide.this.mListener.bindFinsh(AnKnightBuyGuide.this.mInstance);
                                                        }
                                                    } else {
                                                        AliyunUI.showToast(buyEntity.message);
                                                    }
                                                }

                                                @Override // com.alibaba.android.galaxy.facade.GenericsCallback
                                                public final void onException(HandlerException e) {
                                                    // Errors from the bind call get only the default
                                                    // handling; the listener hears nothing.
                                                    super.onException(e);
                                                }
                                            });
                                        }
                                    }
                                });
                                // Exceptions from show are swallowed, leaving no dialog on screen.
                                try {
                                    if (AnKnightBuyGuide.this.mConfirmDialog != null) {
                                        AnKnightBuyGuide.this.mConfirmDialog.show();
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                AnKnightBuyGuide.this.gotoUpdradePage(summary2.instanceId);
                            }
                        } else {
                            // No paid licence exists, so the dialog offers the purchase page;
                            // cancel reports buyCancel.
                            AnKnightBuyGuide.this.mConfirmDialog = CommonDialog.create(AnKnightBuyGuide.this.mActivity, AnKnightBuyGuide.this.mConfirmDialog, "购买安骑士付费版", "目前您尚未购买安骑士VIP版，前往购买?", "取消", null, "确定", new CommonDialog.DialogListener() {

                                @Override // com.alibaba.aliyun.uikit.dialog.CommonDialog.DialogListener
                                public final void buttonRClick() {
                                    super.buttonRClick();
                                    // Opening the purchase page does not notify the listener.
                                    // AnKnightDetailActivity reruns start after a pay_success bus
                                    // message instead.
                                    WindvaneActivity.launch(AnKnightBuyGuide.this.mActivity, "https://common-buy.aliyun.com/mobile?commodityCode=vipaegis&from_mobile=true&mobile_order_source=fromAppH5", "安骑士购买");
                                }

                                @Override // com.alibaba.aliyun.uikit.dialog.CommonDialog.DialogListener
                                public final void buttonLClick() {
                                    if (AnKnightBuyGuide.this.mListener != null) {
                                        AnKnightBuyGuide.this.mListener.buyCancel(AnKnightBuyGuide.this.mInstance);
                                    }
                                }
                            });
                            try {
                                if (AnKnightBuyGuide.this.mConfirmDialog != null) {
                                    AnKnightBuyGuide.this.mConfirmDialog.show();
                                }
                            } catch (Exception e2) {
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses the summary's instanceId, not the mInstance fields, appended as-is to the upgrade order
     * address.
     */
    final void gotoUpdradePage(String evn_id) {
        WindvaneActivity.launch(this.mActivity, "https://common-buy.aliyun.com/mobileNew/?commodityCode=vipaegis&orderType=UPGRADE&instanceId=" + evn_id, "安骑士升级");
    }
}
