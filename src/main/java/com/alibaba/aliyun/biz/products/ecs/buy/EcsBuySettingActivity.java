/*
 * Drives the ECS purchase settings screen and keeps it in step with the shared EcsBuySyncManager
 * returned by getInstance. onCreate builds the view holder, registers two listeners with the
 * manager, and then calls init. The manager reports options and defaults back through the settings
 * listener, which fills the rows and installs pickers whose selections are written back through
 * the manager's setters. Price results arrive through the order listener and update the price
 * labels. Duration and instance-type choices made in other screens come back through
 * onActivityResult, and onDestroy unregisters both listeners before releasing the manager.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.util.BandwidthType;
import com.alibaba.aliyun.biz.products.ecs.util.DiskCategoryType;
import com.alibaba.aliyun.biz.products.ecs.util.ImageType;
import com.alibaba.aliyun.biz.products.ecs.util.NetworkType;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsRegionEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageDetailEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageSystemEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.PriceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SwitchEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.VpcEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ZoneEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Registers the screen under the same path that launch builds; the extras value is handed to the
 * router as given.
 */
@Route(path = "/ecs/buy/setting", extras = -2147483647)
public class EcsBuySettingActivity extends AliyunBaseActivity {
    private static final String TAG = "EcsBuySettingActivity";

    /**
     * Built in onCreate before the manager is initialized, because every callback below reads its
     * widgets from this holder.
     */
    private EcsBuySettingViewHolder mViewHolder;

    /**
     * Shared manager that holds the purchase configuration; this activity reads translations and
     * prices from it and sends each user choice back through its setters.
     */
    private EcsBuySyncManager mSettingsManager;
    /**
     * Created by showProgressDialog and dismissed by hideProgressDialog; it stays null until the
     * first loading callback.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Request code passed to SelectDurationActivity and matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_DURATION = 10;

    /**
     * Set by durationInited; the index returned by the selection screen is resolved against this
     * list, so it must be the same list that was handed to that screen.
     */
    private List<BuyPeriodEntity> mDurationEntities;
    /**
     * Its position in mDurationEntities is sent as the preselected index, and it is replaced when
     * a selection comes back.
     */
    private BuyPeriodEntity mSelectedDuration;

