/*
 * Backs a list of invoice email addresses in one of two row styles, chosen by viewMode at
 * construction. In mode 0 each row shows the address, a default badge and an edit icon that opens
 * /receipt/editemail in edit mode with request code 102. In mode 1 rows are single-choice. setList
 * rebuilds checkedStates from the new list, and tapping an unchecked row notifies the
 * EmailSelectedListener, moves the one checked mark from selectedPosition to that row and redraws.
 * Rows are recycled through holder objects stored as view tags.
 */
package com.alibaba.aliyun.invoice;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.invoice.entity.InvoiceEmail;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.List;

public class InvoiceEmailAdapter extends AliyunArrayListAdapter<InvoiceEmail.EmailInfo> {

    public LayoutInflater inflater;
    public Activity activity;
    /**
     * 0 selects the editable list style and 1 selects the single-choice style.
     */
    public int viewMode;
    /**
     * Index of the row currently checked in mode 1; setList resets it to 0.
     */
    public int selectedPosition = 0;
    public EmailSelectedListener mEmailSelected = null;
    /**
     * Maps a row index to its checked flag for mode 1. setList creates the map the first time and
     * clears it afterwards. At most one entry is true, because setList marks only index 0 and
     * every tap clears the old mark before setting the new one.
     */
    public HashMap<Integer, Boolean> checkedStates = null;

    public InvoiceEmailAdapter(Activity activity, List<InvoiceEmail.EmailInfo> list) {
        super(activity, list);
    }

    /**
     * Keeps the activity and an inflater made from it; the data arrives later through setList.
     */
    public InvoiceEmailAdapter(Activity activity, int viewMode) {
        super(activity);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.viewMode = viewMode;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final InvoiceEmail.EmailInfo emailInfo = mList.get(position);
        if (viewMode == 0) {
            EmailViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_invoice_email, null);
                holder = new EmailViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EmailViewHolder) convertView.getTag();
            }
            if (!emailInfo.DefaultSign) {
                holder.defaultSignText.setVisibility(View.GONE);
            } else {
                holder.defaultSignText.setVisibility(View.VISIBLE);
            }
            holder.emailText.setText(emailInfo.Email);
            holder.modifyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the editor in mode 1 with this row's EmailInfo. Request code 102 lets
                    // the hosting activity recognise the result when the editor finishes with
                    // RESULT_OK.
                    ARouter.getInstance().build("/receipt/editemail")
                            .withInt("edit_mode", 1)
                            .withParcelable("emailInfo", emailInfo)
                            .navigation(InvoiceEmailAdapter.this.getActivity(), 102);
                }
            });
        }
        else if(viewMode == 1)
        {
            ReadOnlyEmailViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_read_only_invoice_email, null);
                holder = new ReadOnlyEmailViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReadOnlyEmailViewHolder) convertView.getTag();
            }

            final ReadOnlyEmailViewHolder finalHolder = holder;
            // The listener is reattached on every bind so that it captures this call's position
            // rather than a recycled view's old one. Tapping an already checked row does nothing,
            // and so does any tap while no listener is set.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finalHolder.checkBox.isChecked()) {
                        if (mEmailSelected != null) {
                            mEmailSelected.onEmailSeletected(mList.get(position));
                            // Example: with row 0 checked, tapping row 3 stores 0 as false and 3
                            // as true and sets selectedPosition to 3; notifyDataSetChanged then
                            // redraws both checkboxes from the map.
                            checkedStates.put(selectedPosition, false);
                            checkedStates.put(position, true);
                            selectedPosition = position;
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            // A missing map or a missing entry counts as unchecked.
            holder.checkBox.setChecked(checkedStates != null && checkedStates.get(position) != null ? checkedStates.get(position) : false);

            // Each branch sets every visibility, because a recycled row keeps whatever its
            // previous position set. Row 0 appears as the frequently used entry only when it is
            // the default; otherwise its address, tip and checkbox are hidden. Row 1 opens the
            // all-addresses section with a spacer and tip, and later rows show just the checkbox
            // and address.
            if (position == 0) {
                holder.placeholder.setVisibility(View.GONE);
                if (emailInfo.DefaultSign) {
                    holder.tipText.setVisibility(View.VISIBLE);
                    holder.tipText.setText(R.string.invoice_email_tip_frequently_used);
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.emailText.setVisibility(View.VISIBLE);
                } else {
                    holder.emailText.setVisibility(View.GONE);
                    holder.tipText.setVisibility(View.GONE);
                    holder.checkBox.setVisibility(View.GONE);
                }

            } else if (position == 1) {
                holder.placeholder.setVisibility(View.VISIBLE);
                holder.tipText.setVisibility(View.VISIBLE);
                holder.tipText.setText(R.string.invoice_email_tip_all);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.emailText.setVisibility(View.VISIBLE);
            } else {
                holder.placeholder.setVisibility(View.GONE);
                holder.tipText.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.emailText.setVisibility(View.VISIBLE);
            }
            holder.emailText.setText(emailInfo.Email);
        }
        return convertView;
    }

    public void setEmailSelectedListener(EmailSelectedListener listener) {
        mEmailSelected = listener;
    }

    /**
     * In mode 1, rebuilds the checked map for the new list, checking index 0 only when that
     * address is DefaultSign. For the list [a default, b, c] the map becomes {0: true, 1: false,
     * 2: false}; if a is not the default, nothing starts checked. This matches row 0's
     * frequently-used display in getView.
     */
    @Override
    public void setList(List<InvoiceEmail.EmailInfo> list) {
        super.setList(list);
        if (viewMode == 1) {
            selectedPosition = 0;
            if (checkedStates == null) {
                checkedStates = new HashMap<Integer, Boolean>();
            }
            else {
                checkedStates.clear();
            }
            for (int i = 0; i < mList.size(); i++) {
                checkedStates.put(i, i == 0 && mList.get(i).DefaultSign);
            }
        }
    }


    /**
     * Receives the EmailInfo of the row the user taps in mode 1.
     */
    public interface EmailSelectedListener {
        void onEmailSeletected(InvoiceEmail.EmailInfo emailInfo);
    }

    /**
     * Caches the checkbox, address, section tip and spacer views of a mode 1 row.
     */
    public static class ReadOnlyEmailViewHolder {

        public CheckBox checkBox;
        public TextView emailText;
        public TextView tipText;
        public View placeholder;

        public ReadOnlyEmailViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.cb_email_selected);
            emailText = (TextView) view.findViewById(R.id.tv_email_addr);
            tipText = (TextView) view.findViewById(R.id.tv_top_tip);
            placeholder = view.findViewById(R.id.v_placeholder);
        }
    }

    /**
     * Caches the default badge, address and edit icon views of a mode 0 row.
     */
    public static class EmailViewHolder {
        public TextView defaultSignText;
        public TextView emailText;
        public ImageView modifyIcon;

        public EmailViewHolder(View view) {
            defaultSignText = (TextView) view.findViewById(R.id.tv_default_sign);
            emailText = (TextView) view.findViewById(R.id.tv_email);
            modifyIcon = (ImageView) view.findViewById(R.id.iv_modify);
        }
    }
}
