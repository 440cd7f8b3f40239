/*
 * Shows the details of one cloud server instance inside a host activity: its identity, network
 * setup, billing dates, attached disks and the state of a monitoring plugin. onActivityCreated
 * binds every view and reads the region, instance and plugin ids and a parcelable detail entity
 * from the arguments. It then fills the static rows and starts two asynchronous fetches, one for
 * disks and one for plugin status. The disk list is paged: mPageNum, mDiskList and the footer
 * button are shared by the fetch callback, the view builder and the footer click. The host can
 * call updateView later to swap in new data and restart paging from page 1.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.detail;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.paramset.PlainResult;
import com.alibaba.aliyun.base.event.bus.Bus;
import com.alibaba.aliyun.base.event.bus.Message;
import com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsDiskEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceDetailEntity;
import com.alibaba.aliyun.component.datasource.entity.products.yunmonitor.NodeStatusEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk.EcsDiskListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor.EcsNodeInstallRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.yunmonitor.EcsNodeStatusRequest;
import com.alibaba.aliyun.uikit.activity.AliyunBaseFragment;
import com.alibaba.aliyun.uikit.button.SecondaryButton;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EcsInstanceDetailListFragment extends AliyunBaseFragment {
    /**
     * Page size used twice: as the stride for the first index to render in updateDiskListView, and
     * as the full-page threshold that decides whether the footer offers more. The disk request
     * passes its own literal 20, so the two values must be kept equal.
     */
    private static final int spageSize = 20;
    /**
     * Bundle key for the parcelable EcsInstanceDetailEntity. It is read both from the fragment
     * arguments and from bundles passed to updateView.
     */
    public static final String ECS_INSTANCE_ENTITY_KEY = "ecs_instance_entity_key";

    ScrollView scrollView;
    List_1 ecsInstanceNameList;
    List_1 ecsInstanceStatusList;
    List_1 ecsInstanceRegionList;
    List_1 ecsInstanceZoneList;
    List_1 ecsInstanceIdList;
    /**
     * Container for the rows shown only for the classic network type; it is hidden for vpc and for
     * any other type.
     */
    LinearLayout ecsInstancePublicNC;
    List_1 ecsInstanceInternetList;
    List_1 ecsInstanceIntranetList;
    List_1 ecsInstanceCpu1List;
    List_1 ecsInstanceMemory1List;
    List_1 ecsInstanceNetworkPayType1List;
    List_1 ecsInstanceNetworkBandWidth1List;
    /**
     * Container for the rows shown only for the vpc network type.
     */
    LinearLayout ecsInstancePrivateNC;
    List_1 ecsInstanceElasticIPList;
    List_1 ecsInstancePrivateIPList;
    List_1 ecsInstanceCpu2List;
    List_1 ecsInstanceMemory2List;
    List_1 ecsInstanceNetworkPayType2List;
    List_1 ecsInstanceNetworkBandWidth2List;
    List_1 ecsInstancePrivateNetworkList;
    List_1 ecsInstanceVirutalSwitcherList;
    List_1 ecsInstancePaymentList;
    List_1 ecsInstanceCreateTimeList;
    List_1 ecsInstanceExpireTimeList;
    LinearLayout ecsInstanceExpireTimeLayout;

    //disk list
    LinearLayout ecsInstanceDiskListContainer;
    TextView ecsInstacneDiskListFooter;

    //ecs cms.
    TextView ecsPluginStatus;
    SecondaryButton ecsPluginUpdate;
    ImageView ecsPluginHelp;

    private String mRegionId = null;
    private String mInstanceId = null;
    private String mPluginId = null;

    private EcsInstanceDetailEntity mEntity = null;

    /**
     * Next page to request, starting at 1. The disk callback advances it after each successful
     * load, so the footer click always asks for the following page.
     */
    private int mPageNum = 1;
    private int mLoadDiskTotal = 0;
    /**
     * Every disk loaded so far across pages. Page 1 replaces the reference and later pages append
     * to it, which lets updateDiskListView index into it by absolute position.
     */
    private List<EcsDiskEntity> mDiskList;
    /**
     * Set only when arguments were present in onActivityCreated, meaning the views are bound.
     * updateView checks it before touching any view.
     */
    private boolean mInit = false;

    /**
     * Opens the disk detail screen for a tapped disk row; it is created in onActivityCreated and
     * handed to every row built in updateDiskListView.
     */
    private EcsInstanceDetailActivity.MountDiskItemListener mListener;

    /**
     * Stores the new ids and entity. If the views are already bound, it also redraws the static
     * rows and resets paging to 1 so the disk list is reloaded and replaced rather than appended.
     * Before binding, the stored values are simply overwritten again when onActivityCreated reads
     * the arguments.
     */
    public void updateView(Bundle bundle) {
        mRegionId = bundle.getString("regionId_");
        mInstanceId = bundle.getString("instanceId_");
        mPluginId = bundle.getString("pluginId_");
        mEntity = bundle.getParcelable(EcsInstanceDetailListFragment.ECS_INSTANCE_ENTITY_KEY);
        if (mInit) {
            updateInstanceView(mEntity);
            mPageNum = 1;
            rpcGetRemoteDiskList();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ecs_instance_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
        ecsInstanceNameList = (List_1) mView.findViewById(R.id.ecs_instance_name_item);
        ecsInstanceStatusList = (List_1) mView.findViewById(R.id.ecs_instance_status_item);
        ecsInstanceRegionList = (List_1) mView.findViewById(R.id.ecs_instance_region_item);
        ecsInstanceZoneList = (List_1) mView.findViewById(R.id.ecs_instance_zone_item);
        ecsInstanceIdList = (List_1) mView.findViewById(R.id.ecs_instance_id_item);
        ecsInstancePublicNC = (LinearLayout) mView.findViewById(R.id.public_network_config);
        ecsInstanceInternetList = (List_1) mView.findViewById(R.id.ecs_instance_config_item);
        ecsInstanceIntranetList = (List_1) mView.findViewById(R.id.ecs_instance_intranet_item);
        ecsInstanceCpu1List = (List_1) mView.findViewById(R.id.ecs_instance_cpu1_item);
        ecsInstanceMemory1List = (List_1) mView.findViewById(R.id.ecs_instance_memory1_item);
        ecsInstanceNetworkPayType1List = (List_1) mView.findViewById(R.id.ecs_instance_network_pay1_item);
        ecsInstanceNetworkBandWidth1List = (List_1) mView.findViewById(R.id.ecs_instance_network_bandwidth1_item);
        ecsInstancePrivateNC = (LinearLayout) mView.findViewById(R.id.private_network_config);
        ecsInstanceElasticIPList = (List_1) mView.findViewById(R.id.ecs_instance_elastic_ip_item);
        ecsInstancePrivateIPList = (List_1) mView.findViewById(R.id.ecs_instance_private_ip_item);
        ecsInstanceCpu2List = (List_1) mView.findViewById(R.id.ecs_instance_cpu2_item);
        ecsInstanceMemory2List = (List_1) mView.findViewById(R.id.ecs_instance_memory2_item);
        ecsInstanceNetworkPayType2List = (List_1) mView.findViewById(R.id.ecs_instance_network_pay2_item);
        ecsInstanceNetworkBandWidth2List = (List_1) mView.findViewById(R.id.ecs_instance_network_bandwidth2_item);
        ecsInstancePrivateNetworkList = (List_1) mView.findViewById(R.id.ecs_instance_private_network_item);
        ecsInstanceVirutalSwitcherList = (List_1) mView.findViewById(R.id.ecs_instance_virtual_switcher_item);
        ecsInstancePaymentList = (List_1) mView.findViewById(R.id.ecs_instance_payment_item);
        ecsInstanceCreateTimeList = (List_1) mView.findViewById(R.id.ecs_instance_create_time_item);
        ecsInstanceExpireTimeList = (List_1) mView.findViewById(R.id.ecs_instance_expire_time_item);
        ecsInstanceExpireTimeLayout = (LinearLayout) mView.findViewById(R.id.ecs_instance_expire_time_item);

        ecsInstanceDiskListContainer = (LinearLayout) mView.findViewById(R.id.ecs_instance_disk_list);
        ecsInstacneDiskListFooter = (TextView) mView.findViewById(R.id.ecs_instance_disk_list_footer);

        ecsPluginStatus = (TextView) mView.findViewById(R.id.ecs_plugin_status);
        ecsPluginUpdate = (SecondaryButton) mView.findViewById(R.id.ecs_plugin_update);
        ecsPluginHelp = (ImageView) mView.findViewById(R.id.ecs_plugin_help);

        // Everything below depends on the arguments; without them, the views stay bound but empty
        // and no fetch starts.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mInit = true;
            mRegionId = mBundle.getString("regionId_");
            mInstanceId = mBundle.getString("instanceId_");
            mPluginId = mBundle.getString("pluginId_");
            mEntity = mBundle.getParcelable(EcsInstanceDetailListFragment.ECS_INSTANCE_ENTITY_KEY);

            mListener = new EcsInstanceDetailActivity.MountDiskItemListener() {

                @Override
                public void onClick(String diskId) {
                    // Reads the id fields when the tap happens, so a later updateView changes
                    // where the detail screen points.
                    EcsDiskDetailActivity.launch(getActivity(), mPluginId, mRegionId, mInstanceId, diskId);
                }

            };

            ecsInstacneDiskListFooter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Requests the page held in mPageNum, which the previous successful callback
                    // already advanced. The footer is disabled until the callback runs, so
                    // repeated taps cannot queue duplicate page loads. On success the footer is
                    // either re-enabled or hidden; on an exception its text is reset so the user
                    // can try again.
                    rpcGetRemoteDiskList();
                    ecsInstacneDiskListFooter.setText("加载...");
                    ecsInstacneDiskListFooter.setEnabled(false);
                }
            });

            // The entity supplies a fallback region id. This has to happen before the two fetches
            // below, because both skip their request when mRegionId is null.
            updateInstanceView(mEntity);
            if (TextUtils.isEmpty(mRegionId) && mEntity != null) {
                mRegionId = mEntity.regionId;
            }

            rpcGetRemoteDiskList();
            getPluginStatus();
            TrackUtils.count("Home", "ECSDetail");

            initBus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes whatever the bus holds for the host activity under this class's name.
        Bus.getInstance().unregist(mActivity, EcsInstanceDetailListFragment.class.getName());
    }

    /**
     * Scrolls the content to its bottom edge, where the disk list and plugin rows sit.
     */
    public void moveToPageDown() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    private void initBus() {}

    @SuppressWarnings("deprecation")
    private void updateInstanceView(EcsInstanceDetailEntity entity) {
        if (entity != null) {
            ecsInstanceNameList.setContent(entity.instanceName);
            // Status text goes through a lookup that returns HTML, and Html.fromHtml renders it as
            // styled text. An empty status shows an empty row.
            ecsInstanceStatusList.setContent(TextUtils.isEmpty(entity.status) ? "" : Html
                    .fromHtml(Consts.getColorValue(entity.status)));
            ecsInstanceRegionList.setContent(Consts.getNormalValue(entity.regionId));
            ecsInstanceZoneList.setContent(Consts.getNormalValue(entity.zoneId));
            ecsInstanceIdList.setContent(entity.instanceId);

            // 网络类型 classic-经典网络   vpc-VPC网络
            if (entity.instanceNetworkType != null && entity.instanceNetworkType.equals("classic")) {
                ecsInstancePrivateNC.setVisibility(View.GONE);
                ecsInstancePublicNC.setVisibility(View.VISIBLE);
                String publicIpString = null;
                if (null != entity.publicIpAddress && entity.publicIpAddress.length > 0) {
                    for (String publicIp : entity.publicIpAddress) {
                        if (null == publicIpString) {
                            publicIpString = publicIp;
                        } else {
                            publicIpString += ", " + publicIp;
                        }
                    }
                }
                ecsInstanceInternetList.setContent(null == publicIpString ? "N/A" : publicIpString);

                String innerIpString = null;
                if (null != entity.innerIpAddress && entity.innerIpAddress.length > 0) {
                    for (String innerIp : entity.innerIpAddress) {
                        if (null == innerIpString) {
                            innerIpString = innerIp;
                        } else {
                            innerIpString += ", " + innerIp;
                        }
                    }
                }
                ecsInstanceIntranetList.setContent(null == innerIpString ? "N/A" : innerIpString);

                ecsInstanceCpu1List.setContent(null == entity.cpuCoreCount ? "N/A" : entity.cpuCoreCount + " 核");
                ecsInstanceMemory1List.setContent(null == entity.memorySize ? "N/A" : entity.memorySize + " GB");
                ecsInstanceNetworkPayType1List.setContent(null == entity.internetChargeType ? "N/A"
                        : Consts.getValeByPrefix("internetchargetype", entity.internetChargeType.toLowerCase()));
                ecsInstanceNetworkBandWidth1List.setContent(null == entity.interBandwidthOut ? "N/A"
                        : entity.interBandwidthOut + " Mbps");

            } else if (entity.instanceNetworkType != null && entity.instanceNetworkType.equals("vpc")) {
                ecsInstancePublicNC.setVisibility(View.GONE);
                ecsInstancePrivateNC.setVisibility(View.VISIBLE);

                /**
                 * bandwidthType 为public时 资源组之前显示IP， 为eip时 资源组之前显示 弹性IP
                 */
                if ("public".equalsIgnoreCase(entity.bandwidthType)) {
                    ecsInstanceElasticIPList.setTitle("公网IP:");

                    String publicIpString = null;
                    if (null != entity.publicIpAddress && entity.publicIpAddress.length > 0) {
                        for (String publicIp : entity.publicIpAddress) {
                            if (null == publicIpString) {
                                publicIpString = publicIp;
                            } else {
                                publicIpString += ", " + publicIp;
                            }
                        }
                    }

                    ecsInstanceElasticIPList.setContent(null == publicIpString ? "N/A" : publicIpString);
                } else if ("eip".equalsIgnoreCase(entity.bandwidthType)) {
                    ecsInstanceElasticIPList.setTitle("弹性IP:");
                }

                ecsInstanceCpu2List.setContent(null == entity.cpuCoreCount ? "N/A" : entity.cpuCoreCount + " 核");
                ecsInstanceMemory2List.setContent(null == entity.memorySize ? "N/A" : entity.memorySize + " GB");
                ecsInstanceNetworkPayType2List
                        .setContent(TextUtils.isEmpty(entity.internetChargeType) ? "N/A" : Consts.getValeByPrefix(
                                "internetchargetype", entity.internetChargeType.toLowerCase()));
                ecsInstanceNetworkBandWidth2List.setContent(null == entity.interBandwidthOut ? "N/A"
                        : entity.interBandwidthOut + " Mbps");
                if (null != entity.vpcAttributes) {
                    // Runs after the bandwidthType branch, so a non-empty elastic address replaces
                    // any public address list just written to the same row.
                    if (!TextUtils.isEmpty(entity.vpcAttributes.eipAddress)) {
                        ecsInstanceElasticIPList.setContent(entity.vpcAttributes.eipAddress);
                    }
                    // When the private address array is null or empty, this row is left untouched,
                    // which differs from the else branch below that writes "N/A".
                    if (null != entity.vpcAttributes.privateIpAddress && entity.vpcAttributes.privateIpAddress.length > 0) {
                        String privateIpString = null;
                        for (String privateIp : entity.vpcAttributes.privateIpAddress) {
                            if (null == privateIpString) {
                                privateIpString = privateIp;
                            } else {
                                privateIpString += ", " + privateIp;
                            }
                        }

                        ecsInstancePrivateIPList.setContent(null == privateIpString ? "N/A" : privateIpString);
                    }

                    ecsInstancePrivateNetworkList.setContent(null == entity.vpcAttributes.vpcId ? "N/A"
                            : entity.vpcAttributes.vpcId);
                    ecsInstanceVirutalSwitcherList.setContent(null == entity.vpcAttributes.vswitchId ? "N/A"
                            : entity.vpcAttributes.vswitchId);
                } else {
                    ecsInstancePrivateIPList.setContent("N/A");
                    ecsInstancePrivateNetworkList.setContent("N/A");
                    ecsInstanceVirutalSwitcherList.setContent("N/A");
                }

            } else {
                ecsInstancePublicNC.setVisibility(View.GONE);
                ecsInstancePrivateNC.setVisibility(View.GONE);
            }

            // The mapped payment label also chooses the last row: the pay-as-you-go label switches
            // it to an auto-release time taken from autoReleaseTime, and any other label shows
            // expiredTime as an expiry date.
            String paymentType = Consts.getNormalValue(entity.instanceChargeType);
            ecsInstancePaymentList.setContent(paymentType);
            // Date formatting failures are only logged. If createTime fails to format, the expiry
            // row is not updated either, because both sit in the same try block.
            try {
                ecsInstanceCreateTimeList.setContent(DateUtil.formatAsY4m2d2(entity.createTime));

                if (paymentType.equals("按量")) {
                    ecsInstanceExpireTimeList.setTitle("自动释放时间:");
                    ecsInstanceExpireTimeList.setContent(DateUtil.formatAsY4m2d2(entity.autoReleaseTime));
                } else {
                    ecsInstanceExpireTimeList.setTitle("过期时间:");
                    ecsInstanceExpireTimeList.setContent(DateUtil.formatAsY4m2d2(entity.expiredTime));
                }
            } catch (Exception e) {
                Logger.debug("aliyun.app", e.getMessage());
            }
        }
    }

    /**
     * Renders disk rows for the page just loaded. Page 1 first clears the container, so a refresh
     * replaces the rows instead of adding to them. isAdded guards against building views after the
     * fragment has left its activity.
     */
    private void updateDiskListView() {
        if (mPageNum == 1) {
            ecsInstanceDiskListContainer.removeAllViews();
        }

        if (null != mDiskList && mDiskList.size() > 0 && isAdded()) {
            // only the entries of the page just loaded are added
            for (int i = (mPageNum - 1) * spageSize; i < mDiskList.size(); ++i) {
                EcsInstanceDetailActivity.MountDiskItem mountItem = new EcsInstanceDetailActivity.MountDiskItem(
                        this.getActivity(), mDiskList.get(i).diskId, i, mListener);

                // A row shows the disk name when there is one and otherwise falls back to the id,
                // or "N/A" when the id is null too.
                if (TextUtils.isEmpty(mDiskList.get(i).diskName)) {
                    mountItem.setDiskId(mDiskList.get(i).diskId == null ? "N/A" : mDiskList.get(i).diskId);
                } else {
                    mountItem.setDiskName(mDiskList.get(i).diskName);
                }

                mountItem.setmDiskCategory(Consts.getValeByPrefix("disk", mDiskList.get(i).category));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                ecsInstanceDiskListContainer.addView(mountItem, lp);
            }
        }
    }

    /**
     * Maps a plugin status string, compared case-insensitively, to a label, a text color and the
     * visibility of the help icon and action button. "installing" turns the button into a spinner.
     * "need_to_upgrade" and "not_installed" give a button that runs a normal install.
     * "install_faild" shows the help icon instead. Any other value, including the empty string
     * used for request failures, shows a retry button that forces a reinstall.
     */
    private void updatePlugin(String status) {
        if ("installing".equalsIgnoreCase(status)) {
            ecsPluginStatus.setText("安装中");
            ecsPluginStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
            ecsPluginHelp.setVisibility(View.GONE);
            ecsPluginUpdate.setVisibility(View.VISIBLE);
            ecsPluginUpdate.startLoading(true);
        } else if ("need_to_upgrade".equalsIgnoreCase(status)) {
            ecsPluginStatus.setText("需要升级");
            ecsPluginStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.C3));
            ecsPluginHelp.setVisibility(View.GONE);
            ecsPluginUpdate.setVisibility(View.VISIBLE);
            ecsPluginUpdate.setText("升级");
            ecsPluginUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installPlugin(false);
                }
            });
        } else if ("running".equalsIgnoreCase(status)) {
            ecsPluginStatus.setText("运行中");
            ecsPluginStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.V3));
            ecsPluginHelp.setVisibility(View.GONE);
            ecsPluginUpdate.setVisibility(View.GONE);
        } else if ("stopped".equalsIgnoreCase(status)) {
            ecsPluginStatus.setText("已停止");
            ecsPluginStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.V5));
            ecsPluginHelp.setVisibility(View.GONE);
            ecsPluginUpdate.setVisibility(View.GONE);
        } else if ("uninstalled".equalsIgnoreCase(status)) {
            ecsPluginStatus.setText("已卸载");
            ecsPluginStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.color_333333));
            ecsPluginHelp.setVisibility(View.GONE);
            ecsPluginUpdate.setVisibility(View.GONE);
        } else if ("install_faild".equalsIgnoreCase(status)) {
            ecsPluginStatus.setText("安装失败");
            ecsPluginStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.V5));
            ecsPluginHelp.setVisibility(View.VISIBLE);
            ecsPluginUpdate.setVisibility(View.GONE);
            // The help icon opens a help page in the in-app web view, using a localized title.
            ecsPluginHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WindvaneActivity.launch(mActivity,
                            "https://help.example/act/plugin-install.html?spm=a1z3i.a4.0.0.nZhcYE",
                            "帮助文档");
                }
            });
        } else if ("not_installed".equalsIgnoreCase(status)) {
            ecsPluginStatus.setText("未安装");
            ecsPluginStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.C3));
            ecsPluginHelp.setVisibility(View.GONE);
            ecsPluginUpdate.setVisibility(View.VISIBLE);
            ecsPluginUpdate.setText("安装");
            ecsPluginUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installPlugin(false);
                }
            });
        } else {
            ecsPluginStatus.setText("安装异常");
            ecsPluginStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.V5));
            ecsPluginHelp.setVisibility(View.GONE);
            ecsPluginUpdate.setVisibility(View.VISIBLE);
            ecsPluginUpdate.setText("重试");
            ecsPluginUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installPlugin(true);
                }
            });
        }

    }

    /**
     * Fetches the plugin status only when a region id is known. The result is applied only if the
     * fragment is still attached and the result is non-null, so a late reply cannot touch detached
     * views.
     */
    private void getPluginStatus() {
        if (null != mRegionId) {
            Mercury.getInstance()
                    .<NodeStatusEntity> fetchData(new EcsNodeStatusRequest(mRegionId, mInstanceId),
                            new GenericsCallback<NodeStatusEntity>() {
                                @Override
                                public void onSuccess(final NodeStatusEntity result) {
                                    if (isAdded() && null != result) {
                                        updatePlugin(result.status);
                                    }
                                }
                            });
        }
    }

    /**
     * Loads page mPageNum of this instance's disks, or does nothing without a region id. The
     * callback merges the result into mDiskList, renders the new rows, and only then advances the
     * page counter. This order matters, because updateDiskListView computes the first row to draw
     * from the page counter before it changes.
     */
    private void rpcGetRemoteDiskList() {
        if (null != mRegionId) {
            Mercury.getInstance().<List<EcsDiskEntity>> fetchData(
                    new EcsDiskListRequest(mRegionId, mInstanceId, mPageNum, 20L),
                    new GenericsCallback<List<EcsDiskEntity>>() {
                        @Override
                        public void onSuccess(final List<EcsDiskEntity> result) {
                            // A page-1 result, even a null one, replaces the accumulated list. A
                            // later page appends only a non-null result.
                            if (mPageNum == 1) {
                                mDiskList = result;
                            } else if (result != null) {
                                mDiskList.addAll(result);
                            }
                            updateDiskListView();
                            mPageNum++;
                            // The container is only ever made visible here; an empty reply leaves
                            // its visibility as it was.
                            if (result != null && result.size() > 0) {
                                ecsInstanceDiskListContainer.setVisibility(View.VISIBLE);
                            }

                            // A full page suggests more disks may exist. For example, 20 results
                            // re-enable the footer as "更多", while 7 results hide it.
                            if (result != null && result.size() >= spageSize) {
                                ecsInstacneDiskListFooter.setVisibility(View.VISIBLE);
                                ecsInstacneDiskListFooter.setEnabled(true);
                                ecsInstacneDiskListFooter.setText("更多");
                            } else {
                                ecsInstacneDiskListFooter.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onException(HandlerException handlerException) {
                            ecsInstacneDiskListFooter.setEnabled(true);
                            ecsInstacneDiskListFooter.setText("更多");
                        }
                    });
        }
    }

    /**
     * Tells other bus listeners in the host activity that an install was requested for this
     * instance. The id is sent under the same "instanceId_" key the arguments use.
     */
    private void sendInstalledMessage() {
        Map<String, Object> extras = new HashMap<String, Object>();
        extras.put("instanceId_", mInstanceId);
        Bus.getInstance().send(mActivity, new Message("plugin_message", extras));
    }

    /**
     * Shows the installing state at once, then sends the install request. forceReinstall is true
     * only from the retry button. A true booleanValue in the result broadcasts the message and
     * shows a toast for 3 units of time, leaving the spinner running. A false or null result
     * switches to the failed state.
     */
    private void installPlugin(final boolean forceReinstall) {
        updatePlugin("installing");
        Mercury.getInstance().fetchData(new EcsNodeInstallRequest(mRegionId, mInstanceId, forceReinstall),

                new GenericsCallback<PlainResult>() {
                    @Override
                    public void onSuccess(PlainResult result) {
                        if (result != null && result.booleanValue) {
                            sendInstalledMessage();
                            AliyunUI.showNewToast("插件安装中,请稍后刷新页面查看结果", 3);
                        } else {
                            updatePlugin("install_faild");
                        }
                    }

                    @Override
                    public void onFail(Object handlerException) {
                        super.onFail(handlerException);
                        // The empty status falls through to the final branch of updatePlugin, so
                        // both a failure and an exception end with a retry button that forces a
                        // reinstall.
                        updatePlugin("");
                    }

                    @Override
                    public void onException(HandlerException handlerException) {
                        super.onException(handlerException);
                        updatePlugin("");
                    }
                });
    }
}
