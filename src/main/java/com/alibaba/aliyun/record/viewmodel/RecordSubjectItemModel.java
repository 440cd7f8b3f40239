/*
 * Turns one SubjectEntity into the name, status text, status color and arrow visibility of a list
 * row. updateData recomputes all four fields each time a row is bound, and the getters are read by
 * the binding wrapper.
 */
package com.alibaba.aliyun.record.viewmodel;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.aliyun.module.record.service.model.SubjectEntity;
import com.alibaba.aliyun.record.R;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class RecordSubjectItemModel implements ItemPresentationModel<SubjectEntity> {
    private String subjectName;
    private String statusTips;
    private int statusColor;
    private int arrowVis;

    @Override
    public void updateData(SubjectEntity data, ItemContext viewAccessor) {
        subjectName = data.ztName;

        // A null status becomes "", which avoids a NullPointerException in the string switch and
        // lands in the default branch.
        switch (data.status == null ? "" : data.status) {
            case "AUDITING":
                statusTips = "资料已提交，预计1-2个工作日内审核，请您耐心等待";
                // The color resource id is resolved to an ARGB int through the row view's context.
                statusColor = ContextCompat.getColor(viewAccessor.getItemView().getContext(), R.color.V5_2);
                break;

            case "AUDIT_OK":
                statusTips = "资料已审核通过";
                statusColor = ContextCompat.getColor(viewAccessor.getItemView().getContext(), R.color.CT_1);
                break;

            case "AUDIT_FAIL":
                statusTips = "资料审核失败，点击继续操作";
                statusColor = ContextCompat.getColor(viewAccessor.getItemView().getContext(), R.color.CT_5);
                break;

            // Unrecognized or missing statuses show the same text and color as AUDIT_NO.
            case "AUDIT_NO":
            default:
                statusTips = "未提交补传资料，点击继续操作";
                statusColor = ContextCompat.getColor(viewAccessor.getItemView().getContext(), R.color.CT_5);
                break;
        }

        // The arrow is shown only when RecordSubjectsListModel.canOpenH5 accepts the entity;
        // otherwise GONE hides it and it takes no space.
        arrowVis = RecordSubjectsListModel.canOpenH5(data) ? View.VISIBLE: View.GONE;
    }

    public String getStatusTips() {
        return statusTips;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getStatusColor() {
        return statusColor;
    }

    public int getArrowVis() {
        return arrowVis;
    }
}
