/*
 * Inflates the first page of the ECS purchase settings without a parent and exposes its rows,
 * network grid and next button as public fields for the owning activity to fill and wire. The only
 * click it handles itself is the header's left button, which finishes that activity. The next
 * button starts disabled.
 */
package com.alibaba.aliyun.biz.products.ecs.newbuy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.button.MainButton;
import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.uikit.widget.AliyunHeader;

public final class SettingViewHolder implements View.OnClickListener {
    private View containerView;
    private Activity mContext;

    AliyunHeader mHeader;

    public ActionItemView settingRegionZone;

    public GridView settingNetworkTypeGrid;

    public ActionItemView settingGeneration;

    public ActionItemView settingIoOptimise;

    public ActionItemView settingInstanceType;

    public ActionItemView settingImageType;

    public ActionItemView settingOsJob;

    public ActionItemView settingOsVersion;

    public ActionItemView settingImageId;

    public MainButton nextPage;

    public SettingViewHolder(Activity context){
        this.mContext = context;
        // A null root means the layout is not attached anywhere, so the caller must place
        // getContainerView() in its window, for example with setContentView.
        containerView = LayoutInflater.from(context).inflate(R.layout.activity_ecs_buy_setting1, null, false);
        mHeader = (AliyunHeader) containerView.findViewById(R.id.common_header);
        settingRegionZone = (ActionItemView) containerView.findViewById(R.id.setting_region_zone);
        settingNetworkTypeGrid = (GridView) containerView.findViewById(R.id.network_gridview);
        settingGeneration = (ActionItemView) containerView.findViewById(R.id.setting_instance_series);
        settingIoOptimise = (ActionItemView) containerView.findViewById(R.id.setting_enable_io);
        settingInstanceType = (ActionItemView) containerView.findViewById(R.id.setting_instance_type);
        settingImageType = (ActionItemView) containerView.findViewById(R.id.setting_image_type);
        settingOsJob = (ActionItemView) containerView.findViewById(R.id.setting_os_job);
        settingOsVersion = (ActionItemView) containerView.findViewById(R.id.setting_os_version);
        settingImageId = (ActionItemView) containerView.findViewById(R.id.setting_image_id);

        nextPage = (MainButton) containerView.findViewById(R.id.next_page);
        // init must follow the lookups above because it uses mHeader and nextPage.
        init();
    }

    public final View getContainerView() {
        return containerView;
    }

    public final void init(){
        mHeader.setTitle(mContext.getString(R.string.ecs_buy_new));
        // This holder is the header's left-button listener, and onClick filters by view id.
        mHeader.setLeftButtonClickListener(this);
        mHeader.showLeft();
        // Starts disabled, so the activity must enable it once the required settings are chosen.
        nextPage.setEnabled(false);
    }

    @Override
    public final void onClick(View v) {
        // Only a non-null view with id rl_left_button finishes the activity, and other views
        // routed here do nothing.
        if (null != v && R.id.rl_left_button == v.getId()){
            mContext.finish();
        }
    }
}
