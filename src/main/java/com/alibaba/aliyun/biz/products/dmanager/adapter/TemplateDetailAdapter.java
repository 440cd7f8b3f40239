/*
 * Binds each template-detail row from a TemplateItemEntity, showing a title, an optional subtitle
 * and action link, a value and an optional forward arrow. The registrant profile given at
 * construction is handed to the certification upload screen when any row's action is tapped.
 */
package com.alibaba.aliyun.biz.products.dmanager.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dmanager.CertificationUploadActivity;
import com.alibaba.aliyun.biz.products.dmanager.DomainTemplateDetailActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfile;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class TemplateDetailAdapter extends AliyunArrayListAdapter<DomainTemplateDetailActivity.TemplateItemEntity> {
    private RegistrantProfile profile;

    public TemplateDetailAdapter(Activity mContext, RegistrantProfile profile) {
        super(mContext);
        this.profile = profile;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DetailViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_domain_template, null);
            holder = new DetailViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
            holder.value = (TextView)convertView.findViewById(R.id.value);
            holder.action = (TextView)convertView.findViewById(R.id.action);
            holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (DetailViewHolder)convertView.getTag();
        }

        DomainTemplateDetailActivity.TemplateItemEntity item = mList.get(position);
        holder.title.setText(item.title);
        // An empty subtitle collapses with GONE, so the title and value close up the space.
        holder.subtitle.setVisibility(TextUtils.isEmpty(item.subtitle) ? View.GONE : View.VISIBLE);
        holder.subtitle.setText(item.subtitle);
        holder.value.setText(item.value);
        boolean showAction = !TextUtils.isEmpty(item.action);
        holder.action.setVisibility(showAction ? View.VISIBLE : View.GONE);
        holder.action.setText(item.action);
        // The click listener is set only when the action is shown. A recycled view may keep an
        // older listener, but a GONE view receives no clicks.
        if (showAction) {
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row's action launches the same screen with the shared profile, so the
                    // tapped row's position and content are not passed on.
                    CertificationUploadActivity.launch(mContext, 10, profile);
                }
            });
        }
        holder.arrow.setVisibility(item.canForward ? View.VISIBLE : View.GONE);
        // A valueColor of 0 means no colour was set and falls back to text_subtle; any other value
        // is used as a colour resource id.
        holder.value.setTextColor(ContextCompat.getColor(mContext, item.valueColor == 0 ? R.color.text_subtle : item.valueColor));
        return convertView;
    }

    /**
     * Caches one row's child views in its tag so that recycled rows skip the lookups.
     */
    static class DetailViewHolder {
        TextView title;
        TextView subtitle;
        TextView value;
        TextView action;
        ImageView arrow;
    }
}