    /**
     * Each ...Inited callback fills one row with its options and default, then installs a picker
     * listener that shows the chosen label and forwards the raw entity to the manager.
     */
    private EcsBuySyncManager.EcsBuySettingsListener mSettingsListener = new EcsBuySyncManager.EcsBuySettingsListener() {

        @Override
        public void startLoading() {
            // Shows a modal dialog with a loading message and an empty title.
            showProgressDialog("", "正在加载");
        }

        @Override
        public void finishLoading() {
            hideProgressDialog();
        }

        @Override
        public void errorLoading(String error) {
            // Dismisses the dialog first, so an error never leaves the loading dialog on screen.
            finishLoading();
            // The toast is skipped only when the error equals "no_network"; any other value,
            // including null, shows the generic load-error toast.
            if(!TextUtils.equals(error, "no_network")) {
                ToastUtils.showNewToast("加载错误", 2);
            }
        }

        @Override
        public void durationInited(List<BuyPeriodEntity> durations, BuyPeriodEntity defaultDuration) {
            mDurationEntities = durations;
            mSelectedDuration = defaultDuration;
            // The listener reads the fields at click time rather than captured parameters, so a
            // returned selection is reflected in the index passed. If the selected duration is not
            // in the list, indexOf yields -1.
            mViewHolder.duration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SelectDurationActivity.launch(EcsBuySettingActivity.this,
                            REQUEST_SELECT_DURATION,
                            mDurationEntities,
                            mDurationEntities.indexOf(mSelectedDuration));
                }
            });
            mViewHolder.duration.setOptionTextView(mSelectedDuration.name);
        }

        @Override
        public void amountInited(int defaultAmount) {

            // The default is written before the watcher below is attached, so this initial text is
            // not seen by that watcher and does not reach setAmount.
            mViewHolder.quantity.setEditableText(String.valueOf(defaultAmount));

            mViewHolder.quantity.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Parses the text. Values outside 1 to 99 show a range toast and are not sent.
                    // Non-numeric or empty text throws NumberFormatException and is ignored, so
                    // the manager keeps its last valid amount. Example: "120" only shows the
                    // toast, while "5" calls setAmount(5).
                    if (s != null) {
                        try {
                            int amount = Integer.valueOf(s.toString());
                            if (amount < 1 || amount > 99) {
                                ToastUtils.showNewToast("请输入1-99之间的数字", 3);
                                return;
                            }
                            mSettingsManager.setAmount(amount);
                        } catch (NumberFormatException nfe) {
                        }
                    }
                }
            });
        }

        @Override
        public void regionInited(final List<EcsRegionEntity> regions, EcsRegionEntity defaultRegion) {

            // The raw cast requires the runtime list to be an ArrayList. The picker shows the
            // regions in list order.
            mViewHolder.settingRegion.setPickerOption1((ArrayList) regions);
            mViewHolder.settingRegion.setOptionTextView(defaultRegion.name);

            mViewHolder.settingRegion.getPickerView().setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    // The picker's first-column index is used directly on the same list given to
                    // setPickerOption1, so both must keep the same order.
                    EcsRegionEntity entity = regions.get(options1);
                    mViewHolder.settingRegion.setOptionTextView(entity.name);
                    mSettingsManager.setRegion(entity);
                }
            });
        }

        @Override
        public void zoneInited(final List<ZoneEntity> zones, ZoneEntity defaultZone) {

            // With a null default zone this callback changes nothing; only a non-null default
            // enables the confirm button and fills the zone picker.
            if (defaultZone != null) {

                mViewHolder.confirmOrder.setEnabled(true);

                mViewHolder.settingZone.setPickerOption1((ArrayList) zones);
                mViewHolder.settingZone.setOptionTextView(defaultZone.name);

                mViewHolder.settingZone.getPickerView().setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        ZoneEntity entity = zones.get(options1);
                        mViewHolder.settingZone.setOptionTextView(entity.name);
                        mSettingsManager.setZone(entity);

                        // Records the zone change as an analytics event.
                        TrackUtils.count("ECS_Buy", "ChangeZone");
                    }
                });
            }
        }

        @Override
        public void generationInited(final List<String> generations, String defaultGeneration) {

            // Builds a parallel list of display strings, so picker position i shows the
            // translation of generations.get(i). The handler indexes back into the untranslated
            // list and sends the raw generation value to the manager.
            ArrayList<String> translations = new ArrayList<>(generations.size());

            for (String generation : generations) {
                translations.add(mSettingsManager.getGenerationTranslation(generation));
            }

            mViewHolder.settingGeneration.setPickerOption1(translations);
            mViewHolder.settingGeneration.setOptionTextView(mSettingsManager.getGenerationTranslation(defaultGeneration));
            mViewHolder.settingGeneration.getPickerView().setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {

                    String generation = generations.get(options1);
                    mViewHolder.settingGeneration.setOptionTextView(mSettingsManager.getGenerationTranslation(generation));
                    mSettingsManager.setGeneration(generation);

                    TrackUtils.count("ECS_Buy", "ChangeSeries");
                }
            });
        }

        @Override
        public void vpcInited(List<VpcEntity> vpcEntities, VpcEntity defaultVpc) {

        }

        @Override
        public void switchInited(List<SwitchEntity> switchEntities, SwitchEntity defaultSwitch) {

        }

        @Override
        public void securityGroupInited(List<SecurityGroupEntity> groupEntities, SecurityGroupEntity defaultGroup) {

        }

        @Override
        public void networkTypeInited(final List<NetworkType> types,final NetworkType defaultType) {

            // A null or empty list leaves the network-type row as it was. Otherwise defaultType
            // must be non-null, since its name is read.
            if (!CollectionUtils.isEmpty(types)) {
                mViewHolder.settingNetworkType.setPickerOption1((ArrayList) types);
                mViewHolder.settingNetworkType.setOptionTextView(defaultType.getName());

                mViewHolder.settingNetworkType.getPickerView().setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        NetworkType type = types.get(options1);
                        mViewHolder.settingNetworkType.setOptionTextView(type.getName());
                        mSettingsManager.setNetworkType(type);
                        TrackUtils.count("ECS_Buy","ChangeNetworkType");
                    }
                });
            }
        }

        @Override
        public void elasticNetworkIpInited(boolean isSupportElasticNetworkIp, boolean default_) {

        }

        @Override
        public void bandwidthTypeInited(List<BandwidthType> bandwidthTypes, BandwidthType defaultBandwidthType) {

        }

        @Override
        public void bandiwdthInited(BandwidthType currentType, int max) {

        }

        @Override
        public void systemDiskCategoryInited(List<DiskCategoryType> types, DiskCategoryType defaultType) {

        }

        @Override
        public void systemDiskRamInited(int system, int max, String unit, int defaultValue) {

        }

        @Override
        public void ioOptimiseInited(boolean isSupportIoOptimise, boolean isDefaultIoOptimise, boolean default_) {
            // Three layouts. If unsupported, the row is disabled and hidden. If supported by
            // default, it shows a fixed text label with no checkbox and the row disabled.
            // Otherwise the row shows an enabled checkbox preset to default_. Example: support
            // true, default false and default_ true gives a checked, editable box.
            if (!isSupportIoOptimise) {
                mViewHolder.settingIoOptimise.setEnabled(false);
                mViewHolder.settingIoOptimise.setVisibility(View.GONE);
            } else {
                mViewHolder.settingIoOptimise.setVisibility(View.VISIBLE);
                if (isDefaultIoOptimise) {
                    mViewHolder.settingIoOptimise.setEnabled(false);
                    mViewHolder.settingIoOptimise.setActionType(ActionItemView.ActionType.BLANK);
                    mViewHolder.settingIoOptimise.setOptionTextView("支持");
                } else {
                    mViewHolder.settingIoOptimise.setEnabled(true);
                    mViewHolder.settingIoOptimise.setActionType(ActionItemView.ActionType.CHECKBOX);
                    mViewHolder.settingIoOptimise.setChecked(default_);
                }
            }
        }

        @Override
        public void instanceTypeInited(String defaultInstacneType) {

            // Only the displayed text is set here. A new type comes back through onActivityResult
            // with request code 18, which both shows its translation and sends it to
            // setInstanceType.
            mViewHolder.settingInstanceType.setOptionTextView(mSettingsManager.getInstanceTypeTranslation(defaultInstacneType));
        }

        @Override
        public void imageTypeInited(final List<ImageType> types, ImageType defaultType) {

            // The image-type picker lists the types in list order; defaultType must be non-null,
            // since its name and visibility are used.
            mViewHolder.settingImageType.setPickerOption1((ArrayList<? extends Object>) types);
            mViewHolder.settingImageType.setOptionTextView(defaultType.getName());

            mViewHolder.settingImageType.getPickerView().setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    ImageType type = types.get(options1);
                    mViewHolder.settingImageType.setOptionTextView(type.getName());

                    // Switches which image rows are visible before passing the type to the
                    // manager.
                    updateImageStatus(type);

                    mSettingsManager.setImageType(type);
                }
            });

            // Applies the visibility for the default type once at setup, because the picker
            // handler runs only on a user selection.
            updateImageStatus(defaultType);
        }

        @Override
        public void imageCommonInited(final List<ImageSystemEntity> images, ImageSystemEntity defaultImage) {

            // An empty or null list shows the default_ string resource and returns without setting
            // new picker options or a new listener.
            if (CollectionUtils.isEmpty(images)) {
                mViewHolder.settingOsJob.setOptionTextView(R.string.default_);
                return;
            }

            mViewHolder.settingOsJob.setPickerOption1((ArrayList<? extends Object>) images);
            mViewHolder.settingOsJob.setOptionTextView(defaultImage.name);

            mViewHolder.settingOsJob.getPickerView().setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    ImageSystemEntity entity = images.get(options1);
                    mViewHolder.settingOsJob.setOptionTextView(entity.name);
                    mSettingsManager.setCommonImage(entity);
                }
            });
        }

        @Override
        public void imageCustomInited(final List<ImageDetailEntity> images, ImageDetailEntity defaultImage) {

            // The custom and shared callbacks both write to the settingImageId row, so whichever
            // runs last sets its options and listener.
            if (CollectionUtils.isEmpty(images)) {
                mViewHolder.settingImageId.setOptionTextView(R.string.default_);
                return;
            }

            mViewHolder.settingImageId.setPickerOption1((ArrayList<? extends Object>) images);
            // Falls back to the image id when the name is empty or null, so an unnamed image is
            // still labelled by its id.
            mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(defaultImage.name) ? defaultImage.id : defaultImage.name);

            mViewHolder.settingImageId.getPickerView().setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    ImageDetailEntity entity = images.get(options1);
                    mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(entity.name) ? entity.id : entity.name);
                    // Custom, shared and version selections all reach the manager through
                    // setImageSystemVersion.
                    mSettingsManager.setImageSystemVersion(entity);
                }
            });
        }

        @Override
        public void imageSharedInited(final List<ImageDetailEntity> images, ImageDetailEntity defaultImage) {

            // Same empty-list handling as the custom images, on the same row.
            if (CollectionUtils.isEmpty(images)) {
                mViewHolder.settingImageId.setOptionTextView(R.string.default_);
                return;
            }

            mViewHolder.settingImageId.setPickerOption1((ArrayList<? extends Object>) images);
            // Same name-or-id label rule as for custom images.
            mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(defaultImage.name) ? defaultImage.id : defaultImage.name);

            mViewHolder.settingImageId.getPickerView().setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    ImageDetailEntity entity = images.get(options1);
                    mViewHolder.settingImageId.setOptionTextView(TextUtils.isEmpty(entity.name) ? entity.id : entity.name);
                    mSettingsManager.setImageSystemVersion(entity);
                }
            });
        }

        @Override
        public void imageVersionInited(final List<ImageDetailEntity> images, ImageDetailEntity defaultImage) {

            // An empty list shows the default_ resource on the version row instead of options.
            if (CollectionUtils.isEmpty(images)) {
                mViewHolder.settingOsVersion.setOptionTextView(R.string.default_);
                return;
            }

            mViewHolder.settingOsVersion.setPickerOption1((ArrayList<? extends Object>) images);
            mViewHolder.settingOsVersion.setOptionTextView(defaultImage.name);

            mViewHolder.settingOsVersion.getPickerView().setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3) {
                    ImageDetailEntity entity = images.get(options1);
                    mViewHolder.settingOsVersion.setOptionTextView(entity.name);
                    mSettingsManager.setImageSystemVersion(entity);
                }
            });
        }
    };

    /**
     * Receives price and order results; only a completed enquiry changes this screen.
     */
    private EcsBuySyncManager.EcsBuyOrderListener mOrderListener = new EcsBuySyncManager.EcsBuyOrderListener() {
        @Override
        public void enquiryCompleted(PriceEntity.OrderPrice orderPrice, PriceEntity.BandwidthPrice bandwidthPrice) {

            // Converts the trade price to a float string and inserts it into the rmb_with_space
            // template; for example, a trade price of 12.5 gives "12.5". The order price and its
            // trade price must be non-null here.
            mViewHolder.priceView.setText(String.format(getString(R.string.rmb_with_space), Float.toString(orderPrice.getTradePrice().floatValue())));

            if (bandwidthPrice != null) {
                // Appends "/unit" only when a unit is present. Example: price 0.8 with unit "u"
                // gives "0.8/u" inside the template, while an empty unit gives just "0.8".
                String unit = TextUtils.isEmpty(bandwidthPrice.getUnit()) ? "" : "/" + bandwidthPrice.getUnit();
                String bandwidth = Float.toString(bandwidthPrice.getTradePrice().floatValue());
                mViewHolder.bandwidthPriceView.setText(AppContext.getInstance().getString(R.string.rmb_with_space, bandwidth + unit));
                mViewHolder.bandwidthPriceView.setVisibility(View.VISIBLE);
                mViewHolder.bandwidthTitle.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.bandwidthPriceView.setText("");
                mViewHolder.bandwidthPriceView.setVisibility(View.INVISIBLE);
                mViewHolder.bandwidthTitle.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void enquiryFailed() {

        }

        @Override
        public void orderCompleted(String orderId) {

        }

        @Override
        public void orderFailed() {

        }
    };

    public static void launch(Context context) {

        ARouter.getInstance()
                .build("/ecs/buy/setting", "ecs")
                .navigation(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view holder must exist before the listeners are registered, since callbacks read its
        // widgets.
        mViewHolder = new EcsBuySettingViewHolder(this);
        setContentView(mViewHolder.getContainerView());

        mSettingsManager = EcsBuySyncManager.getInstance();
        // Listeners are added before init, so callbacks fired during init reach this activity.
        mSettingsManager.addSettingsListener(mSettingsListener);
        mSettingsManager.addOrderListener(mOrderListener);
        mSettingsManager.init();

        // Click handlers are attached after init. The duration row's handler is instead set inside
        // durationInited.
        initClickEvent();

        // Records the screen entry as an analytics event.
        TrackUtils.count("ECS_Buy", "UserEnter");
    }

    private void initClickEvent() {

        mViewHolder.settingInstanceType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the instance-type selection with request code 18 only when the manager
                // reports a selectable type; otherwise it shows a toast.
                if (mSettingsManager.hasInstanceTypeCanSelect()) {
                    EcsModelSelectActivity.launch(EcsBuySettingActivity.this, 18);
                } else {
                    ToastUtils.showToast("无可选实例规格，请更改当前配置");
                }
            }
        });

        mViewHolder.moreSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the advanced settings screen with request code 17; onActivityResult has no
                // case for that code.
                EcsBuyMoreSettingActivity.launch(EcsBuySettingActivity.this, 17, false);

                TrackUtils.count("ECS_Buy", "AdvancedSelect");
            }
        });

        mViewHolder.confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A price must exist before ordering. With a price, preSubmitOrder runs before the
                // confirmation screen opens. Without one, a toast is shown and a new enquiry is
                // started, so a later tap can proceed once enquiryCompleted has run.
                if (mSettingsManager.getOrderPrice() != null) {
                    mSettingsManager.preSubmitOrder();
                    EcsBuyOrderConfirmActivity.launch(EcsBuySettingActivity.this, 19);

                    TrackUtils.count("ECS_Buy", "Purchase1");
                } else {
                    ToastUtils.showNewToast("订单询价失败，请检查网络", 2);
                    mSettingsManager.doEnquiry();
                }
            }
        });

        // Forwards every check change on the IO optimisation checkbox to the manager.
        mViewHolder.settingIoOptimise.getActionCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSettingsManager.setIOOptimise(isChecked);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; cancelled selections leave the current values
        // unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_SELECT_DURATION:

                    // The index defaults to 0 when the extra is absent. It indexes
                    // mDurationEntities, so it must lie within that list's range.
                    int selectedIndex = data.getIntExtra("selectedIndex", 0);
                    mSelectedDuration = mDurationEntities.get(selectedIndex);
                    mSettingsManager.setDuration(mSelectedDuration);

                    mViewHolder.duration.setOptionTextView(mSelectedDuration.name);
                    break;
                // Request code used by the instance-type click handler. The row shows the
                // translation, while the raw string goes to setInstanceType.
                case 18:
                    if (data != null) {
                        String instanceType = data.getStringExtra("instanceType");
                        mViewHolder.settingInstanceType.setOptionTextView(mSettingsManager.getInstanceTypeTranslation(instanceType));
                        mSettingsManager.setInstanceType(instanceType);
                    }
                    break;
            }
        }
    }

    private void hideProgressDialog() {
        try {
            // Null before any dialog has been shown. Any Throwable from dismiss is caught and
            // ignored.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null only if onCreate never reached getInstance. Listeners are removed before release,
        // so the shared manager stops calling back into this finished activity.
        if (mSettingsManager != null) {
            mSettingsManager.removeSettingsListener(mSettingsListener);
            mSettingsManager.removeOrderListener(mOrderListener);

            mSettingsManager.release();
        }
    }

    private void showProgressDialog(String title, String msg) {
        try {
            // Shows an indeterminate dialog, then turns off cancelling, so back presses and
            // outside touches do not close it and only hideProgressDialog does. Each call replaces
            // the stored dialog reference, and any Throwable from showing it is ignored.
            mProgressDialog = ProgressDialog.show(this,
                    title,
                    msg,
                    true,
                    true,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Dismisses the dialog if a cancel does occur.
                            mProgressDialog.dismiss();
                        }
                    });
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        } catch (Throwable ignore) {
        }
    }

    /**
     * 更新镜像部分信息
     */
    private void updateImageStatus(ImageType defaultType) {

        // Common images use the OS and version rows, while custom and shared images both use the
        // image-id row. Any other type leaves the row visibility as it was.
        if (defaultType == ImageType.COMMON) {
            mViewHolder.settingOsJob.setVisibility(View.VISIBLE);
            mViewHolder.settingOsVersion.setVisibility(View.VISIBLE);
            mViewHolder.settingImageId.setVisibility(View.GONE);
        } else if (defaultType == ImageType.CUSTOM) {
            mViewHolder.settingOsJob.setVisibility(View.GONE);
            mViewHolder.settingOsVersion.setVisibility(View.GONE);
            mViewHolder.settingImageId.setVisibility(View.VISIBLE);
        } else if (defaultType == ImageType.SHARE) {
            mViewHolder.settingOsJob.setVisibility(View.GONE);
            mViewHolder.settingOsVersion.setVisibility(View.GONE);
            mViewHolder.settingImageId.setVisibility(View.VISIBLE);
        }
    }

}
