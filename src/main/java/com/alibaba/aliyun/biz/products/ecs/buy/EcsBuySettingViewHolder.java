/*
 * Builds the older buy wizard's setting page once: the constructor inflates the layout, looks up
 * the header, the rows and the price views into fields the page reads and fills, and sets the
 * initial header and row state. The page shows the inflated root through getContainerView, so the
 * constructor must run before any field is read. The holder is the header's left-button listener,
 * so its onClick finishes the activity.
 */
package com.alibaba.aliyun.biz.products.ecs.buy;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.databinding.view.ActionItemView;
import com.alibaba.aliyun.widget.Header;

/**
 * The older buy wizard's setting page (EcsBuySettingActivity): the rows of SettingViewHolder plus the
 * network type, duration and quantity rows the page fills, in a layout of its own; the header's back
 * button closes the page, as SettingViewHolder's does.
 */
public class EcsBuySettingViewHolder implements View.OnClickListener {
    private final Activity activity;
    private final View containerView;

    Header mHeader;
    public TextView confirmOrder;
    public ActionItemView settingRegion;
    public ActionItemView settingZone;
    public ActionItemView settingNetworkType;
    public ActionItemView settingGeneration;
    public ActionItemView settingIoOptimise;
    public ActionItemView settingInstanceType;
    public ActionItemView settingImageType;
    public ActionItemView settingOsJob;
    public ActionItemView settingOsVersion;
    public ActionItemView settingImageId;
    public ActionItemView duration;
    public ActionItemView quantity;
    public ActionItemView moreSettings;
    public TextView priceView;
    public TextView bandwidthPriceView;
    public View bandwidthTitle;

    public EcsBuySettingViewHolder(Activity activity) {
        this.activity = activity;
        // With a null parent and attachToRoot false, nothing is attached here; the page must add
        // the view returned by getContainerView itself.
        containerView = LayoutInflater.from(activity).inflate(R.layout.activity_ecs_buy_setting_older, null, false);
        mHeader = (Header) containerView.findViewById(R.id.common_header);
        confirmOrder = (TextView) containerView.findViewById(R.id.confirm_order);
        settingRegion = (ActionItemView) containerView.findViewById(R.id.setting_region);
        settingZone = (ActionItemView) containerView.findViewById(R.id.setting_zone);
        settingNetworkType = (ActionItemView) containerView.findViewById(R.id.setting_network_type);
        settingGeneration = (ActionItemView) containerView.findViewById(R.id.setting_instance_series);
        settingIoOptimise = (ActionItemView) containerView.findViewById(R.id.setting_enable_io);
        settingInstanceType = (ActionItemView) containerView.findViewById(R.id.setting_instance_type);
        settingImageType = (ActionItemView) containerView.findViewById(R.id.setting_image_type);
        settingOsJob = (ActionItemView) containerView.findViewById(R.id.setting_os_job);
        settingOsVersion = (ActionItemView) containerView.findViewById(R.id.setting_os_version);
        settingImageId = (ActionItemView) containerView.findViewById(R.id.setting_image_id);
        duration = (ActionItemView) containerView.findViewById(R.id.setting_duration);
        quantity = (ActionItemView) containerView.findViewById(R.id.setting_quantity);
        moreSettings = (ActionItemView) containerView.findViewById(R.id.more_settings);
        priceView = (TextView) containerView.findViewById(R.id.fee_one);
        bandwidthPriceView = (TextView) containerView.findViewById(R.id.fee_two);
        bandwidthTitle = containerView.findViewById(R.id.fee_two_title);

        // Only the header's left button is wired to this holder, so onClick below never needs to
        // tell views apart.
        mHeader.setTitle(activity.getString(R.string.ecs_buy_new));
        mHeader.setLeftButtonClickListener(this);
        mHeader.showLeft();
        // The more-settings row gets fixed option text, and C1 as the colour of both its content
        // and its option text.
        moreSettings.setOptionTextView("自定义更多配置");
        moreSettings.setItemContentColor(activity.getResources().getColor(R.color.C1));
        moreSettings.setOptionTextColor(activity.getResources().getColor(R.color.C1));
        // Confirm starts disabled, and nothing in this class enables it again, so the page must do
        // it once its choices are valid.
        confirmOrder.setEnabled(false);
    }

    public View getContainerView() {
        return containerView;
    }

    @Override
    public void onClick(View view) {
        // Any view routed to this listener closes the page, so other views must not be given this
        // holder as their listener.
        activity.finish();
    }
}
