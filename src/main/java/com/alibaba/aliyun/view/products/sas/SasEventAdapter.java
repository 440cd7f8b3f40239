/*
 * Binds SasEventListVo.ThreatItem entries from the adapter's mList to rows of
 * item_sas_event_layout, reusing rows through a ViewHolder stored as the row's tag. Each row shows
 * the category name, a time trimmed by SasManager, a product/IP/host line, and a description taken
 * from the item's Threat map. Binding also writes that description back to the item's
 * customUseDescription, so showing a row changes the list data.
 */
package com.alibaba.aliyun.view.products.sas;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.sas.SasManager;
import com.alibaba.aliyun.component.datasource.entity.products.sas.SasEventListVo;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class SasEventAdapter extends AliyunArrayListAdapter<SasEventListVo.ThreatItem> {
    private LayoutInflater mInflater;
    private Context mContext;

    public SasEventAdapter(Activity context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated without a parent and its four views are looked up once; a recycled
        // row reuses the holder from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sas_event_layout, null);

            holder = new ViewHolder();
            holder.product = (TextView) convertView.findViewById(R.id.product);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.eventName = (TextView) convertView.findViewById(R.id.event_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SasEventListVo.ThreatItem entity = mList.get(position);

        holder.eventName.setText(entity.CategoryName);
        holder.time.setText(SasManager.getDateTrim(entity.Time));

        // The host name is appended only when non-empty: Product ECS, VmIp a and HostName b give
        // (ECS)a-b, while an empty HostName gives (ECS)a.
        if (!TextUtils.isEmpty(entity.HostName)) {
            holder.product.setText("(" + entity.Product + ")" + entity.VmIp + "-" + entity.HostName);//(产品)IP-主机名
        } else {
            holder.product.setText("(" + entity.Product + ")" + entity.VmIp);//(产品)IP
        }

        // When Threat is null or the derived text is empty, the description view is cleared and
        // customUseDescription is not updated.
        holder.description.setText("");
        if (entity.Threat != null) {
            // IsSystemType 0 stores and shows the Summary entry directly, even if it is null; any
            // other value builds the text through SasManager from EventType and the whole Threat
            // map.
            if (entity.IsSystemType == 0) {
                String desc = entity.Threat.get("Summary");
                entity.customUseDescription = desc;
                holder.description.setText(desc);
            } else {
                String desc = SasManager.getInstance().dealEventDescFromJson(entity.EventType, entity.Threat);
                if (!TextUtils.isEmpty(desc)) {
                    entity.customUseDescription = desc;
                    holder.description.setText(desc);
                }
            }
        }
        return convertView;
    }

    static final class ViewHolder {
        TextView product;
        TextView description;
        TextView eventName;
        TextView time;
    }
}
