/*
 * Builds the first step of an ECS purchase settings screen as a standalone view. The constructor
 * inflates the layout, binds its widgets into the public fields and styles them. The host Activity
 * supplies resources and is finished when the header's back button is tapped. Callers take the
 * root through getContainerView and read or fill the public ActionItemView and TextView fields.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.widget.ActionItemView;
import com.alibaba.aliyun.widget.Header;

public class SettingViewHolder implements View.OnClickListener{
    private Activity activity;
    @Bind(R.id.common_header)
    Header mHeader;
    @Bind(R.id.confirm_order)    public TextView confirmOrder;

    @Bind(R.id.setting_region)    public ActionItemView settingRegion;
    @Bind(R.id.setting_zone)    public ActionItemView settingZone;
    @Bind(R.id.setting_instance_series)    public ActionItemView settingGeneration;
    @Bind(R.id.setting_enable_io)    public ActionItemView settingIoOptimise;
    @Bind(R.id.setting_instance_type)    public ActionItemView settingInstanceType;
    @Bind(R.id.setting_image_type)    public ActionItemView settingImageType;
    @Bind(R.id.setting_os_job)    public ActionItemView settingOsJob;
    @Bind(R.id.setting_os_version)    public ActionItemView settingOsVersion;
    @Bind(R.id.setting_image_id)    public ActionItemView settingImageId;
    @Bind(R.id.more_settings)    public ActionItemView moreSettings;
    @Bind(R.id.fee_one)    public TextView priceView;
    @Bind(R.id.fee_two)    public TextView bandwidthPriceView;
    @Bind(R.id.fee_two_title)    public View bandwidthTitle;
    private View containerView;

    /**
     * The layout must be inflated and bound before init runs, because init and initHeader
     * dereference the bound fields. The layout is inflated with no parent, so whoever uses
     * containerView must attach it.
     */
    public SettingViewHolder(Activity activity){
        this.activity=activity;
        containerView=LayoutInflater.from(activity).inflate(R.layout.activity_ecs_buy_setting1,null,false);
        ButterKnife.bind(this,containerView);
        init();
    }

    public View getContainerView() {
        return containerView;
    }

    public void init(){
        initHeader();
        // The option text is a prompt to customize more configuration. Both the item content and
        // the option text use the C1 color resource.
        moreSettings.setOptionTextView("自定义更多配置");
        moreSettings.setItemContentColor(activity.getResources().getColor(R.color.C1));
        moreSettings.setOptionTextColor(activity.getResources().getColor(R.color.C1));
        // Order confirmation starts disabled, and nothing in this class enables it.
        confirmOrder.setEnabled(false);
    }

    private void initHeader() {
        mHeader.setTitle(activity.getString(R.string.ecs_buy_new));
        mHeader.setLeftButtonClickListener(this);
        mHeader.showLeft();
    }

    @Override
    public void onClick(View view) {
        if(view==null)
            return;
        // Only the header's left button, reported as rl_left_button, is handled, and it closes the
        // host activity. Any other id falls through and does nothing.
        switch (view.getId()) {
            case R.id.rl_left_button:
                activity.finish();
                break;
            default:
                break;
        }
    }
}
