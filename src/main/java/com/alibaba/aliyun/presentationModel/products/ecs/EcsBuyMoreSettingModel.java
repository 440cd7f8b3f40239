/*
 * Backs the screen for the extra settings of an ECS purchase: network type, VPC, switch, security
 * group, elastic network, bandwidth, system and data disks, duration, quantity and the price
 * shown. The constructor copies the starting state from the shared EcsBuySyncManager singleton and
 * registers the model as settings and order listener. From then on the manager's Inited callbacks
 * overwrite the local fields and refresh the bound properties by name. User input flows the other
 * way: picker selections, text changes, the checkbox and activity results update a field, refresh
 * its property and push the value back to the manager. Listeners are removed in onActivityDestroy,
 * and onSubmit hands off to order confirmation.
 */
package com.alibaba.aliyun.presentationModel.products.ecs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.buy.EcsBuySyncManager;
import com.alibaba.aliyun.biz.products.ecs.util.BandwidthType;
import com.alibaba.aliyun.biz.products.ecs.util.DiskCategoryType;
import com.alibaba.aliyun.biz.products.ecs.util.DiskType;
import com.alibaba.aliyun.biz.products.ecs.util.ImageType;
import com.alibaba.aliyun.biz.products.ecs.util.NetworkType;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BandwidthRestrict;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.BuyPeriodEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DataDiskEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.DiskRamEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.EcsRegionEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageDetailEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ImageSystemEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.PriceEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SecurityGroupEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.SwitchEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.VpcEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.ZoneEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.uikit.databinding.activity.AbstractActivityModel;
import org.robobinding.widget.edittext.TextChangedEvent;
import com.alibaba.aliyun.uikit.toast.ToastUtils;
import com.alibaba.aliyun.view.products.ecs.EcsBuyMoreSettingView;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.taobao.verify.Verifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.robobinding.annotation.DependsOnStateOf;
import org.robobinding.annotation.PresentationModel;
import org.robobinding.widget.compoundbutton.CheckedChangeEvent;

/**
 * Fields mirror values also held by the sync manager. Every input path below writes both, so the
 * screen and the later order stay in agreement.
 */
@PresentationModel
public class EcsBuyMoreSettingModel extends AbstractActivityModel implements EcsBuySyncManager.EcsBuyOrderListener, EcsBuySyncManager.EcsBuySettingsListener {
    /**
     * Supplies the Context for pickers and handles navigation, loading state, selectors and the
     * data disk rows.
     */
    private EcsBuyMoreSettingView view;
    /**
     * The shared singleton; it is both the source of defaults and the target of every user change.
     */
    private EcsBuySyncManager syncManager;

    // 网络类型
    private NetworkType networkType;
    /**
     * Option lists may be null or empty. Getters and pickers check this and fall back to a
     * placeholder or a null picker.
     */
    private List<VpcEntity> vpcList;
    private VpcEntity selectedVpc;
    private List<SwitchEntity> switchList;
    private SwitchEntity selectedSwitch;

    private List<SecurityGroupEntity> securityGroupList;
    private SecurityGroupEntity securityGroup;

    private boolean supportElasticNetwork = false;
    private boolean elasticNetwork = false;

    private BandwidthType bandwidthType;
    /**
     * An int parsed from user text; it is not clamped to bandwidthRestrict here.
     */
    private int bandwidth;
    private BandwidthRestrict bandwidthRestrict;

    private DiskCategoryType systemDiskCategory;
    private List<DiskCategoryType> systemDiskCategories;
    private int systemDiskRam;

    private List<DiskCategoryType> dataDiskCategories;
    /**
     * Holds at most four entries under the add and remove logic; the count drives the add button,
     * the tips text and the container visibility.
     */
    private List<DataDiskEntity> dataDisks;

    private List<BuyPeriodEntity> durationList;
    private BuyPeriodEntity duration;
    /**
     * Set by a duration tap that found no list yet, so durationInited knows to open the selector
     * when the list arrives.
     */
    private boolean durationClicked = false;

    private int quantity;

    /**
     * Turned false when the fourth disk is added or restored, and back to true on any removal.
     */
    private boolean canAddDataDisk = true;

    private String price;
    private String bandwidthPrice;
    /**
     * Either empty or a slash followed by the unit reported with the bandwidth price.
     */
    private String bandwidthPriceUnit;
    private boolean bandwidthPriceVisible = false;

