/*
 * Binds SLB instance entities from the inherited list to rows of a list view. getView reuses a
 * recycled row when one is passed in, reading its cached ViewHolder from the view tag, and
 * otherwise inflates a new row and stores a holder on it. It then fills the name, status, address
 * and creation date from the entity at that position.
 */
package com.alibaba.aliyun.biz.products.slb.instance.list;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.slb.SlbInstanceEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.ResUtils;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;

public class SlbInstanceListAdapter
        extends AliyunArrayListAdapter<SlbInstanceEntity> {
    private LayoutInflater mInflater;

    public SlbInstanceListAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Holds the row's child views, looked up once per inflated row so that binding a recycled row
     * needs no further view lookups.
     */
    static final class ViewHolder {
        TextView name;
        TextView status;
        TextView createTime;
        TextView netType;
        RelativeLayout pluginItemContainer;

        ViewHolder(View view) {
            this.name = (TextView) view.findViewById(R.id.name);
            this.status = (TextView) view.findViewById(R.id.status);
            this.netType = (TextView) view.findViewById(R.id.cdnType);
            this.createTime = (TextView) view.findViewById(R.id.openingTime);
            this.pluginItemContainer = (RelativeLayout) view
                    .findViewById(R.id.pluginItemContainer);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Recycled rows already carry a holder in their tag, so only fresh rows are inflated. The
        // tag must be set here, because the else branch reads it back from every reused row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_slb_plugings, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // mList is the adapter's backing list, replaced or extended by setList and setMoreList
        // from the fragment.
        SlbInstanceEntity entity = mList.get(position);

        ResUtils.getInstance(mContext).drawable(
                Consts.getImgValue(entity.loadBalancerStatus));
        // Falls back to the load balancer id when the name is null or empty, so the row always
        // shows some identifier.
        holder.name
                .setText(TextUtils.isEmpty(entity.loadBalancerName) ? entity.loadBalancerId
                        : entity.loadBalancerName);
        // The status text is looked up under the "slb" prefix and parsed as HTML, so any markup in
        // it styles the rendered text.
        holder.status.setText(Html.fromHtml(
                Consts.getColorValueWithPrefix("slb",
                        entity.loadBalancerStatus)));
        // The address type's label and the address are joined with a single space.
        holder.netType.setText(Consts.getValeByPrefix("slb",
                entity.addressType) + " " + entity.address);
        // If the date cannot be formatted, the text is cleared.
        try {
            holder.createTime.setText(mContext.getString(
                    R.string.instance_create_time_prefix,
                    DateUtil.formatAsY4m2d2(entity.createTime)));
        } catch (Exception e) {
            holder.createTime.setText("");
            Logger.debug("aliyun.app", e.getMessage());
        }
        return convertView;
    }

}
