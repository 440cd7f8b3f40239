/*
 * Renders each CdnInstanceEntity in the adapter's list as one row showing the domain name, a
 * status built from HTML, the CDN type and the opening date. getView reuses a recycled row and
 * reads its ViewHolder from the view tag; otherwise it inflates a new row and has ButterKnife bind
 * a holder to it. Status and type text come from Consts lookups keyed with the "cdn" prefix and
 * the entity's field values.
 */
package com.alibaba.aliyun.biz.products.cdn.instance.list;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.common.Consts;
import com.alibaba.aliyun.component.datasource.entity.products.cdn.CdnInstanceEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.toolkit.ResUtils;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;

public class CdnInstanceListAdapter extends AliyunArrayListAdapter<CdnInstanceEntity> {

    /**
     * Created once from the activity in the constructor and reused for every inflated row.
     */
    private LayoutInflater mInflater;

    public CdnInstanceListAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null) {
            // The null parent means the root layout params from the item XML are not resolved
            // against the list.
            view = mInflater.inflate(R.layout.item_cdn_plugings, null);
            viewHolder = new ViewHolder(view);
            // Storing the holder in the tag lets recycled rows skip the view lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        CdnInstanceEntity entity = mList.get(i);
        ResUtils.getInstance(mContext).drawable(Consts.getImgValue(entity.domainStatus));
        viewHolder.name.setText(entity.domainName);
        // Html.fromHtml parses the markup that Consts returns for this status, so its tags show as
        // styled text.
        viewHolder.status.setText(
                Html.fromHtml(Consts.getColorValueWithPrefix("cdn", entity.domainStatus)));

        viewHolder.cdnType.setText(Consts.getValeByPrefix("cdn", entity.cdnType));
        // If the string lookup or date formatting throws, the error is only logged and openingTime
        // is cleared.
        try {
            viewHolder.openingTime.setText(
                    getActivity().getString(R.string.instance_create_time_prefix,
                            DateUtil.formatAsY4m2d2(entity.openingTime)));
        } catch (Exception e) {
            viewHolder.openingTime.setText("");
            Logger.debug("aliyun.app", e.getMessage());
        }

        return view;
    }

    /**
     * Fields are package-private so the generated ViewBinder can assign them directly. The
     * constructor binds them from the row view.
     */
    static class ViewHolder {
        @Bind(R.id.name)
        TextView name;

        @Bind(R.id.status)
        TextView status;

        @Bind(R.id.cdnType)
        TextView cdnType;

        @Bind(R.id.openingTime)
        TextView openingTime;

        @Bind(R.id.pluginItemContainer)
        RelativeLayout pluginItemContainer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