    public EcsBuyMoreSettingModel(EcsBuyMoreSettingView view) {
        // 条件恒为假，仅引用 Verifier 类
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        this.view = view;
        // The manager must be assigned before the listener registration and loadFromSyncManager,
        // because both use it.
        this.syncManager = EcsBuySyncManager.getInstance();
        // Registering here means callbacks can arrive before the activity exists. They only touch
        // fields, properties and the view reference.
        this.syncManager.addSettingsListener(this);
        this.syncManager.addOrderListener(this);

        loadFromSyncManager();
    }


    private void loadFromSyncManager() {
        // 网络类型初始化
        this.networkType = this.syncManager.getNetworkType();

        // vpc
        this.vpcList = this.syncManager.getVpcList();
        this.selectedVpc = this.syncManager.getVpc();

        // vswitch
        this.switchList = this.syncManager.getSwitchList();
        this.selectedSwitch = this.syncManager.getSwitch();

        // 安全组
        this.securityGroupList = this.syncManager.getSecurityList();
        this.securityGroup = this.syncManager.getSecurityGroup();

        // 弹性网卡
        this.supportElasticNetwork = this.syncManager.isSupportElasticNetwork();
        this.elasticNetwork = this.syncManager.isElasticNetwork();

        // 系统盘
        this.systemDiskCategories = this.syncManager.getSystemDiskCategoryList();
        this.systemDiskCategory = this.syncManager.getSystemDiskCategory();
        // 系统盘内存
        this.systemDiskRam = this.syncManager.getSystemDiskRam();

        // 数据盘
        this.dataDiskCategories = this.syncManager.getDataDiskCategoryList();
        // Not filled from the manager here; onActivityCreate restores saved disks, because it also
        // has to add view rows.
        this.dataDisks = new ArrayList<DataDiskEntity>(4);

        // 带宽
        this.bandwidthType = this.syncManager.getBandwidthType();
        this.bandwidthRestrict = this.syncManager.getBandwidthRestrict();
        // With no bandwidth type the value starts at 1; otherwise it starts at the restriction's
        // minimum. This also avoids reading bandwidthRestrict when no type is set.
        this.bandwidth = (this.bandwidthType == null) ? 1 : this.bandwidthRestrict.min;

        this.quantity = this.syncManager.getQuantity();

        // 购买时长
        this.durationList = this.syncManager.getDurationList();
        this.duration = this.syncManager.getDuration();
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreate(activity, savedInstanceState);
        // 回显数据盘
        if (CollectionUtils.isNotEmpty(this.syncManager.getDataDiskList())) {
            this.dataDisks.addAll(this.syncManager.getDataDiskList());
            for (DataDiskEntity diskEntity : this.dataDisks) {
                this.view.doAddDataDisk(diskEntity);
            }
        }
        // A restored list of exactly four disks hides the add button, the same rule
        // onAddDataDiskClick applies.
        if (this.dataDisks.size() == 4) {
            this.canAddDataDisk = false;
            refreshProperty("addDataDiskVis");
        }

        // Refreshed whether or not disks were restored, so the tips show the remaining count, e.g.
        // one restored disk leaves 3.
        refreshProperty("addDataDiskTips");
        refreshProperty("containerVis");
    }

    @Override
    public void onActivityStart(Activity activity) {
        super.onActivityStart(activity);
    }

    public void onBack() {
        this.view.onBack();
    }

