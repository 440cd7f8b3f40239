/*
 * Binds a list of renewal entries to five row layouts, where each entry is either one product
 * group row (ECS, domain, virtual host, OSS, RDS, WAF or DDoS) or a placeholder saying there is
 * nothing to renew. getItemViewType picks a layout from the entry's isFirst and isEnd flags, so a
 * group renders as a header row, middle rows and a bottom row, or as one single row. getView
 * inflates or reuses a row and caches its child views in a ViewHolder stored as the view's tag. It
 * then fills in the name and count and sets a click that opens the matching product screen.
 * Entries are read from the base adapter's mList, and getActivity supplies resources and the
 * launch context.
 */
package com.alibaba.aliyun.biz.products.renew;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.DomainHomeActivity;
import com.alibaba.aliyun.biz.products.ecs.EcsManagerListActivity;
import com.alibaba.aliyun.biz.products.rds.RdsManagerListActivity;
import com.alibaba.aliyun.biz.products.renew.EmergencyRenewActivity.RenewItemWrapper;
import com.alibaba.aliyun.biz.products.vh.VirtualHostManagerListActivity;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;

public class RenewListAdapter extends AliyunArrayListAdapter<EmergencyRenewActivity.RenewItemWrapper> {
    /**
     * Row view-type ids. Android requires item view types to lie between 0 and getViewTypeCount()
     * minus 1, so the five values 0 to 4 match the count of 5 returned below.
     */
    private final int ITEM_TYPE_1 = 0;
    private final int ITEM_TYPE_2 = 1;
    private final int ITEM_TYPE_3 = 2;
    private final int ITEM_TYPE_4 = 3;
    private final int ITEM_TYPE_5 = 4;
    /**
     * Created once from the activity in the constructor and reused for every row inflation.
     */
    private LayoutInflater mInflater;

    public RenewListAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type decides both which layout is inflated and which holder fields are non-null; for
        // example, a TYPE_2 holder has null descInfo, icon and label.
        int type = getItemViewType(position);
        ViewHolder holder = null;
        final RenewItemWrapper entity = mList.get(position);

