/*
 * Binds each DNS product instance to a list row showing its instance id, its bound domain or an
 * unbound label, and its expiry date colored by days remaining. A per-row more button opens an
 * action sheet. Its entries depend on login state, on whether a domain is bound and on how far
 * past expiry the instance is. Renew and resolution settings launch screens directly, while bind,
 * change and unbind go to the OnOperationListener, which must be registered through
 * setOnOperationListener for those entries to act.
 */
package com.alibaba.aliyun.biz.products.dns;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.DnsVersion;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.dns.response.DescribeDnsProductInstancesResult;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.windvane.activity.WindvaneActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;

public class DnsVipListAdapter extends AliyunArrayListAdapter<DescribeDnsProductInstancesResult.DnsProduct> {

    /**
     * Action ids carried by the action sheet items and matched in the item click switch. As final
     * ints set from constants they can serve as case labels, and each must stay distinct.
     */
    public final int ACTION_RENEW = 0;
    public final int ACTION_CHANGE_DOMAIN = 1;
    public final int ACTION_PARSE_SETTING = 2;
    public final int ACTION_UNBIND = 3;
    public final int ACTION_BIND = 4;
    /**
     * Receives bind, change and unbind requests; when null, those menu entries only record their
     * tracking event.
     */
    public OnOperationListener operationListener;
    public Activity activity;
    public LayoutInflater inflater;
    public AccountService accountService;

