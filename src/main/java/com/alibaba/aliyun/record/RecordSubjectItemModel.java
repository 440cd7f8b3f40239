/*
 * Turns one RecordSubject into the display values of a list row: subject name, status message,
 * status color and arrow visibility. updateData computes and stores all four, and the getters only
 * return what it stored.
 */
package com.alibaba.aliyun.record;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.aliyun.module.record.service.model.RecordSubject;
import com.taobao.verify.Verifier;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class RecordSubjectItemModel implements ItemPresentationModel<RecordSubject> {

    private String subjectName;
    private String statusTips;
    private int statusColor;

    private int arrowVis;

    public RecordSubjectItemModel() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * Every path assigns statusTips and statusColor, and arrowVis is always set, so a reused model
     * keeps nothing from its previous subject.
     */
    @Override
    public void updateData(RecordSubject recordSubject, ItemContext itemContext) {

        subjectName = recordSubject.ztName;

        // AUDIT_NO, AUDIT_FAIL and any other unmatched status share the CT_5 color, AUDIT_OK uses
        // CT_1 and AUDITING uses V5_2; each color is resolved through the item view's context.
        switch (recordSubject.status) {
            case RecordSubjectsListModel.STATUS_AUDIT_NO:
                statusTips = "未提交补传资料，点击继续操作";
                statusColor = ContextCompat.getColor(itemContext.getItemView().getContext(), R.color.CT_5);
                break;

            case RecordSubjectsListModel.STATUS_AUDIT_OK:
                statusTips = "资料已审核通过";
                statusColor = ContextCompat.getColor(itemContext.getItemView().getContext(), R.color.CT_1);
                break;
            case RecordSubjectsListModel.STATUS_AUDIT_FAIL:
                statusTips = "资料审核失败，点击继续操作";
                statusColor = ContextCompat.getColor(itemContext.getItemView().getContext(), R.color.CT_5);
                break;

            case RecordSubjectsListModel.STATUS_AUDITING:
                statusTips = "资料已提交，预计1-2个工作日内审核，请您耐心等待";
                statusColor = ContextCompat.getColor(itemContext.getItemView().getContext(), R.color.V5_2);
                break;

            default:
                statusTips = "未提交补传资料，点击继续操作";
                statusColor = ContextCompat.getColor(itemContext.getItemView().getContext(), R.color.CT_5);
                break;
        }

        // The arrow follows canOpenH5: for AUDIT_FAIL it is VISIBLE, while for AUDITING or
        // AUDIT_OK it is GONE.
        arrowVis = RecordSubjectsListModel.canOpenH5(recordSubject) ? View.VISIBLE : View.GONE;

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
