/*
 * Renders CustomerInvoiceDTO rows for the title list and decides whether a tapped title may be
 * edited. The constructor asks the account service once whether the user is a subuser. getView
 * reuses rows through a ViewHolder stored in each view's tag, then fills in the title, the invoice
 * type name, the register number unless the title is personal, and a status badge whose colour and
 * visibility depend on the status code. openTitleEditor runs its checks in order: subuser, missing
 * certification, then uncertified. It opens InvoiceAddTitleActivity only when all three pass. The
 * hosting activity provides certificationInfo through setCertificationInfo.
 */
package com.alibaba.aliyun.invoice;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.invoice.entity.CustomerInvoiceDTO;
import com.alibaba.aliyun.invoice.entity.InvoiceTitleType;
import com.alibaba.aliyun.invoice.entity.InvoiceType;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.account.service.model.CertificationInfo;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;

public class InvoiceTitleAdapter extends AliyunArrayListAdapter<CustomerInvoiceDTO> {
    public LayoutInflater inflater;

    /**
     * Set once in the constructor and not updated if the account changes later.
     */
    public boolean subuser = false;
    public CertificationInfo certificationInfo;
    /**
     * Passed as the second argument to CommonDialog.create; it is not assigned anywhere in this
     * class.
     */
    public CommonDialog dialog;

    /**
     * Holds the six views looked up once per inflated row, so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        public TextView titleText;
        public TextView statusView;
        public TextView line2Title;
        public TextView line2Content;
        public TextView line3Title;
        public TextView line3Content;

        public ViewHolder(View view) {
            this.titleText = (TextView) view.findViewById(R.id.title);
            this.statusView = (TextView) view.findViewById(R.id.status);
            this.line2Title = (TextView) view.findViewById(R.id.line_2_title);
            this.line2Content = (TextView) view.findViewById(R.id.line_2_content);
            this.line3Title = (TextView) view.findViewById(R.id.line_3_title);
            this.line3Content = (TextView) view.findViewById(R.id.line_3_content);
        }
    }

    public InvoiceTitleAdapter(Activity activity) {
        super(activity);
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // A null service leaves subuser false, so editing is not blocked on that ground.
        if (null != accountService && accountService.isSubuser()) {
            subuser = true;
        }
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            // Inflated with a null parent, so the row root's layout_ attributes are not applied.
            convertView= inflater.inflate(R.layout.item_invoice_title_list,null);
            viewHolder = new ViewHolder(convertView);
            // This label is the same for every row, so it is set only when a row is first created.
            viewHolder.line2Title.setText(getActivity().getResources().getString(R.string.invoice_type_prefix));
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // For a null entry nothing is rebound, and a reused row keeps the previous item's texts.
        CustomerInvoiceDTO data = mList.get(position);
        if (null != data) {
            viewHolder.titleText.setText(data.invoiceTitle);
            InvoiceType type = data.getInvoiceType();
            viewHolder.line2Content.setText(type.getName());
            // The register-number line appears only for a non-empty registerNo on a non-personal
            // issue type. Otherwise it is set to "" so a reused row does not keep an old number.
            if (!TextUtils.isEmpty(data.registerNo) && data.issueType != InvoiceTitleType.TYPE_PERSONAL.getCode()) {
                viewHolder.line3Title.setText(getActivity().getResources().getString(R.string.invoice_register_no_prefix));
                viewHolder.line3Content.setText(data.registerNo);
            } else {
                viewHolder.line3Title.setText("");
                viewHolder.line3Content.setText("");
            }
            // Status 1 gets the yellow badge, 2 green, and every other status red. Among the red
            // ones, only 3 and 6 stay visible; the rest turn INVISIBLE and keep their space.
            if (data.status == 1) {
                viewHolder.statusView.setBackgroundResource(R.drawable.bg_yellow_300_full_round_2);
            } else if (data.status == 2) {
                viewHolder.statusView.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
            } else {
                viewHolder.statusView.setBackgroundResource(R.drawable.bg_red_600_full_round_2);
                if (data.status == 3 || data.status == 6) {
                    viewHolder.statusView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.statusView.setVisibility(View.INVISIBLE);
                }
            }
            viewHolder.statusView.setText(data.getStatusStr(getActivity()));
        }
        return convertView;
    }

    public final void openTitleEditor(CustomerInvoiceDTO item) {
        // The checks run in this order, and each one that fails shows its own message and returns
        // before the editor opens.
        if (subuser) {
            AliyunUI.showNewToast(getActivity().getResources().getString(R.string.invoice_edit_title_prohibited_by_subuser),
                    3);
            return;
        }
        if (null == certificationInfo) {
            // This notice has only a middle button and no listener, so it simply closes when
            // tapped.
            CommonDialog.create(getActivity(), dialog, null, getActivity().getResources().getString(R.string.invoice_edit_title_prohibited_null), null,
                    getActivity().getResources().getString(R.string.invoice_notification), null, null).show();
            return;
        }
        // Any status other than "certified" (ignoring case) offers to open the certification flow
        // instead of the editor.
        if (!"certified".equalsIgnoreCase(certificationInfo.certifyStatus)) {
            CommonDialog.create(getActivity(), dialog, null, getActivity().getResources().getString(R.string.invoice_certification_confirm),
                    getActivity().getResources().getString(R.string.action_cancel), null,
                    getActivity().getResources().getString(R.string.invoice_certification_ok), new CommonDialog.DialogListener() {
                        @Override
                        public void buttonRClick() {
                            super.buttonRClick();
                            ARouter.getInstance().navigation(AccountService.class).openCertification(InvoiceTitleAdapter.this.getActivity());
                        }
                    }).show();
            return;
        }
        if ("个人".equalsIgnoreCase(certificationInfo.certifiedType)) {
            Intent intent = new Intent(getActivity(), InvoiceAddTitleActivity.class);
            // The same key, param_invoice_title, carries the DTO here and in the activity's
            // selection bundle.
            intent.putExtra("param_invoice_title", item);
            intent.putExtra("param_certification_type", certificationInfo.certifiedType);
            getActivity().startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), InvoiceAddTitleActivity.class);
            intent.putExtra("param_invoice_title", item);
            intent.putExtra("param_certification_type", certificationInfo.certifiedType);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Called from the activity's certification callback; until then openTitleEditor takes the
     * null-certification path.
     */
    public void setCertificationInfo(CertificationInfo certificationInfo) {
        this.certificationInfo = certificationInfo;
    }

}
