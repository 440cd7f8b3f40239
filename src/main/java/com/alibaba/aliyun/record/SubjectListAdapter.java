/*
 * Renders each SubjectEntity as a list row that shows its ztName and a status line whose text and
 * color depend on its audit status. getView reuses row views through a ViewHolder kept in the
 * view's tag. It asks canOpenH5 whether to show the right arrow, so rows in AUDITING or AUDIT_OK
 * status show no arrow and every other status shows one.
 */
package com.alibaba.aliyun.record;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.module.record.service.model.SubjectEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.taobao.verify.Verifier;

public class SubjectListAdapter extends AliyunArrayListAdapter<SubjectEntity> {
    /**
     * These are the values of SubjectEntity.status that getView and canOpenH5 recognize; any other
     * value, null included, is treated like STATUS_AUDIT_NO.
     */
    public static final String STATUS_AUDITING = "AUDITING";
    public static final String STATUS_AUDIT_FAIL = "AUDIT_FAIL";
    public static final String STATUS_AUDIT_NO = "AUDIT_NO";
    public static final String STATUS_AUDIT_OK = "AUDIT_OK";
    /**
     * The activity passed to the constructor, used to inflate rows and to resolve status colors.
     */
    private Context mContext;

    public SubjectListAdapter(Activity context) {
        super(context);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row; a recycled row carries its
        // ViewHolder in the tag set below, so findViewById runs once per row view.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.subject_list_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.subject_name);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.subject_status);
            viewHolder.arrowView = convertView.findViewById(R.id.arrow_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every row is rebound from the entity at position, because a recycled view still shows
        // the previous entity's values.
        SubjectEntity subject = mList.get(position);
        viewHolder.nameView.setText(subject.ztName);
        String auditStatus;
        int color;
        // A null status becomes an empty string because switching on a null String throws
        // NullPointerException; the empty string then falls through to default.
        switch (subject.status == null ? "" : subject.status) {
            case SubjectListAdapter.STATUS_AUDIT_NO:
                auditStatus = "未提交补传资料，点击继续操作";
                color = ContextCompat.getColor(mContext, R.color.CT_5);
                break;
            case SubjectListAdapter.STATUS_AUDIT_FAIL:
                auditStatus = "资料审核失败，点击继续操作";
                color = ContextCompat.getColor(mContext, R.color.CT_5);
                break;
            case SubjectListAdapter.STATUS_AUDIT_OK:
                auditStatus = "资料已审核通过";
                color = ContextCompat.getColor(mContext, R.color.CT_1);
                break;
            case SubjectListAdapter.STATUS_AUDITING:
                auditStatus = "资料已提交，预计1-2个工作日内审核，请您耐心等待";
                color = ContextCompat.getColor(mContext, R.color.V5_2);
                break;
            // A missing or unknown status gets the same text and CT_5 color as AUDIT_NO.
            default:
                auditStatus = "未提交补传资料，点击继续操作";
                color = ContextCompat.getColor(mContext, R.color.CT_5);
                break;
        }
        viewHolder.statusView.setText(auditStatus);
        viewHolder.statusView.setTextColor(color);
        viewHolder.arrowView.setVisibility(canOpenH5(subject)
                ? View.VISIBLE
                : View.GONE
        );
        return convertView;
    }

    /**
     * Returns true unless status is AUDITING or AUDIT_OK. The constants are the receivers of
     * equals, so a null status returns true instead of throwing; for example, AUDIT_FAIL gives
     * true and AUDIT_OK gives false.
     */
    public boolean canOpenH5(SubjectEntity subject) {
        String status = subject.status;
        return !STATUS_AUDITING.equals(status)
                && !STATUS_AUDIT_OK.equals(status);
    }

    /**
     * Holds the cached child views of one row and is stored as that row view's tag.
     */
    static class ViewHolder {
        TextView nameView;
        TextView statusView;
        View arrowView;

        ViewHolder() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }
}
