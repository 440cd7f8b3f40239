/*
 * A list adapter for the console panel row, showing each panel entry's name and reminder count and
 * opening a screen chosen by the entry's type on tap. The host calls setCacheData to supply the
 * renewal-due lists and counts; the adapter keeps them and passes them unchanged to the renewal
 * screen when a "renew" entry is tapped, so they are null if setCacheData was never called.
 * Sub-users are stopped at the tap with a toast, and login state decides both the displayed count
 * and the work-order route.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.renew.DomainRenewalParcelable;
import com.alibaba.aliyun.biz.products.renew.EcsRenewalParcelable;
import com.alibaba.aliyun.biz.products.renew.EmergencyRenewActivity;
import com.alibaba.aliyun.biz.products.renew.HostRenewalParcelable;
import com.alibaba.aliyun.biz.products.renew.OssRenewalParcelable;
import com.alibaba.aliyun.biz.products.renew.RdsRenewalParcelable;
import com.alibaba.aliyun.biz.profile.AlarmActivity;
import com.alibaba.aliyun.component.datasource.entity.products.PanelEntity;
import com.alibaba.aliyun.deprecated.CommonWebviewActivity;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.subuser.service.SubuserService;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.aliyun.weex.activity.WXPageActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.io.CacheUtils;

import java.util.ArrayList;

public class HomePanelListAdapter extends AliyunArrayListAdapter<PanelEntity> {
    private LayoutInflater mInflater;

    private Context mContext;

    private ArrayList<EcsRenewalParcelable> ecsList;//所有待续费的ecs
    private ArrayList<DomainRenewalParcelable> domainList;//所有待续费的域名
    private ArrayList<HostRenewalParcelable> hostList;//所有待续费的虚拟主机
    private int wafPayDueCount;//所有待续费的WAF
    private int ddosPayDueCount;//所有待续费的DDOS
    /**
     * Renewal-due OSS and RDS entries; like the fields above, they are set only by setCacheData.
     */
    private ArrayList<OssRenewalParcelable> ossList;
    private ArrayList<RdsRenewalParcelable> rdsList;

    private SubuserService subuserService;

    public HomePanelListAdapter(Activity context) {
        super(context);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // Resolved once here and reused by the click handler of every row.
        subuserService = ARouter.getInstance().navigation(SubuserService.class);
    }

    /**
     * 设置缓存数据
     */
    void setCacheData(ArrayList<EcsRenewalParcelable> ecsList,
                      ArrayList<DomainRenewalParcelable> domainList,
                      ArrayList<HostRenewalParcelable> hostList,
                      ArrayList<OssRenewalParcelable> ossList,
                      ArrayList<RdsRenewalParcelable> rdsList,
                      int wafPayDueCount, int ddosPayDueCount) {
        this.ecsList = ecsList;
        this.domainList = domainList;
        this.hostList = hostList;

        this.ossList = ossList;
        this.rdsList = rdsList;
        this.wafPayDueCount = wafPayDueCount;
        this.ddosPayDueCount = ddosPayDueCount;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Standard holder recycling: a new row is inflated only when the list has none to reuse,
        // and its child views are cached in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_panel, null);
            holder = new ViewHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mRemindCount = (TextView) convertView.findViewById(R.id.remind_count);
            holder.rightLine = (TextView) convertView.findViewById(R.id.rightLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last row hides its right separator: with three entries, positions 0 and 1 show it
        // and position 2 hides it.
        holder.rightLine.setVisibility(position >= getCount() - 1 ? View.GONE : View.VISIBLE);
        final PanelEntity panelEntity = mList.get(position);

        holder.mTitle.setText(panelEntity.name); // the panel model's label (its type code is type)

        // Looked up on every bind, so redrawing the list reflects a login or logout.
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);

        if (accountService != null && accountService.isLogin()) {
            // Logged in, an empty count shows as "0"; logged out, every row shows "0" whatever the
            // entity holds.
            holder.mRemindCount.setText(TextUtils.isEmpty(panelEntity.count) ? "0" : panelEntity.count);
        } else {
            holder.mRemindCount.setText("0");
        }

        // A fresh listener is set on each bind so a recycled row acts on the entity now at this
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (subuserService.isSubuser()) {
                    AliyunUI.showNewToast("此功能暂不支持 RAM 用户使用", 2);
                    return;
                } else {
                    // The type is compared case-insensitively; types other than alarm, work and
                    // renew do nothing when tapped.
                    if (panelEntity.type.toLowerCase().equals("alarm"))

                    {
                        AlarmActivity.launch(getActivity());

                        TrackUtils.count("Console", "AlarmNotification");

                    } else if (panelEntity.type.toLowerCase().equals("work"))

                    {
                        TrackUtils.count("Console", "WorkOrder");

                        // A work-order route cached under "biz:newWorkorder" takes precedence;
                        // with none cached, the bundled HTML list opens in a web view, whatever
                        // the login state.
                        String navUri = CacheUtils.app.getString("biz:newWorkorder", "");

                        if (TextUtils.isEmpty(navUri)) {
                            CommonWebviewActivity.launch(getActivity(), "file:///android_asset/Resources/Plugins/workorder/list.html",
                                    "", "", false, R.drawable.ic_add_white_24dp, "aaw", true);
                        } else {
                            // 如果已经登录 进入工单页
                            if (isLogin()) {
                                // With a cached route, a logged-in user opens it as a Weex page;
                                // otherwise the account service is asked to start login and no
                                // page is opened.
                                WXPageActivity.launch(mContext, navUri);
                            } else {
                                AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
                                if (accountService != null) {
                                    accountService.login();
                                }
                            }
                        }

                    } else if (panelEntity.type.toLowerCase().equals("renew")) {
                        // Forwards exactly what setCacheData last stored.
                        EmergencyRenewActivity.launch(getActivity(), ecsList, domainList, hostList, ossList, rdsList, wafPayDueCount, ddosPayDueCount);
                        TrackUtils.count("Console", "RenewList");

                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Holds the three child views of one row so getView does not search for them on every bind.
     */
    static final class ViewHolder {
        TextView mTitle;
        TextView mRemindCount;

        TextView rightLine;
    }
}