        // Header (TYPE_1) and single (TYPE_4) rows are re-inflated even when a recycled view is
        // offered, because their label and icon are set only here at inflation; reusing one would
        // keep the previous product's header. Other types reuse the recycled view's holder,
        // relying on the list handing back only views of the same type.
        if (convertView == null || type == ITEM_TYPE_1 || type == ITEM_TYPE_4) {

            switch (type) {
                case ITEM_TYPE_1:
                    convertView = mInflater.inflate(R.layout.item_emergency_ok_top, null);
                    holder = new ViewHolder();
                    holder.descInfo = (TextView) convertView.findViewById(R.id.descInfo);
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder.label = (TextView) convertView.findViewById(R.id.label);
                    holder.entryNameTV = (TextView) convertView.findViewById(R.id.entryName);
                    holder.entryCountTV = (TextView) convertView.findViewById(R.id.entryCount);

                    // Header text and icon are chosen from the entry's product type; a type
                    // matched by none of these branches keeps the layout's defaults.
                    if (entity.type.equals(RenewItemWrapper.ItemType.ecs)) {
                        holder.label.setText(getActivity().getString(R.string.emergency_renewals_sector_ecs_header));
                        holder.icon.setImageResource(R.drawable.renew_ecs);
                    } else if (entity.type.equals(RenewItemWrapper.ItemType.domain)) {
                        holder.label.setText(getActivity().getString(R.string.emergency_renewals_sector_domain_header));
                        holder.icon.setImageResource(R.drawable.renew_domain);

                    } else if (entity.type.equals(RenewItemWrapper.ItemType.host)) {
                        holder.label.setText(getActivity().getString(R.string.emergency_renewals_sector_host_header));
                        holder.icon.setImageResource(R.drawable.renew_vh);

                    } else if (entity.type.equals(RenewItemWrapper.ItemType.oss)) {
                        holder.label.setText(getActivity().getString(R.string.emergency_renewals_sector_oss_header));
                        holder.icon.setImageResource(R.drawable.renew_oss);

                    } else if (entity.type.equals(RenewItemWrapper.ItemType.rds)) {
                        holder.label.setText(getActivity().getString(R.string.emergency_renewals_sector_rds_header));
                        holder.icon.setImageResource(R.drawable.renew_rds);
                    } else if (entity.type.equals(RenewItemWrapper.ItemType.waf)) {
                        holder.label.setText("Web应用防火墙");
                        holder.icon.setImageResource(R.drawable.renew_waf);

                    } else if (entity.type.equals(RenewItemWrapper.ItemType.ddos)) {
                        holder.label.setText("DDos 高防IP");
                        holder.icon.setImageResource(R.drawable.renew_ddos);
                    }
                    convertView.setTag(holder);
                    break;
                case ITEM_TYPE_2:
                    convertView = mInflater.inflate(R.layout.item_emergency_ok_mid, null);
                    holder = new ViewHolder();
                    // Middle rows carry only name and count; the header views stay null, which
                    // holds up because the binding below reads descInfo only for TYPE_1 and
                    // TYPE_4.
                    holder.descInfo = null;
                    holder.icon = null;
                    holder.label = null;
                    holder.entryNameTV = (TextView) convertView.findViewById(R.id.entryName);
                    holder.entryCountTV = (TextView) convertView.findViewById(R.id.entryCount);
                    convertView.setTag(holder);
                    break;
                case ITEM_TYPE_3:
                    // Placeholder row for an entry of type non. Only the warning text is set, and
                    // since no product branch below matches non, the row gets no name, count or
                    // click listener.
                    convertView = mInflater.inflate(R.layout.item_emergency_renewal_non, null);
                    holder = new ViewHolder();
                    holder.warning = (TextView) convertView.findViewById(R.id.warning);
                    holder.descInfo = null;
                    holder.icon = null;
                    holder.label = null;
                    holder.entryNameTV = null;
                    holder.entryCountTV = null;
                    holder.warning.setText(getActivity().getString(R.string.emergency_renewals_warnings));
                    convertView.setTag(holder);
                    break;
                case ITEM_TYPE_4:
                    convertView = mInflater.inflate(R.layout.item_emergency_ok_single, null);
                    holder = new ViewHolder();
                    holder.descInfo = (TextView) convertView.findViewById(R.id.descInfo);
                    holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                    holder.label = (TextView) convertView.findViewById(R.id.label);
                    holder.entryNameTV = (TextView) convertView.findViewById(R.id.entryName);
                    holder.entryCountTV = (TextView) convertView.findViewById(R.id.entryCount);
                    if (entity.type.equals(RenewItemWrapper.ItemType.ecs)) {
                        holder.label.setText(getActivity().getString(R.string.emergency_renewals_sector_ecs_header));
                        holder.icon.setBackgroundResource(R.drawable.renew_ecs);
                    } else if (entity.type.equals(RenewItemWrapper.ItemType.domain)) {
                        holder.label.setText(getActivity().getString(R.string.emergency_renewals_sector_domain_header));
                        holder.icon.setBackgroundResource(R.drawable.renew_domain);

                    } else if (entity.type.equals(RenewItemWrapper.ItemType.host)) {
                        holder.label.setText(getActivity().getString(R.string.emergency_renewals_sector_host_header));
                        holder.icon.setBackgroundResource(R.drawable.renew_vh);

                    } else if (entity.type.equals(RenewItemWrapper.ItemType.oss)) {
                        holder.label.setText(getActivity().getString(R.string.emergency_renewals_sector_oss_header));
                        holder.icon.setBackgroundResource(R.drawable.renew_oss);

                    } else if (entity.type.equals(RenewItemWrapper.ItemType.rds)) {
                        holder.label.setText(getActivity().getString(R.string.emergency_renewals_sector_rds_header));
                        holder.icon.setBackgroundResource(R.drawable.renew_rds);
                    } else if (entity.type.equals(RenewItemWrapper.ItemType.waf)) {
                        holder.label.setText("Web应用防火墙");
                        holder.icon.setBackgroundResource(R.drawable.renew_waf);

                    } else if (entity.type.equals(RenewItemWrapper.ItemType.ddos)) {
                        holder.label.setText("DDos 高防IP");
                        holder.icon.setImageResource(R.drawable.renew_ddos);
                    }
                    convertView.setTag(holder);
                    break;
                case ITEM_TYPE_5:
                    // Bottom row closing a group of two or more entries; like the middle row, it
                    // has only name and count views.
                    convertView = mInflater.inflate(R.layout.item_emergency_ok_bottom, null);
                    holder = new ViewHolder();
                    holder.descInfo = null;
                    holder.icon = null;
                    holder.label = null;
                    holder.entryNameTV = (TextView) convertView.findViewById(R.id.entryName);
                    holder.entryCountTV = (TextView) convertView.findViewById(R.id.entryCount);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            // Recycled view of type 2, 3 or 5, whose holder was stored as its tag when it was
            // first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding runs on every call, new or recycled, so the click listener is replaced each time
        // and captures the current final entity; a leftover listener on a recycled row would act
        // on the previous entry.
        if (entity.type.equals(RenewItemWrapper.ItemType.ecs)) {
            holder.entryNameTV.setText(entity.ecs.cityName);
            holder.entryCountTV.setText(String.valueOf(entity.ecs.count));

            // ECS header and single rows always hide descInfo.
            if (type == ITEM_TYPE_1 || type == ITEM_TYPE_4) {
                holder.descInfo.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only groups with at least one instance navigate; with a zero count the row
                    // still receives clicks but does nothing.
                    if (entity.ecs.count > 0) {
                        EcsManagerListActivity.launch(getActivity(), entity.ecs.regionId);
                        TrackUtils.count("Renew", "RenewActivity_ECS");
                    }
                }
            });

        } else if (entity.type.equals(RenewItemWrapper.ItemType.domain)) {
            holder.entryNameTV.setText(entity.domain.name);
            holder.entryCountTV.setText(String.valueOf(entity.domain.count));

            // For domain, host and OSS, a single-row group hides descInfo only at list position 0
            // and shows it elsewhere; for example, a single domain row at position 3 shows
            // descInfo.
            if (type == ITEM_TYPE_1 || (type == ITEM_TYPE_4 && position == 0)) {
                holder.descInfo.setVisibility(View.GONE);
            } else if (type == ITEM_TYPE_4) {
                holder.descInfo.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(entity.domain.count > 0){
                        DomainHomeActivity.launch(getActivity(), entity.domain.status);
                        TrackUtils.count("Renew", "RenewActivity_Domain");
                    }

                }
            });
        } else if (entity.type.equals(RenewItemWrapper.ItemType.host)) {
            holder.entryNameTV.setText(entity.host.name);
            holder.entryCountTV.setText(String.valueOf(entity.host.count));

            if (type == ITEM_TYPE_1 || (type == ITEM_TYPE_4 && position == 0)) {
                holder.descInfo.setVisibility(View.GONE);
            } else if (type == ITEM_TYPE_4) {
                holder.descInfo.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity.host.count > 0) {
                        // Opens the virtual host list with the fixed argument 1, whatever the
                        // entry holds.
                        VirtualHostManagerListActivity.launch(getActivity(), 1);
                        TrackUtils.count("Renew", "RenewActivity_Hosting");
                    }

                }
            });

        } else if (entity.type.equals(RenewItemWrapper.ItemType.oss)) {
            // The display name comes from Consts.getNormalValue, keyed by the OSS name with a
            // "package:" prefix; for example, name X looks up "package:X".
            holder.entryNameTV.setText(Consts.getNormalValue("package:" + entity.oss.name));
            holder.entryCountTV.setText(String.valueOf(entity.oss.count));

            if (type == ITEM_TYPE_1 || (type == ITEM_TYPE_4 && position == 0)) {
                holder.descInfo.setVisibility(View.GONE);
            } else if (type == ITEM_TYPE_4) {
                holder.descInfo.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the ECS, domain, host and RDS rows, the OSS row navigates without a
                    // count check, routing by path and passing the OSS name as the type_ extra.
                    ARouter.getInstance().build("/oss/renew").withString("type_", entity.oss.name).navigation();
                    TrackUtils.count("Renew", "RenewActivity_Oss");
                }
            });

        } else if (entity.type.equals(RenewItemWrapper.ItemType.rds)) {
            // The row label is looked up from the region id rather than shown raw; the same region
            // id is passed on click.
            holder.entryNameTV.setText(Consts.getNormalValue(entity.rds.regionId));
            holder.entryCountTV.setText(String.valueOf(entity.rds.count));

            if (type == ITEM_TYPE_1 || type == ITEM_TYPE_4) {
                holder.descInfo.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity.rds.count > 0) {
                        RdsManagerListActivity.launch(getActivity(), entity.rds.regionId);
                        TrackUtils.count("Renew", "RenewActivity_ECS");
                    }

                }
            });

        } else if (entity.type.equals(RenewItemWrapper.ItemType.waf)) {
            // WAF and DDoS rows show a fixed caption and the wrapper's own count rather than a
            // nested product object, and they leave descInfo as the layout set it.
            holder.entryNameTV.setText("急需续费实例");
            holder.entryCountTV.setText(String.valueOf(entity.count));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the shared renewal screen for WAF with null as the second argument, on
                    // every click regardless of count.
                    CommonProductRenewActivity.launch(getActivity(), null, CommonProductRenewActivity.ProductType.waf);
                }
            });
        } else if (entity.type.equals(RenewItemWrapper.ItemType.ddos)) {
            holder.entryNameTV.setText("急需续费实例");
            holder.entryCountTV.setText(String.valueOf(entity.count));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonProductRenewActivity.launch(getActivity(), null, CommonProductRenewActivity.ProductType.ddos);
                }
            });
        }


        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {

        // The order of checks matters. non is tested first, so a placeholder never becomes a group
        // row; then isFirst and isEnd map to header (first only), single (both), bottom (end only)
        // and middle (neither). For example, a three-entry ECS group flagged (first), (none),
        // (end) yields types 0, 1 and 4.
        RenewItemWrapper entity = mList.get(position);

        if (entity.type.equals(RenewItemWrapper.ItemType.non)) {
            return ITEM_TYPE_3;
        } else if (entity.isFirst && !entity.isEnd) {
            return ITEM_TYPE_1;
        } else if (entity.isFirst && entity.isEnd) {
            return ITEM_TYPE_4;

        } else if (!entity.isFirst && entity.isEnd) {
            return ITEM_TYPE_5;

        } else {
            return ITEM_TYPE_2;
        }
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }
}
