/*
 * Binds each registrant profile template into a list row showing organization names, phone, email,
 * an email-verified badge and an audit status badge, with a checkbox that is enabled only when the
 * template may be chosen. The checkbox state is read from a map of selected profile ids. The
 * owning fragment passes that map in by reference and changes it itself, so the rows show a new
 * selection only after notifyDataSetChanged. A wrapper whose entity is null is drawn as an
 * add-template row, which opens a web form through the router according to a configured
 * environment code.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.Map;

public class DomainOwnerSelectAdapter extends AliyunArrayListAdapter<DomainTemplateWrapper> {

    /**
     * Keys are the selected registrantProfileIds, and only the presence of a key is checked here.
     * This is the same map object the fragment mutates, held by reference.
     */
    public Map<Long, Long> selectedOwnerIds;
    /**
     * When true, a row can be selected only if its audit status is success; when false, a verified
     * email is enough.
     */
    public boolean auditSuccessOnly;
    public String userType;
    public LayoutInflater inflater;

    public DomainOwnerSelectAdapter(Activity context, Map<Long, Long> selectedOwnerIds, boolean auditSuccessOnly,
                                    String userType) {
        super(context);
        this.selectedOwnerIds = selectedOwnerIds;
        this.auditSuccessOnly = auditSuccessOnly;
        this.userType = userType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        View itemView;
        // A null entity marks the add-template row that OwnerListCallback appends at the end of
        // every loaded list.
        DomainTemplateWrapper itemInfo = mList.get(position);
        if (itemInfo.entity != null) {
            ItemViewHolder holder;

            // A recycled view is reused only when it carries an ItemViewHolder tag. The
            // add-template layout never gets one, so a recycled add row is replaced here by a
            // fresh inflation.
            if (view != null && view.getTag() instanceof ItemViewHolder) {
                holder = (ItemViewHolder) view.getTag();
                itemView = view;
            } else {
                itemView = inflater.inflate(R.layout.item_domain_shop_ownerinfo, null);
                holder = new ItemViewHolder(itemView);
                itemView.setTag(holder);
            }

            // isFirst marks the first row of a group, and only that row shows the group header.
            // Every other row must hide the header explicitly, because a recycled view may still
            // have it visible. Audited groups show one line of text and other groups show two.
            // Each branch sets every header view so that no state carries over from a previous
            // row.
            if (itemInfo.isFirst) {
                holder.descLayout.setVisibility(View.VISIBLE);
                if (itemInfo.type.equals(DomainTemplateWrapper.ItemType.Audited)) {
                    holder.descInfo.setText(mContext.getString(R.string.domain_verification_template_recommend_list));
                    holder.descInfo.setVisibility(View.VISIBLE);
                    holder.descDivider.setVisibility(View.VISIBLE);
                    holder.descInfoEx.setVisibility(View.GONE);
                    holder.descExDivider.setVisibility(View.GONE);
                } else {
                    holder.descInfo.setText(mContext.getString(R.string.domain_verification_template_no_recommend_list));
                    holder.descInfo.setVisibility(View.VISIBLE);
                    holder.descDivider.setVisibility(View.VISIBLE);
                    holder.descInfoEx.setText(mContext.getString(R.string.domain_no_verification_domain_hold_tips));
                    holder.descInfoEx.setVisibility(View.VISIBLE);
                    holder.descExDivider.setVisibility(View.VISIBLE);
                }
            } else {
                holder.descLayout.setVisibility(View.GONE);
            }

            holder.nameText.setText(itemInfo.entity.zhRegistrantOrganization);
            holder.englishNameText.setText(itemInfo.entity.registrantOrganization);

            // Falls back to telExt only when telephone is null or empty; for example, telephone ""
            // and telExt "123" shows "123".
            holder.mobileText.setText(TextUtils.isEmpty(itemInfo.entity.telephone) ? itemInfo.entity.telExt
                : itemInfo.entity.telephone);
            holder.emailText.setText(itemInfo.entity.email);

            boolean emailVerified = itemInfo.entity.isEmailVerified();

            //邮箱状态
            holder.emailStatusText.setVisibility(emailVerified ? View.VISIBLE : View.GONE);
            // The action icon is hidden on every row.
            holder.actionIcon.setVisibility(View.GONE);

            if (itemInfo.entity.isStatusUnknown() || itemInfo.entity.isStatusNoAudit()) {
                holder.verificationStatusText.setBackgroundResource(R.drawable.bg_gray_200_full_round_2);
                holder.verificationStatusText.setText(mContext.getString(R.string.domain_verification_status_nonaudit));
                holder.verificationStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_subtlest));
            } else if (itemInfo.entity.isStatusAuditing()) {
                holder.verificationStatusText.setBackgroundResource(R.drawable.bg_yellow_100_full_round_2);
                holder.verificationStatusText.setText(
                    mContext.getString(R.string.domain_verification_status_auditing));
                holder.verificationStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_warning));
            } else if (itemInfo.entity.isStatusSuccess()) {
                holder.verificationStatusText.setBackgroundResource(R.drawable.bg_cyan_200_full_round_2);
                holder.verificationStatusText.setText(
                    mContext.getString(R.string.domain_verification_status_success));
                holder.verificationStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.link));
            } else if (itemInfo.entity.isStatusFail()) {
                holder.verificationStatusText.setBackgroundResource(R.drawable.bg_red_200_full_round_2);
                holder.verificationStatusText.setText(mContext.getString(R.string.domain_verification_status_failed));
                holder.verificationStatusText.setTextColor(ContextCompat.getColor(mContext, R.color.text_error));
            }

            // A selectable row needs a verified email and, when auditSuccessOnly is set, a
            // successful audit. For example, a verified email with status auditing is enabled if
            // auditSuccessOnly is false and disabled if it is true. Both branches set the checked
            // state, because a recycled checkbox would otherwise keep the previous row's tick.
            if (emailVerified && (itemInfo.entity.isStatusSuccess() || !auditSuccessOnly)) {
                holder.selectCheckBox.setEnabled(true);

                // A row shows as checked when its profile id is a key in the shared map, which
                // holds at most one entry after a click in the fragment.
                if (selectedOwnerIds.containsKey(itemInfo.entity.registrantProfileId)) {
                    holder.selectCheckBox.setChecked(true);
                } else {
                    holder.selectCheckBox.setChecked(false);
                }
            } else {
                holder.selectCheckBox.setEnabled(false);
                holder.selectCheckBox.setChecked(false);
            }
        } else {
            // The add row is inflated afresh on every call and never tagged, so the check above
            // never recycles it into an entity row.
            itemView = inflater.inflate(R.layout.view_add_template, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackUtils.count("Domain_Reg", "CreateOwner");
                    // The env_code setting picks which form page opens. The values 0 and 1 each
                    // navigate to their own page, while the default -1 and any other number only
                    // record the tracking count.
                    int envCode = Integer.parseInt(Mercury.getInstance().fetchString("env_code", "-1"));
                    if (envCode == 0) {
                        ARouter.getInstance().build("/h5/windvane").withString("url_",
                            "https://console.example/infoStencilForm").navigation(getActivity());
                    } else if (envCode == 1) {
                        ARouter.getInstance().build("/h5/windvane").withString("url_",
                            "https://pre.console.example/infoStencilForm").navigation(getActivity());
                    }
                }
            });
        }
        return itemView;
    }

    /**
     * Caches a row's child views, looked up once per inflation, so rebinding a recycled row avoids
     * repeated findViewById calls.
     */
    public static class ItemViewHolder {
        public View descDivider;
        public View descExDivider;
        public TextView descInfo;
        public TextView descInfoEx;
        public View descLayout;

        public TextView nameText;
        public TextView englishNameText;
        public TextView verificationStatusText;

        public TextView mobileText;
        public TextView emailText;
        public TextView emailStatusText;
        public ImageView actionIcon;
        public CheckBox selectCheckBox;

        public ItemViewHolder(View view) {
            descDivider = view.findViewById(R.id.descInfo_divider);
            descExDivider = view.findViewById(R.id.descInfoEx_divider);
            descLayout = view.findViewById(R.id.descInfo_layout);

            descInfo = (TextView) view.findViewById(R.id.descInfo);
            descInfoEx = (TextView) view.findViewById(R.id.descInfoEx);

            selectCheckBox = (CheckBox) view.findViewById(R.id.select);
            nameText = (TextView) view.findViewById(R.id.name);

            englishNameText = (TextView) view.findViewById(R.id.english);
            verificationStatusText = (TextView) view.findViewById(R.id.verification_status);

            mobileText = (TextView) view.findViewById(R.id.mobile);

            emailText = (TextView) view.findViewById(R.id.email);
            emailStatusText = (TextView) view.findViewById(R.id.email_status);
            actionIcon = (ImageView) view.findViewById(R.id.action);
        }

    }
}
