/*
 * Turns a SubjectEntity into the four values one record subject row shows: the subject name, a
 * status tip, a status color and whether an arrow is visible. updateData overwrites all four
 * fields on each call, and the getters only return them.
 */
package com.alibaba.aliyun.presentationModel.record;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.module.record.service.model.SubjectEntity;

import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class RecordSubjectItemModel implements ItemPresentationModel<SubjectEntity> {

    private String subjectName;
    private int statusColor;
    private String statusTips;
    private int arrowVisibility;

    @Override
    public void updateData(SubjectEntity data, org.robobinding.itempresentationmodel.ItemContext modelObject) {
        subjectName = data.ztName;
        // A null status is switched on as an empty string, since switching on a null String throws
        // NullPointerException, and so takes the default branch.
        switch (data.status == null ? "" : data.status) {
            case "AUDITING":
                statusTips = "资料已提交，预计1-2个工作日内审核，请您耐心等待";
                // Colors are resolved through the application context rather than the row's own
                // context.
                statusColor = ContextCompat.getColor(AppContext.getInstance(), R.color.V5_2);
                break;

            case "AUDIT_OK":
                statusTips = "资料已审核通过";
                statusColor = ContextCompat.getColor(AppContext.getInstance(), R.color.CT_1);
                break;

            case "AUDIT_FAIL":
                statusTips = "资料审核失败，点击继续操作";
                statusColor = ContextCompat.getColor(AppContext.getInstance(), R.color.CT_5);
                break;

            // AUDIT_NO has no body and falls through to default, so it shares the tip and CT_5
            // color used for unknown statuses; AUDIT_FAIL also uses CT_5 but with its own tip.
            case "AUDIT_NO":


            default:
                statusTips = "未提交补传资料，点击继续操作";
                statusColor = ContextCompat.getColor(AppContext.getInstance(), R.color.CT_5);
                break;
        }

        // The arrow appears only for subjects RecordSubjectsListModel.canOpenH5 accepts; others
        // get GONE, so the arrow takes no space.
        arrowVisibility = RecordSubjectsListModel.canOpenH5(data) ? View.VISIBLE : View.GONE;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getStatusTips() {
        return statusTips;
    }

    public int getStatusColor() {
        return statusColor;
    }

    public int getArrowVis() {
        return arrowVisibility;
    }

}