    /*
     * 网络类型选择器
     */
    public OptionsPickerView<NetworkType> getNetworkTypePicker() {
        // A new picker on every read of this property. The type list is copied so the listener
        // indexes the same snapshot the picker shows.
        OptionsPickerView<NetworkType> picker = new OptionsPickerView(this.view.getContext());
        final ArrayList<NetworkType> networkTypes = new ArrayList<NetworkType>();
        networkTypes.addAll(this.syncManager.getNetworkTypeList());
        picker.setPicker(networkTypes);
        picker.setCyclic(false);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                networkType = networkTypes.get(options1);
                refreshProperty("networkType");
                // 保存选项，更新sync manager
                if (EcsBuyMoreSettingModel.this.syncManager.setNetworkType(networkType)) {
                    EcsBuyMoreSettingModel.this.view.removeAllDataDisk();
                    EcsBuyMoreSettingModel.this.dataDisks.clear();
                    EcsBuyMoreSettingModel.this.canAddDataDisk = true;
                    refreshProperty("addDataDiskVis");
                    refreshProperty("addDataDiskTips");
                    refreshProperty("containerVis");
                }

            }
        });
        return picker;
    }

    public CharSequence getNetworkType() {
        return this.networkType != null ? this.networkType.getName() : "";
    }

    /*
     * VPC选择器及选中状态
     */
    @DependsOnStateOf("networkType")
    public boolean isVpcSelected() {
        // Identity compare on the enum constant. The DependsOnStateOf annotation re-evaluates it
        // whenever networkType is refreshed.
        return NetworkType.VPC == this.networkType;
    }

    public OptionsPickerView<VpcEntity> getVpcPicker() {
        // No VPCs yields a null picker; vpcInited refreshes vpcPicker once a list arrives.
        if (CollectionUtils.isEmpty(this.vpcList)) {
            return null;
        }

        OptionsPickerView<VpcEntity> picker = new OptionsPickerView(this.view.getContext());
        final ArrayList<VpcEntity> vpcs = new ArrayList<VpcEntity>();
        picker.setTitle("选择专有网络");
        vpcs.addAll(this.vpcList);
        picker.setPicker(vpcs);
        picker.setCyclic(false);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                // The field is updated first, then the text refreshed, then the manager told, so
                // the shown description matches what was sent.
                selectedVpc = vpcs.get(options1);
                refreshProperty("vpcDesc");
                syncManager.setVpc(selectedVpc);
            }
        });
        return picker;
    }

    public CharSequence getVpcDesc() {
        // Placeholder when nothing is selected, then the VPC's id when its name is empty,
        // otherwise its name.
        return this.selectedVpc == null ? "默认" : TextUtils.isEmpty(this.selectedVpc.name) ? this.selectedVpc.id : this.selectedVpc.name;
    }

    /*
     * 交换机选择器及选中状态
     */
    public OptionsPickerView<SwitchEntity> getSwitchPicker() {
        if (CollectionUtils.isEmpty(this.switchList)) {
            return null;
        }
        OptionsPickerView<SwitchEntity> picker = new OptionsPickerView(this.view.getContext());
        picker.setTitle("选择虚拟交换机");
        final ArrayList<SwitchEntity> switches = new ArrayList<SwitchEntity>();
        switches.addAll(this.switchList);
        picker.setPicker(switches);
        picker.setCyclic(false);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                selectedSwitch = switches.get(options1);
                refreshProperty("switchDesc");
                syncManager.setSwitch(selectedSwitch);
            }
        });
        return picker;
    }

    public CharSequence getSwitchDesc() {
        return this.selectedSwitch == null ? "默认" : this.selectedSwitch.toString();
    }


    /**
     * 安全组选择
     */
    public void onSecurityGroupsClick() {
        // With no groups the user only sees a toast and no selector opens.
        if (CollectionUtils.isEmpty(this.securityGroupList)) {
            ToastUtils.showToast("无可用安全组");
            return;
        }

        // indexOf gives -1 when the current group is null or not in the list, and the view
        // receives that index as is. The choice comes back in onActivityResult with request code
        // 1.
        int selectIndex = this.securityGroupList.indexOf(this.securityGroup);
        this.view.selectSecurityGroups(this.securityGroupList, selectIndex);
    }

    public CharSequence getSecurityDesc() {
        return this.securityGroup == null ? "默认" : (TextUtils.isEmpty(this.securityGroup.name) ? this.securityGroup.id : this.securityGroup.name);
    }

    /**
     *
     * 弹性网卡
     */
    public boolean isDefaultElasticNetworkChecked() {
        return this.elasticNetwork;
    }

    public void onElasticNetworkChecked(CheckedChangeEvent buttonView) {
        // The checkbox state becomes the single elasticNetwork field, which both bound getters
        // read.
        this.elasticNetwork = buttonView.isChecked();
        refreshProperty("elasticNetworkSelected");
        this.syncManager.setElasticNetwork(this.elasticNetwork);
    }

    public boolean isElasticNetworkSelected() {
        return this.elasticNetwork;
    }

    public OptionsPickerView<BandwidthType> getBandwidthTypePicker() {
        OptionsPickerView<BandwidthType> picker = new OptionsPickerView(this.view.getContext());
        picker.setTitle("选择带宽类型");
        final ArrayList<BandwidthType> bandwidthTypes = new ArrayList<BandwidthType>();
        bandwidthTypes.addAll(this.syncManager.getBandwidthTypeList());
        picker.setPicker(bandwidthTypes);
        picker.setCyclic(false);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                bandwidthType = bandwidthTypes.get(options1);
                refreshProperty("bandwidthType");
                syncManager.setBandwidthType(bandwidthType);
                // Re-read after setBandwidthType so the hint shows the limits the manager now
                // holds for the chosen type.
                bandwidthRestrict = syncManager.getBandwidthRestrict();
                refreshProperty("bandwidthHint");
            }
        });
        // Counted each time the picker property is built, not when a type is chosen.
        TrackUtils.count("ECS_Buy", "ChangeNetCharge");
        return picker;
    }

    public CharSequence getBandwidthType() {
        return this.bandwidthType != null ? this.bandwidthType.getName() : "";
    }

    public void onBandwidthTextChanged(TextChangedEvent event) {
        String s = event.getEditable().toString();
        // Traced: "" sets the minimum, then Integer.valueOf("") throws and the catch sets the
        // minimum again. "12" gives 12, "abc" gives the minimum, and a value above max passes
        // through unchanged.
        if (TextUtils.isEmpty(s)) {
            this.bandwidth = this.bandwidthRestrict.min;
        }
        try {
            this.bandwidth = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            this.bandwidth = this.bandwidthRestrict.min;
        }
        this.syncManager.setBandwidth(this.bandwidth);
    }

    public String getDefaultBandwidth() {
        return Integer.toString(this.bandwidth);
    }

    public CharSequence getBandwidthHint() {
        return (this.bandwidthType == null) ? "" : AppContext.getInstance()
                .getString(R.string.bandwidth_hint, String.valueOf(this.bandwidthRestrict.min), String.valueOf(this.bandwidthRestrict.max));
    }

    public boolean getAddDataDiskVis() {
        return this.canAddDataDisk;
    }

    public OptionsPickerView<String> getSystemDiskTypePicker() {
        if (CollectionUtils.isEmpty(this.systemDiskCategories)) {
            return null;
        }
        OptionsPickerView<String> picker = new OptionsPickerView(this.view.getContext());
        picker.setTitle("选择系统盘类型");
        ArrayList<String> list = new ArrayList<String>();
        // Display names are built in the same order as systemDiskCategories, so the chosen index
        // maps straight back to a category.
        for (DiskCategoryType type : this.systemDiskCategories) {
            list.add(this.syncManager.getDiskCategoryTranslation(type.getType()));
        }
        picker.setPicker(list);
        picker.setCyclic(false);
        picker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onOptionsSelect(int options1, int options2, int options3) {
                systemDiskCategory = systemDiskCategories.get(options1);
                refreshProperty("systemDiskType");
                syncManager.setSystemDiskType(systemDiskCategory);
                // The hint is refreshed after the manager update because it reads the size
                // restraint from the manager.
                refreshProperty("systemDiskHint");
            }

        });
        return picker;
    }

    public CharSequence getSystemDiskType() {
        return this.systemDiskCategory == null ? "" : this.syncManager.getDiskCategoryTranslation(this.systemDiskCategory.getType());
    }

    public CharSequence getSystemDiskHint() {
        if (this.systemDiskCategory == null) {
            return "";
        }

        DiskRamEntity restraint = this.syncManager.getSystemDiskRamRestraint();
        if (restraint == null) {
            return "";
        }
        return AppContext.getInstance().getString(R.string.disk_ram_hint,
                String.valueOf(restraint.min), String.valueOf(restraint.max));
    }

    public CharSequence getDefaultsystemDiskRam() {
        return Integer.toString(this.systemDiskRam);
    }

    public void onSystemRamTextChanged(TextChangedEvent event) {
        // A null event or Editable falls back to the restraint minimum. Empty text uses the
        // minimum only when a restraint exists; otherwise the previous size stays. Text such as
        // "40" is parsed as is.
        if (event != null && event.getEditable() != null) {
            String s = event.getEditable().toString();
            if (TextUtils.isEmpty(s)) {
                DiskRamEntity restraint = this.syncManager.getSystemDiskRamRestraint();
                if (restraint != null) {
                    this.systemDiskRam = restraint.min;
                }
            } else {
                try {
                    this.systemDiskRam = Integer.valueOf(s);
                } catch (NumberFormatException e) {
                    this.systemDiskRam = this.syncManager.getSystemDiskRamRestraint().min;
                }
            }
        } else {
            this.systemDiskRam = this.syncManager.getSystemDiskRamRestraint().min;
        }
        this.syncManager.setSystemDiskRam(this.systemDiskRam);
    }

    public void onAddDataDiskClick() {
        // Without categories the click does nothing: no disk, no row and no tracking count.
        if (CollectionUtils.isEmpty(this.dataDiskCategories)) {
            return;
        }

        DataDiskEntity disk = new DataDiskEntity();
        // A new disk takes the first category and the minimum data disk size the manager allows
        // for that category.
        disk.setCategory(this.dataDiskCategories.get(0).getType());
        disk.setSize(this.syncManager.getDiskRestrict(DiskType.DATA, disk.getCategory()).min);
        this.dataDisks.add(disk);
        // The whole list is handed to the manager after each add, keeping its copy in step.
        syncManager.setDataDiskList(this.dataDisks);

        // The fourth disk hides the add button; the tips drop to 0 remaining.
        if (this.dataDisks.size() == 4) {
            this.canAddDataDisk = false;
            refreshProperty("addDataDiskVis");
        }
        refreshProperty("addDataDiskTips");
        refreshProperty("containerVis");
        // The view row is added after the model state and properties are updated.
        this.view.doAddDataDisk(disk);
        TrackUtils.count("ECS_Buy", "AddDataDisk");
    }

    public CharSequence getAddDataDiskTips() {
        int count = this.dataDisks.size();
        // Remaining slots are four minus the count, e.g. three disks gives "1". Html.fromHtml
        // renders any markup in the resource string.
        return Html.fromHtml(AppContext.getInstance().getString(R.string.add_data_disk_tips, String.valueOf(4 - count)));
    }

    public boolean isContainerVis() {
        return this.dataDisks.size() > 0;
    }

    public void removeDataDisk(DataDiskEntity disk) {
        this.dataDisks.remove(disk);
        syncManager.setDataDiskList(this.dataDisks);

        // Any removal frees a slot, so the button is shown again if it was hidden.
        if (!this.canAddDataDisk) {
            this.canAddDataDisk = true;
            refreshProperty("addDataDiskVis");
        }
        refreshProperty("addDataDiskTips");
        refreshProperty("containerVis");
    }

    public List<DiskCategoryType> getDataDiskCategories() {
        return this.dataDiskCategories;
    }


    public void onDurationClick() {
        // The flag stays true only on the empty-list path, where the manager is told to clear the
        // duration. durationInited then opens the selector once a list arrives.
        this.durationClicked = true;
        if (CollectionUtils.isEmpty(this.durationList)) {
            syncManager.setDuration(null);
            return;
        }

        this.durationClicked = false;
        // -1 when the current duration is null or not in the list. The result returns through
        // onActivityResult with request code 2.
        int selectIndex = this.durationList.indexOf(this.duration);
        this.view.selectDuration(this.durationList, selectIndex);
    }

    public CharSequence getDurationDesc() {
        return this.duration == null ? "默认" : duration.name;
    }

    public void onQuantityTextChanged(TextChangedEvent event) {
        // Empty or non-numeric text gives 1, e.g. "" gives 1 and "3" gives 3. There is no upper
        // bound here.
        String s = event.getEditable().toString();
        try {
            this.quantity = Integer.valueOf(s);
        } catch (NumberFormatException e) {
            this.quantity = 1;
        }
        this.syncManager.setAmount(this.quantity);
    }

    public CharSequence getQuantityHint() {
        return "(台)";
    }

    public CharSequence getDefaultQuantity() {
        return Integer.toString(this.quantity);
    }
    public String getPrice() {
        // Empty until an enquiry has stored a price.
        return TextUtils.isEmpty(this.price) ? "" : AppContext.getInstance().getString(R.string.rmb_with_space, this.price);
    }

    public boolean isBandwidthPriceVis() {
        return this.bandwidthPriceVisible;
    }

    public String getBandwidthPrice() {
        // The unit is appended before formatting, e.g. price "2.0" with unit "/u" formats "2.0/u".
        return TextUtils.isEmpty(this.bandwidthPrice) ? "" : AppContext.getInstance().getString(R.string.rmb_with_space, this.bandwidthPrice + bandwidthPriceUnit);
    }

    /**
     * 创建订单
     */
    public void onSubmit() {
        // The order is prepared in the manager before the view moves to confirmation, so
        // confirmation sees the final settings.
        this.syncManager.preSubmitOrder();
        this.view.gotoConfirmOrder();
        TrackUtils.count("ECS_Buy", "Purchase2");
    }

    public boolean isSubmitEnable() {
        // The submit button is enabled once any network type is known.
        return (networkType != null);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        super.onActivityDestroy(activity);
        // Both listeners registered in the constructor are removed, so the singleton stops calling
        // into this model and its view.
        this.syncManager.removeSettingsListener(this);
        this.syncManager.removeOrderListener(this);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Cancelled results or results without data leave the selection unchanged.
        if (Activity.RESULT_OK == resultCode && data != null) {
            // 1: 安全组选择，2: 购买时长选择
            if (requestCode == 1) {
                // A missing extra means index 0. The index refers to the list held when the
                // selector opened, so that list must not change in between.
                int index = data.getIntExtra("selectedIndex", 0);
                this.securityGroup = securityGroupList.get(index);
                refreshProperty("securityDesc");
                syncManager.setSecurityGroup(this.securityGroup);
            } else if (requestCode == 2) {
                int index = data.getIntExtra("selectedIndex", 0);
                this.duration = durationList.get(index);
                refreshProperty("durationDesc");
                syncManager.setDuration(this.duration);
            }
        }
    }

    /*
     *  EcsBuySettingsListener / EcsBuyOrderListener
     */
    @Override
    public void startLoading() {
        this.view.startLoading();
    }

    @Override
    public void finishLoading() {
        this.view.finishLoading();
    }

    @Override
    public void errorLoading(String message) {
        // Ends the loading state, then leaves the screen.
        this.view.finishLoading();
        this.view.onBack();
    }

    /**
     * Callbacks for settings this screen does not show have empty bodies.
     */
    @Override
    public void regionInited(List<EcsRegionEntity> regionList, EcsRegionEntity region) {
    }

    @Override
    public void zoneInited(List<ZoneEntity> zoneList, ZoneEntity zone) {
    }

    @Override
    public void generationInited(List<String> generationList, String generation) {
    }

    @Override
    public void ioOptimiseInited(boolean isSupport, boolean isClick, boolean isDefaultSelect) {
    }

    @Override
    public void instanceTypeInited(String instanceType) {
    }

    @Override
    public void imageTypeInited(List<ImageType> imageTypeList, ImageType imageType) {
    }

    @Override
    public void imageCustomInited(List<ImageDetailEntity> imageCustomList, ImageDetailEntity defaultCustom) {
    }

    @Override
    public void imageSharedInited(List<ImageDetailEntity> imageSharedList, ImageDetailEntity defaultShared) {
    }

    @Override
    public void imageCommonInited(List<ImageSystemEntity> imageCommonList, ImageSystemEntity defaultCommon) {
    }

    @Override
    public void imageVersionInited(List<ImageDetailEntity> imageVersionList, ImageDetailEntity defaultVersion) {
    }

    @Override
    public void networkTypeInited(List<NetworkType> networkTypeList, NetworkType defaultNetworkType) {
        // Only the default is kept; the picker reads the type list from the manager when it is
        // built.
        this.networkType = defaultNetworkType;

        refreshProperty("networkType");
        // submitEnable depends on networkType being non-null, so it is refreshed with it.
        refreshProperty("submitEnable");
    }

    @Override
    public void vpcInited(List<VpcEntity> vpcList, VpcEntity defaultVpc) {
        this.vpcList = vpcList;
        this.selectedVpc = defaultVpc;

        // Refreshing vpcPicker rebuilds it from the new list, replacing a null picker once VPCs
        // exist.
        refreshProperty("vpcPicker");
        refreshProperty("vpcDesc");
    }

    @Override
    public void switchInited(List<SwitchEntity> switchList, SwitchEntity defaultSwitch) {
        this.switchList = switchList;
        this.selectedSwitch = defaultSwitch;
        refreshProperty("switchPicker");
        refreshProperty("switchDesc");
    }

    @Override
    public void securityGroupInited(List<SecurityGroupEntity> securityGroupList, SecurityGroupEntity defaultSecurityGroup) {
        this.securityGroupList = securityGroupList;
        this.securityGroup = defaultSecurityGroup;
        refreshProperty("securityDesc");
    }

    @Override
    public void elasticNetworkIpInited(boolean isSupport, boolean isElasticNetworkIpDefaultSelect) {
        this.supportElasticNetwork = isSupport;
        this.elasticNetwork = isElasticNetworkIpDefaultSelect;

        refreshProperty("elasticNetworkSelected");
        refreshProperty("defaultElasticNetworkChecked");
    }

    @Override
    public void bandwidthTypeInited(List<BandwidthType> bandwidthTypeList, BandwidthType defaultBandwidthType) {
        this.bandwidthType = defaultBandwidthType;
        // Limits are re-read so bandwidthHint shows the range for the new default type.
        this.bandwidthRestrict = this.syncManager.getBandwidthRestrict();
        refreshProperty("bandwidthType");
        refreshProperty("bandwidthHint");
    }

    @Override
    public void bandiwdthInited(BandwidthType type, int bandwidth) {
        this.bandwidth = bandwidth;
        refreshProperty("defaultBandwidth");
    }

    @Override
    public void systemDiskCategoryInited(List<DiskCategoryType> systemDiskCategoryList, DiskCategoryType
            defaultSystemDiskCategory) {
        this.systemDiskCategories = systemDiskCategoryList;
        this.systemDiskCategory = defaultSystemDiskCategory;

        refreshProperty("systemDiskTypePicker");
        refreshProperty("systemDiskType");
        refreshProperty("systemDiskHint");
    }

    @Override
    public void systemDiskRamInited(int minValue, int maxValue, String category, int defaultRamValue) {
        // Only the default is stored; the min and max are read later through the manager's
        // restraint.
        this.systemDiskRam = defaultRamValue;
        refreshProperty("defaultsystemDiskRam");
    }

    @Override
    public void durationInited(List<BuyPeriodEntity> durationList, BuyPeriodEntity defaultDuration) {
        this.durationList = durationList;
        this.duration = defaultDuration;

        refreshProperty("durationDesc");
        // A pending tap opens the selector once with the new list, and the flag is then cleared.
        if (this.durationClicked) {
            this.durationClicked = false;
            int selectIndex = this.durationList.indexOf(this.duration);
            this.view.selectDuration(this.durationList, selectIndex);
        }
    }

    @Override
    public void amountInited(int amount) {
        this.quantity = amount;
        refreshProperty("defaultQuantity");
    }

    @Override
    public void enquiryCompleted(PriceEntity.OrderPrice orderPrice, PriceEntity.BandwidthPrice bandwidthPriceEntity) {
        // Float.toString of the trade price, e.g. 12.5 gives "12.5".
        this.price = Float.toString(orderPrice.getTradePrice().floatValue());
        refreshProperty("price");

        if (bandwidthPriceEntity != null) {
            this.bandwidthPrice = Float.toString(bandwidthPriceEntity.getTradePrice().floatValue());
            this.bandwidthPriceVisible = true;
            // A non-empty unit gets a leading slash; an empty unit leaves only the number.
            this.bandwidthPriceUnit = TextUtils.isEmpty(bandwidthPriceEntity.getUnit()) ? "" : "/" + bandwidthPriceEntity.getUnit();
        } else {
            // The earlier unit is kept, but the empty price makes getBandwidthPrice return empty
            // text anyway.
            this.bandwidthPrice = "";
            this.bandwidthPriceVisible = false;
        }
        refreshProperty("bandwidthPrice");
        refreshProperty("bandwidthPriceVis");
    }

    @Override
    public void enquiryFailed() {
    }

    @Override
    public void orderCompleted(String orderString) {
    }

    @Override
    public void orderFailed() {
    }

    public void doEnquiry() {
        // No enquiry is sent until a network type is known, matching the isSubmitEnable rule.
        if (this.networkType != null) {
            this.syncManager.doEnquiry();
        }
    }

}