    public DnsVipListAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        // Looked up once; the menu treats a null service as logged out and then omits the renew
        // entry.
        this.accountService = ARouter.getInstance().navigation(AccountService.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled: a fresh view is inflated and its ViewHolder stored as the tag, while
        // a reused view hands back the holder it already carries, so the child lookups run once
        // per view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dns_vip_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final because the click listener and menu below capture it; the listener is set again on
        // every bind, so a recycled row acts on its current product.
        final DescribeDnsProductInstancesResult.DnsProduct dnsProduct = mList.get(position);
        viewHolder.nameTextView.setText(dnsProduct.instanceId);
        if (TextUtils.isEmpty(dnsProduct.domain)) {
            viewHolder.domainTextView.setText(activity.getString(R.string.dns_unbound));
        } else {
            viewHolder.domainTextView.setText(dnsProduct.domain);
        }
        long currentTime = System.currentTimeMillis();
        // Whole days until expiry, truncated toward zero by long division. Expiring in 30.9 days
        // gives 30; having expired 12 hours ago gives 0, so that instance still counts as not
        // expired; 1.5 days past gives -1.
        final long daysLeft = (dnsProduct.endTimestamp - currentTime) / (DateUtils.DAY_IN_MILLIS);
        // Any exception from coloring or formatting the date is swallowed, so the rest of the row
        // stays bound.
        try {
            // Color the expiry date by the number of days left
            if (daysLeft > 30) {
                // Boundaries: 31 days or more gets the muted color, 0 through 30 the secondary
                // color, and any negative value (already expired) the error color.
                viewHolder.dateTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_subtlest));
            }
            else if (daysLeft <= 30 && daysLeft >= 0) {
                viewHolder.dateTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_secondary));
            }
            else {
                viewHolder.dateTextView.setTextColor(ContextCompat.getColor(activity, R.color.text_error));
            }
            viewHolder.dateTextView.setText(DateUtil.formatAsY4m2d2(dnsProduct.endTimestamp));
        } catch (Exception ignored) {
        }
        viewHolder.moreImageView.setVisibility(View.VISIBLE);
        viewHolder.moreImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The items are built when the button is tapped, so login state is read at that
                // moment, while daysLeft is the value computed when the row was bound.
                AliyunUI.makeExtendActionSheet(activity, null, new ArrayList<UIActionSheet.ActionSheetItem>() {
                    {
                        if (null != accountService && accountService.isLogin()) {
                            add(new UIActionSheet.ActionSheetItem(activity.getString(R.string.dns_renew), UIActionSheet.COLOR_NORMAL, ACTION_RENEW));
                        }
                        // With a bound domain, a non-expired instance offers change, resolution
                        // settings and unbind. One to seven days past expiry (daysLeft -1 to -7)
                        // offers only resolution settings and unbind, and further past offers
                        // nothing, so a logged-out user then gets an empty sheet. Without a domain
                        // only bind is offered.
                        if (!TextUtils.isEmpty(dnsProduct.domain)) {
                            if (daysLeft >= 0) {
                                add(new UIActionSheet.ActionSheetItem(activity.getString(R.string.dns_change_domain), UIActionSheet.COLOR_NORMAL, ACTION_CHANGE_DOMAIN));
                                add(new UIActionSheet.ActionSheetItem(activity.getString(R.string.dns_parse_setting), UIActionSheet.COLOR_NORMAL, ACTION_PARSE_SETTING));
                                add(new UIActionSheet.ActionSheetItem(activity.getString(R.string.dns_unbind_domain), UIActionSheet.COLOR_NORMAL, ACTION_UNBIND));
                            } else if (daysLeft >= -7) {
                                add(new UIActionSheet.ActionSheetItem(activity.getString(R.string.dns_parse_setting), UIActionSheet.COLOR_NORMAL, ACTION_PARSE_SETTING));
                                add(new UIActionSheet.ActionSheetItem(activity.getString(R.string.dns_unbind_domain), UIActionSheet.COLOR_NORMAL, ACTION_UNBIND));
                            }
                        } else {
                            add(new UIActionSheet.ActionSheetItem(activity.getString(R.string.dns_bind_domain1), UIActionSheet.COLOR_NORMAL, ACTION_BIND));
                        }
                    }
                }, new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int position, int action) {
                        // Dispatches on the action id stored in the chosen item rather than its
                        // position, so the varying item order does not matter.
                        switch (action) {
                            case ACTION_RENEW:
                                // Newer-version instances renew through a web purchase page keyed
                                // by instance id; others go to the in-app order confirmation
                                // screen.
                                if (DnsVersion.isNewVersion(dnsProduct.versionCode)) {
                                    WindvaneActivity.launch(activity, "https://common-buy.example/mobileV3?commodityCode=alidns_pre&orderType=RENEW&instanceId=" + dnsProduct.instanceId);
                                } else {
                                    DnsConfirmOrderActivity.launch(activity, dnsProduct);
                                }
                                TrackUtils.count("DNS_Con", "Renew");
                                break;
                            case ACTION_CHANGE_DOMAIN:
                                if (operationListener != null) {
                                    operationListener.updateBind(dnsProduct);
                                }
                                TrackUtils.count("DNS_Con", "ChangeDomain");
                                break;
                            case ACTION_UNBIND:
                                if (operationListener != null) {
                                    operationListener.doRemoveBind(dnsProduct);
                                }
                                TrackUtils.count("DNS_Con", "UnbindDomain");
                                break;
                            case ACTION_BIND:
                                if (operationListener != null) {
                                    operationListener.newBind(dnsProduct);
                                }
                                TrackUtils.count("DNS_Con", "BindDomain");
                                break;
                            case ACTION_PARSE_SETTING:
                                // Opens resolution settings directly with the product's domain,
                                // version and instance id, without going through the listener.
                                DnsResolvingActivity.startActivity(activity, dnsProduct.domain, dnsProduct.versionCode, dnsProduct.instanceId);
                                TrackUtils.count("DNS_Con", "DNSActivity");
                                break;
                        }
                    }
                }).showMenu();
            }
        });
        return convertView;
    }

    public void setOnOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OnOperationListener {

        void doRemoveBind(DescribeDnsProductInstancesResult.DnsProduct dnsProduct);

        void newBind(DescribeDnsProductInstancesResult.DnsProduct dnsProduct);

        void updateBind(DescribeDnsProductInstancesResult.DnsProduct dnsProduct);

    }

    /**
     * Caches the row's four child views so getView skips repeated lookups.
     */
    public static class ViewHolder {

        public TextView nameTextView;
        public TextView domainTextView;
        public TextView dateTextView;
        public ImageView moreImageView;

        public ViewHolder(View convertView) {
            nameTextView = convertView.findViewById(R.id.name_textView);
            domainTextView = convertView.findViewById(R.id.domain_textView);
            dateTextView = convertView.findViewById(R.id.date_textView);
            moreImageView = convertView.findViewById(R.id.more_imageView);
        }
    }

}
