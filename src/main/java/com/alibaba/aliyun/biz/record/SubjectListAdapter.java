/*
 * Renders each SubjectEntity as a row holding its name, a status message with a colour chosen from
 * the status string, and a right arrow. A SubjectViewHolder stored as the row tag caches the three
 * child views for recycled rows. canOpenH5 is false only for AUDITING and AUDIT_OK, and getView
 * uses it to show or hide the arrow, so the arrow appears on exactly the rows whose message asks
 * the user to tap and continue.
 */
package com.alibaba.aliyun.biz.record;

import android.app.Activity;
import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.record.service.model.SubjectEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;

public class SubjectListAdapter extends AliyunArrayListAdapter<SubjectEntity> {
    /**
     * The activity passed in; used both for inflating rows and for resolving colour resources.
     */
    private Context mContext;
    /**
     * Status values as they arrive in SubjectEntity.status. The switch in getView and canOpenH5
     * both compare against these.
     */
    public final static String STATUS_AUDITING = "AUDITING";
    public final static String STATUS_AUDIT_OK = "AUDIT_OK";
    public final static String STATUS_AUDIT_FAIL = "AUDIT_FAIL";
    public final static String STATUS_AUDIT_NO = "AUDIT_NO";

    public SubjectListAdapter(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new SubjectViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.subject_list_item, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.subject_name);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.subject_status);
            viewHolder.arrowView = convertView.findViewById(R.id.arrow_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubjectViewHolder) convertView.getTag();
        }

        SubjectEntity item = mList.get(position);
        viewHolder.nameText.setText(item.ztName);
        String s;
        int color ;
        // A null status is switched as "" because switching on a null String throws
        // NullPointerException; "" and any unknown value fall to default and show the same text
        // and colour as AUDIT_NO.
        switch (item.status == null ? "" : item.status) {
            case STATUS_AUDIT_OK:
                s = "资料已审核通过";
                color = ContextCompat.getColor(mContext, R.color.CT_1);
                break;
            case STATUS_AUDITING:
                s = "资料已提交，预计1-2个工作日内审核，请您耐心等待";
                color = ContextCompat.getColor(mContext, R.color.V5_2);
                break;
            case STATUS_AUDIT_FAIL:
                s = "资料审核失败，点击继续操作";
                color = ContextCompat.getColor(mContext, R.color.CT_5);
                break;
            case STATUS_AUDIT_NO:
            default:
                s = "未提交补传资料，点击继续操作";
                color = ContextCompat.getColor(mContext, R.color.CT_5);
                break;
        }
        viewHolder.statusText.setText(s);
        viewHolder.statusText.setTextColor(color);

        // GONE rather than INVISIBLE lets the status text use the arrow's space on rows that
        // cannot continue.
        viewHolder.arrowView.setVisibility((canOpenH5(item) ? View.VISIBLE : View.GONE));

        return convertView;
    }

    /**
     * Each comparison calls equals on the constant, so a null status returns true; comparisons are
     * case-sensitive, e.g. "AUDIT_FAIL" gives true, "AUDITING" gives false and "audit_ok" gives
     * true.
     */
    public boolean canOpenH5(SubjectEntity item) {
        String status = item.status;
        return !(STATUS_AUDITING.equals(status) || STATUS_AUDIT_OK.equals(status));
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    static class SubjectViewHolder {
        TextView nameText;
        TextView statusText;
        View arrowView;
    }
}
