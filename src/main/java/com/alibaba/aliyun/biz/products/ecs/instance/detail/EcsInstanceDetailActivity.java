/*
 * Shows the details of one cloud server instance and the disks mounted on it, and opens a disk's
 * detail screen when one is tapped. launch passes the region, instance and plugin ids as extras;
 * onCreate binds the views, reads those ids and starts two fetches through Mercury. The instance
 * fetch fills the fixed fields, choosing the classic or VPC panel by network type. The disk fetch
 * is paged, 20 per page, and appends one MountDiskItem row per disk to a container. The footer
 * button requests the next page, and mPageNum together with mLoadDiskTotal carries paging and
 * numbering state across those requests.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.ecs.disk.detail.EcsDiskDetailActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsDiskEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ecs.EcsInstanceDetailEntity;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.disk.EcsDiskListRequest;
import com.alibaba.aliyun.component.datasource.paramset.products.ecs.instance.EcsInstanceDetail;
import com.alibaba.aliyun.uikit.activity.AliyunBaseActivity;
import com.alibaba.aliyun.uikit.listitem.List_1;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.util.List;

/**
 * Instance and disk-list screen. Both fetches use the ids taken from the launching intent, so
 * those ids must be set before either fetch runs.
 */
public class EcsInstanceDetailActivity extends AliyunBaseActivity {
    /**
     * Ids read from the intent in onCreate. They are passed unchanged to both requests and to the
     * disk detail screen.
     */
    private String mRegionId = null;
    private String mInstanceId = null;
    private String mPluginId = null;
    /**
     * One-based page of the disk list to request next. It advances only after a page comes back
     * full, so a short or failed page is not skipped past.
     */
    private int mPageNum = 1;
    /**
     * Running count of disk rows added across all pages. It gives each new row its zero-based
     * position, so numbering continues from page to page instead of restarting.
     */
    private int mLoadDiskTotal = 0;
    /**
     * Shared by every disk row; it opens the disk detail screen for the tapped disk id.
     */
    private MountDiskItemListener mListener;

    /**
     * View references bound in onCreate. The 1-suffixed fields belong to the classic network panel
     * and the 2-suffixed fields belong to the VPC panel.
     */
    TextView ecsInstanceName;
    TextView ecsInstanceStatus;
    TextView ecsInstanceRegion;
    TextView ecsInstanceZone;
    TextView ecsInstanceId;
    LinearLayout ecsInstancePublicNC;
    TextView ecsInstanceInternet;
    TextView ecsInstanceIntranet;
    TextView ecsInstanceCpu1;
    TextView ecsInstanceMemory1;
    TextView ecsInstanceNetworkPayType1;
    TextView ecsInstanceNetworkBandWidth1;
    LinearLayout ecsInstancePrivateNC;
    TextView ecsInstancePrivateIP;
    TextView ecsInstanceCpu2;
    TextView ecsInstanceMemory2;
    TextView ecsInstanceNetworkPayType2;
    TextView ecsInstanceNetworkBandWidth2;
    TextView ecsInstancePrivateNetwork;
    TextView ecsInstanceVirutalSwitcher;
    TextView ecsInstancePayment;
    TextView ecsInstanceCreateTime;
    TextView ecsInstanceExpireTime;
    LinearLayout ecsInstanceExpireTimeLayout;
    LinearLayout ecsInstanceDiskListContainer;

    /**
     * Footer under the disk list. It is shown as "更多" while a further page may exist, disabled
     * while a page loads, and hidden after a short page.
     */
    TextView ecsInstacneDiskListFooter;
    /**
     * Disk page size. It is sent with each request and also decides whether more pages remain.
     */
    private final static int spageSize = 20;

    /**
     * Starts this screen. The extra keys must match the ones onCreate reads back, or the ids
     * arrive as null.
     */
    public static void launch(Activity from, String pluginId, String regionId, String instanceId) {
        Intent intent = new Intent(from, EcsInstanceDetailActivity.class);
        intent.putExtra("pluginId_", pluginId);
        intent.putExtra("instanceId_", instanceId);
        intent.putExtra("regionId_", regionId);
        from.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, because they look up views
        // inside it.
        setContentView(R.layout.activity_ecs_instance_detail);

        ecsInstanceName = (TextView)findViewById(R.id.ecs_instance_name);
        ecsInstanceStatus = (TextView)findViewById(R.id.ecs_instance_status);
        ecsInstanceRegion = (TextView)findViewById(R.id.ecs_instance_region);
        ecsInstanceZone = (TextView)findViewById(R.id.ecs_instance_zone);
        ecsInstanceId = (TextView)findViewById(R.id.ecs_instance_id);
        ecsInstancePublicNC = (LinearLayout)findViewById(R.id.public_network_config);
        ecsInstanceInternet = (TextView)findViewById(R.id.ecs_instance_internet);
        ecsInstanceIntranet = (TextView)findViewById(R.id.ecs_instance_intranet);
        ecsInstanceCpu1 = (TextView)findViewById(R.id.ecs_instance_cpu1);
        ecsInstanceMemory1 = (TextView)findViewById(R.id.ecs_instance_memory1);
        ecsInstanceNetworkPayType1 = (TextView)findViewById(R.id.ecs_instance_network_paytype1);
        ecsInstanceNetworkBandWidth1 = (TextView)findViewById(R.id.ecs_instance_network_bandwidth1);
        ecsInstancePrivateNC = (LinearLayout)findViewById(R.id.private_network_config);
        ecsInstancePrivateIP = (TextView)findViewById(R.id.ecs_instance_private_ip);
        ecsInstanceCpu2 = (TextView)findViewById(R.id.ecs_instance_cpu2);
        ecsInstanceMemory2 = (TextView)findViewById(R.id.ecs_instance_memory2);
        ecsInstanceNetworkPayType2 = (TextView)findViewById(R.id.ecs_instance_network_paytype2);
        ecsInstanceNetworkBandWidth2 = (TextView)findViewById(R.id.ecs_instance_network_bandwidth2);
        ecsInstancePrivateNetwork = (TextView)findViewById(R.id.ecs_instance_private_network);
        ecsInstanceVirutalSwitcher = (TextView)findViewById(R.id.ecs_instance_virtual_switcher);
        ecsInstancePayment = (TextView)findViewById(R.id.ecs_instance_payment);
        ecsInstanceCreateTime = (TextView)findViewById(R.id.ecs_instance_create_time);
        ecsInstanceExpireTime = (TextView)findViewById(R.id.ecs_instance_expire_time);
        ecsInstanceExpireTimeLayout = (LinearLayout)findViewById(R.id.ecs_instance_expire_time_item);
        ecsInstanceDiskListContainer = (LinearLayout) findViewById(R.id.ecs_instance_disk_list);

        ecsInstacneDiskListFooter = (TextView)findViewById(R.id.ecs_instance_disk_list_footer);

        // The ids are read before the listeners and fetches below are created, since those capture
        // or send them.
        Intent intent = getIntent();
        mRegionId = intent.getStringExtra("regionId_");
        mInstanceId = intent.getStringExtra("instanceId_");
        mPluginId = intent.getStringExtra("pluginId_");

        // Each disk row reports only its disk id; the region, instance and plugin ids are added
        // here from this screen's fields.
        mListener = new MountDiskItemListener() {
            @Override public void onClick(String id) {
                EcsDiskDetailActivity.launch(EcsInstanceDetailActivity.this, mPluginId, mRegionId, mInstanceId, id);
            }
        };

        // Disabling the footer stops a second tap from requesting the same page again, because
        // mPageNum only advances once a page succeeds. Both callbacks re-enable it.
        ecsInstacneDiskListFooter.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                rpcGetRemoteDiskList();
                ecsInstacneDiskListFooter.setText("加载...");
                ecsInstacneDiskListFooter.setEnabled(false);
            }
        });

        // The header is set up before the fetches so its title and back button are shown while
        // data loads.
        renderHeader();

        rpcGetRemoteInstance();
        rpcGetRemoteDiskList();
        TrackUtils.count("Home", "ECSDetail");
    }

    /**
     * Fills the instance fields from the entity and does nothing when the entity is null. It may
     * run twice per fetch, so each call overwrites text and visibility instead of appending.
     */
    private void updateInstanceView(EcsInstanceDetailEntity entity) {
        if (entity != null) {
            ecsInstanceName.setText(entity.instanceName);
            // An empty status shows as blank. Otherwise Consts maps the status to an HTML string,
            // which is rendered as styled text.
            ecsInstanceStatus.setText(TextUtils.isEmpty(entity.status) ? "" : Html.fromHtml(Consts.getColorValue(entity.status)));
            ecsInstanceRegion.setText(Consts.getNormalValue(entity.regionId));
            ecsInstanceZone.setText(Consts.getNormalValue(entity.zoneId));
            ecsInstanceId.setText(entity.instanceId);

            // The network type chooses the panel: "classic" shows public and inner addresses,
            // "vpc" shows private address, VPC and vswitch ids, and any other value or null hides
            // both.
            if (entity.instanceNetworkType != null && entity.instanceNetworkType.equals("classic")) {
                ecsInstancePrivateNC.setVisibility(View.GONE);
                ecsInstancePublicNC.setVisibility(View.VISIBLE);

                // public ip address
                String ret = null;
                // Joins the addresses with ", ", so ["a","b"] becomes "a, b". A null or empty
                // array leaves ret null and shows "N/A".
                if (entity.publicIpAddress != null && entity.publicIpAddress.length > 0) {
                    for (String str : entity.publicIpAddress) {
                        if (ret == null) {
                            ret = str;
                        } else {
                            ret = ret + ", " + str;
                        }
                    }
                }
                ecsInstanceInternet.setText(ret == null ? "N/A" : ret);

                // inner ip address
                ret = null;
                if (entity.innerIpAddress != null && entity.innerIpAddress.length > 0) {
                    for (String str : entity.innerIpAddress) {
                        if (ret == null) {
                            ret = str;
                        } else {
                            ret = ret + ", " +  str;
                        }
                    }
                }
                ecsInstanceIntranet.setText(ret == null ? "N/A" : ret);

                // Null counts show "N/A". For example, 4 cores and 8 memory become "4核" and "8GB".
                ecsInstanceCpu1.setText(entity.cpuCoreCount == null ? "N/A" : (entity.cpuCoreCount + "核"));
                ecsInstanceMemory1.setText(entity.memorySize == null ? "N/A" : (entity.memorySize + "GB"));
                ecsInstanceNetworkPayType1.setText(entity.internetChargeType == null ? "N/A" : entity.internetChargeType);
                ecsInstanceNetworkBandWidth1.setText(entity.interBandwidthOut == null ? "N/A" : entity.interBandwidthOut);
            } else if (entity.instanceNetworkType !=null && entity.instanceNetworkType.equals("vpc")) {
                ecsInstancePublicNC.setVisibility(View.GONE);
                ecsInstancePrivateNC.setVisibility(View.VISIBLE);

                ecsInstanceCpu2.setText(entity.cpuCoreCount == null ? "N/A" : (entity.cpuCoreCount + "核"));
                ecsInstanceMemory2.setText(entity.memorySize == null ? "N/A" : (entity.memorySize + "GB"));
                ecsInstanceNetworkPayType2.setText(entity.internetChargeType == null ? "N/A" : entity.internetChargeType);
                ecsInstanceNetworkBandWidth2.setText(entity.interBandwidthOut == null ? "N/A" : entity.interBandwidthOut);

                // With no VPC attributes, all three VPC-only fields fall back to "N/A".
                if (entity.vpcAttributes != null) {
                    // private ip address
                    String ret = null;
                    // Joined the same way as the classic addresses. A null or empty list leaves
                    // the private IP text as it was.
                    if (entity.vpcAttributes.privateIpAddress != null && entity.vpcAttributes.privateIpAddress.length > 0) {
                        for (String str : entity.vpcAttributes.privateIpAddress) {
                            if (ret == null) {
                                ret = str;
                            } else {
                                ret = ret + ", " + str;
                            }
                        }
                        ecsInstancePrivateIP.setText(ret == null ? "N/A": ret);
                    }

                    ecsInstancePrivateNetwork.setText(entity.vpcAttributes.vpcId == null ? "N/A" : entity.vpcAttributes.vpcId);
                    ecsInstanceVirutalSwitcher.setText(entity.vpcAttributes.vswitchId == null ? "N/A" : entity.vpcAttributes.vswitchId);
                } else {
                    ecsInstancePrivateIP.setText("N/A");
                    ecsInstancePrivateNetwork.setText("N/A");
                    ecsInstanceVirutalSwitcher.setText("N/A");
                }
            } else {
                // For an unknown network type, both panels are hidden and only the shared fields
                // below are shown.
                ecsInstancePublicNC.setVisibility(View.GONE);
                ecsInstancePrivateNC.setVisibility(View.GONE);
            }

            // payment
            String pay = Consts.getNormalValue(entity.instanceChargeType);
            // The mapped charge type is displayed here and also compared against "按量" below to
            // decide whether an expiry date applies.
            ecsInstancePayment.setText(pay);

            // A formatting failure is logged and not rethrown. If the create time fails to format,
            // the expiry step after it is skipped too.
            try {
                // created time
                ecsInstanceCreateTime.setText(DateUtil.formatAsY4m2d2(entity.createTime));

                // expired time, hidden for pay-as-you-go instances
                if (pay.equals("按量")) {
                    // Pay-as-you-go instances have no expiry, so the whole row is hidden rather
                    // than left empty.
                    ecsInstanceExpireTimeLayout.setVisibility(View.GONE);
                } else {
                    ecsInstanceExpireTime.setText(DateUtil.formatAsY4m2d2(entity.expiredTime));
                }
            } catch (Exception e) {
                Logger.debug("aliyun.app", e.getMessage());
            }
        }
    }

    /**
     * Appends one row per disk under the rows already shown, so pages accumulate. The row index
     * comes from mLoadDiskTotal: after a first page of 20, the next disk gets index 20 and is
     * headed "挂载磁盘 21".
     */
    private void updateDiskListView(List<EcsDiskEntity> entityList, int pageNum) {
        for (EcsDiskEntity entity : entityList) {
            // The counter is incremented before the row is built, so the index passed is the count
            // minus one, which is zero-based.
            mLoadDiskTotal += 1;
            MountDiskItem mountDiskItem = new MountDiskItem(this, entity.diskId,  mLoadDiskTotal-1, mListener);

            // The disk name is shown when present. Otherwise the same row is relabelled to show
            // the disk id, or "N/A" when that is null too.
            if (TextUtils.isEmpty(entity.diskName)) {
                mountDiskItem.setDiskId(entity.diskId == null ? "N/A" : entity.diskId);
            } else {
                mountDiskItem.setDiskName(entity.diskName);
            }

            mountDiskItem.setmDiskCategory(Consts.getNormalValue(entity.category));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ecsInstanceDiskListContainer.addView(mountDiskItem, lp);
        }
    }

    /**
     * Callback from a disk row to the screen that owns it, carrying the tapped disk's id.
     */
    public static interface MountDiskItemListener {
        public void onClick(String diskId);
    }

    /**
     * One mounted-disk row. It inflates its own layout, shows a numbered header, the disk name or
     * id, and the category, and reports taps on its info area.
     */
    public static class MountDiskItem extends LinearLayout {

        private String mDiskId;
        private int mIndex;
        private List_1 mDiskNameList;
        private List_1 mDiskCategoryList;
        private MountDiskItemListener mListener = null;
        private TextView mHeaderTV;
        private RelativeLayout mDiskInfoRL;

        /**
         * index is zero-based; the header shows index plus one.
         */
        public MountDiskItem(final Context context, String diskId, int index, MountDiskItemListener listener) {
            super(context);
            mIndex = index;
            mDiskId = diskId;
            mListener = listener;

            LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates into this view as the parent, so the row's children are attached to it and
            // the findViewById calls below can reach them.
            li.inflate(R.layout.item_ecs_instance_detail, this);

            mHeaderTV       = (TextView) findViewById(R.id.ecs_instance_mount_disk_header);
            mDiskNameList   = (List_1) findViewById(R.id.ecs_instance_disk_name_item);
            mDiskCategoryList = (List_1) findViewById(R.id.ecs_instance_disk_category_item);

            mDiskInfoRL = (RelativeLayout) findViewById(R.id.ecs_instance_disk_info_item);
            // Taps report the id given to the constructor, which may be null even when the row
            // displays "N/A".
            mDiskInfoRL.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(mDiskId);
                    }
                }
            });

            mHeaderTV.setText(String.format("挂载磁盘 %d", mIndex+1));
        }

        /**
         * setDiskName and setDiskId write to the same row and differ only in its title, so
         * whichever is called last decides what is shown.
         */
        public void setDiskName(String title) {
            mDiskNameList.setTitle("磁盘名称:");
            mDiskNameList.setContent(title);
        }

        public void setDiskId(String content) {
            mDiskNameList.setTitle("磁盘ID:");
            mDiskNameList.setContent(content);
        }

        /**
         * Sets only the content; the category row's title stays as the layout defines it.
         */
        public void setmDiskCategory(String content) {
            mDiskCategoryList.setContent(content);
        }
    }

    /**
     * Titles the shared header and makes its left button close this screen.
     */
    private void renderHeader() {
        final AliyunHeader mHeader = (AliyunHeader) findViewById(R.id.common_header);
        mHeader.setTitle(getString(R.string.instanceDetail));

        mHeader.showLeft();
        mHeader.setLeftButtonClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Renders the entity in two ways: the value fetchData returns is shown immediately, and the
     * value delivered to onSuccess is shown when it arrives. A null from either is ignored by
     * updateInstanceView.
     */
    private void rpcGetRemoteInstance() {
		EcsInstanceDetailEntity entity = Mercury.getInstance().fetchData(new EcsInstanceDetail(mRegionId, mInstanceId, null, null), new GenericsCallback<EcsInstanceDetailEntity>() {
            @Override
            public void onSuccess(EcsInstanceDetailEntity entity) {
                updateInstanceView(entity);
            }
		});

        updateInstanceView(entity);
    }

    /**
     * Requests page mPageNum with size spageSize. The callbacks append rows, reveal the container
     * and update the footer.
     */
    private void rpcGetRemoteDiskList() {
		Mercury.getInstance().fetchData(new EcsDiskListRequest(mRegionId, mInstanceId, mPageNum, spageSize), new GenericsCallback<List<EcsDiskEntity>>() {

			// On failure the footer returns to "更多" and is enabled, and mPageNum is unchanged, so
			// a tap retries the same page.
			@Override
			public void onException(HandlerException exception) {
				ecsInstacneDiskListFooter.setEnabled(true);
				ecsInstacneDiskListFooter.setText("更多");
			}

			@Override
			public void onSuccess(List<EcsDiskEntity> entityList) {
				updateDiskListView(entityList, mPageNum);
				// The container is made visible only once at least one disk has arrived; an empty
				// first page leaves its visibility as the layout sets it.
				if (entityList.size() > 0) {
					ecsInstanceDiskListContainer.setVisibility(View.VISIBLE);
				}

				// Fewer than spageSize results means this was the last page, so the footer is
				// hidden. A full page of 20 may have more after it.
				if (entityList != null && entityList.size() < spageSize) {
					ecsInstacneDiskListFooter.setVisibility(View.GONE);
				} else {
					// The page number advances only here, after a full page, so the next footer
					// tap asks for the following page.
					mPageNum += 1;
					ecsInstacneDiskListFooter.setEnabled(true);
					ecsInstacneDiskListFooter.setText("更多");
				}
			}
		});
    }
}
