/*
 * Binds a list of registrant profile wrappers to list rows, each showing the profile's names,
 * phone, email, email badge and real-name verification badge. getView reuses row views through a
 * ViewHolder and draws a section header on rows flagged as first. It also sets a listener on each
 * row's action icon. That listener builds an action sheet whose items depend on the profile's
 * email and verification state, then sends the chosen item id to a screen launch or to
 * showDeleteDialog. Deleting goes through a confirmation dialog, a console API call via Mercury, a
 * toast and a refresh of the owning list fragment.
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
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonResult;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfile;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.DeleteRegistrantProfile;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.activity.AliyunListFragment;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row data is read from the inherited mList. Strings, colors, dialogs and some launches use the
 * inherited mContext.
 */
public class DomainTemplateAdapter extends AliyunArrayListAdapter<DomainTemplateWrapper> {
    private LayoutInflater inflater;

    /**
     * Used as the launch target, with request codes 10 and 11, for the verification upload and
     * edit screens. Its doRefresh reloads the list after a successful delete.
     */
    private AliyunListFragment listFragment;

    public DomainTemplateAdapter(Activity context, AliyunListFragment fragment) {
        super(context);

        this.listFragment = fragment;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means there is no row to recycle, so one is inflated and its
        // ViewHolder is stored as the tag. Otherwise the saved holder is reused, and every field
        // below must be set again because it still shows an earlier row.
        View view = convertView;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_domain_shop_ownerinfo, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        final DomainTemplateWrapper wrapper = mList.get(position);

        // Only a row flagged as first shows the header. Audited groups show one description line
        // and hide the extra tip and its divider, while any other type shows both lines. Rows that
        // are not first hide the whole header layout.
        if (wrapper.isFirst) {
            holder.descInfoLayout.setVisibility(View.VISIBLE);
            if (wrapper.type.equals(DomainTemplateWrapper.ItemType.Audited)) {
                holder.descInfo.setText(mContext.getString(R.string.domain_verification_template_list));
                holder.descInfo.setVisibility(View.VISIBLE);
                holder.descInfoDivider.setVisibility(View.VISIBLE);
                holder.descInfoEx.setVisibility(View.GONE);
                holder.descInfoExDivider.setVisibility(View.GONE);
            } else {
                holder.descInfo.setText(mContext.getString(R.string.domain_no_verification_template_list));
                holder.descInfoDivider.setVisibility(View.VISIBLE);
                holder.descInfoEx.setText(mContext.getString(R.string.domain_no_verification_domain_hold_tips));
                holder.descInfo.setVisibility(View.VISIBLE);
                holder.descInfoEx.setVisibility(View.VISIBLE);
                holder.descInfoExDivider.setVisibility(View.VISIBLE);
            }
        } else {
            holder.descInfoLayout.setVisibility(View.GONE);
        }
        holder.selectBox.setVisibility(View.GONE);
        holder.nameText.setText(wrapper.entity.zhRegistrantOrganization);
        holder.englishNameText.setText(wrapper.entity.registrantOrganization);
        // The phone field falls back to telExt when telephone is null or empty. For example,
        // telephone "" with telExt "123" shows "123".
        holder.mobileText.setText(TextUtils.isEmpty(wrapper.entity.telephone) ? wrapper.entity.telExt : wrapper.entity.telephone);
        holder.emailText.setText(wrapper.entity.email);

        // Read once and kept final so the click listener below can decide whether to offer the
        // verify-email item.
        final boolean emailVerified = wrapper.entity.isEmailVerified();
        holder.emailStatus.setVisibility(emailVerified ?  View.VISIBLE: View.GONE);

        holder.actionIcon.setVisibility(View.VISIBLE);

        // Unknown and non-audit share the gray badge. If none of the four checks is true, a
        // recycled view keeps the badge text, background and color from its earlier row.
        if (wrapper.entity.isStatusUnknown() || wrapper.entity.isStatusNoAudit()) {
            holder.verificationStatus.setBackgroundResource(R.drawable.bg_gray_200_full_round_2);
            holder.verificationStatus.setText(mContext.getString(R.string.domain_verification_status_nonaudit));
            holder.verificationStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_subtlest));
        } else if (wrapper.entity.isStatusAuditing()) {
            holder.verificationStatus.setBackgroundResource(R.drawable.bg_yellow_100_full_round_2);
            holder.verificationStatus.setText(mContext.getString(R.string.domain_verification_status_auditing));
            holder.verificationStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_warning));
        } else if (wrapper.entity.isStatusSuccess()) {
            holder.verificationStatus.setBackgroundResource(R.drawable.bg_cyan_200_full_round_2);
            holder.verificationStatus.setText(mContext.getString(R.string.domain_verification_status_success));
            holder.verificationStatus.setTextColor(ContextCompat.getColor(mContext, R.color.link));
        } else if (wrapper.entity.isStatusFail()) {
            holder.verificationStatus.setBackgroundResource(R.drawable.bg_red_200_full_round_2);
            holder.verificationStatus.setText(mContext.getString(R.string.domain_verification_status_failed));
            holder.verificationStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_error));
        }

        // A new listener is set on every bind, so it captures this row's wrapper rather than the
        // one the recycled view last showed.
        holder.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 菜单项的 ID 与下方点击处理中的 ID 对应
                final List<UIActionSheet.ActionSheetItem> menuItems = new ArrayList<UIActionSheet.ActionSheetItem>() {
                    {
                        // Id 4, verify email, is offered only while the email is unverified.
                        if (!emailVerified) {
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.domain_verify_email), 4));
                        }
                        // 审核状态不是未审核且不是未知时支持查看证件信息
                        if (!TextUtils.equals(wrapper.entity.realNameStatus, RegistrantProfile.REALNAMESTATUS.STATUS_NONAUDIT.getStatus()) && !wrapper.entity.isStatusUnknown()) {
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.domain_check_verification_info), 1));
                        } else {
                            // Otherwise id 2, start verification, is added, so exactly one of ids
                            // 1 and 2 is always present.
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.domain_verification), 2));
                        }
                        // Id 3, modify, is added for non-audit, unknown or failed profiles. For
                        // example, a failed profile gets ids 1 and 3 besides delete, while an
                        // auditing one gets only id 1 besides delete.
                        if (TextUtils.equals(wrapper.entity.realNameStatus, RegistrantProfile.REALNAMESTATUS.STATUS_NONAUDIT.getStatus()) || wrapper.entity.isStatusUnknown() ||
                                TextUtils.equals(wrapper.entity.realNameStatus, RegistrantProfile.REALNAMESTATUS.STATUS_FAILED.getStatus())) {
                            add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.action_modify), 3));
                        }
                        // Delete, id 5, is always added last and is drawn in the error color.
                        add(new UIActionSheet.ActionSheetItem(mContext.getString(R.string.action_delete), R.color.text_error,5));
                    }
                };

                final UIActionSheet sheet = new UIActionSheet(mContext);

                // Touching outside the menu dismisses it, and a cancel button is shown along with
                // the built items.
                sheet.setCancelableOnTouchMenuOutside(true);
                sheet.setCancelButtonTitle(mContext.getString(R.string.action_cancel));
                sheet.addExtendItems(menuItems);
                sheet.setExtendOnItemClickListener(new UIActionSheet.ExtendMenuItemClickListener() {
                    @Override
                    public void onItemClick(int position, int itemId) {
                        // The same tracking event is counted for whichever item is chosen, before
                        // the id is dispatched.
                        TrackUtils.count("Domain_Owner", "OwnerReal");

                        // The switch matches on the item ids set above, not on position, because
                        // the item list varies per profile. Ids 1, 2 and 3 open screens with
                        // request codes 12, 10 and 11. Ids 1 and 4 launch from mContext, while ids
                        // 2 and 3 launch from the fragment.
                        switch (itemId) {
                            // 查看证件
                            case 1:
                                DomainOwnerCertifyResult.launch(mContext, 12, wrapper.entity);
                                break;
                            case 2:
                                CertificationUploadActivity.launch(listFragment, 10, wrapper.entity);
                                break;
                            case 3:
                                DomainOwnerAddActivity.launch(listFragment, 11, wrapper.entity);
                                break;
                            case 4:
                                launchEmailVerify(wrapper.entity.email);
                                break;
                            case 5:
                                showDeleteDialog(wrapper.entity.registrantProfileId);
                                break;
                            default:
                                break;
                        }
                    }
                });

                sheet.showMenu();
            }
        });

        return view;
    }

    /**
     * Only the right-hand OK button has a handler, so the delete request for this profile id is
     * sent only after the user confirms.
     */
    private void showDeleteDialog(final long id) {
        UiKitUtils.showDialogSafe(CommonDialog.create(mContext,
                null,
                mContext.getString(R.string.domain_template_delete_title),
                mContext.getString(R.string.domain_template_delete_confirm),
                mContext.getString(R.string.action_cancel),
                null,
                mContext.getString(R.string.action_ok),
                new CommonDialog.DialogListener() {
                    @Override
                    public void buttonRClick() {
                        DeleteRegistrantProfile request = new DeleteRegistrantProfile();
                        request.registrantProfileId = id;
                        // The DeleteRegistrantProfile object supplies the product, API name and
                        // JSON params, which are wrapped in the generic console request that
                        // Mercury sends.
                        CommonOneConsoleRequest baseRequest = new CommonOneConsoleRequest(request.product(), request.apiName(), null, request.buildJsonParams());
                        // Only onSuccess is overridden here, so this callback shows no toast when
                        // the fetch itself fails.
                        Mercury.getInstance().fetchData(baseRequest, new GenericsCallback<CommonOneConsoleResult<CommonResult>>() {
                            @Override
                            public void onSuccess(CommonOneConsoleResult<CommonResult> rsp) {
                                // A missing response or payload is reported to the user as a
                                // failed delete.
                                if (rsp == null || rsp.data == null) {
                                    AliyunUI.showNewToast(mContext.getString(R.string.domain_template_delete_fail), 2);
                                    return;
                                }
                                // Success is judged by a non-empty requestId. Only then is the
                                // fragment refreshed, so the deleted profile drops out of the
                                // list.
                                if (!TextUtils.isEmpty(rsp.data.requestId)) {
                                    AliyunUI.showNewToast(mContext.getString(R.string.domain_template_delete_success), 1);
                                    listFragment.doRefresh();
                                } else {
                                    AliyunUI.showNewToast(mContext.getString(R.string.domain_template_delete_fail), 2);
                                }
                            }
                        });
                    }
                }));
    }

    /**
     * Opens email verification from mContext with request code 100.
     */
    private void launchEmailVerify(String email) {
        DomainVerifyEmailActivity.launch(mContext, email, 100);
    }

    /**
     * Keeps the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {
        View descInfoDivider;
        View descInfoExDivider;
        View descInfoLayout;
        TextView descInfo;
        TextView descInfoEx;
        CheckBox selectBox;
        TextView nameText;
        TextView englishNameText;
        TextView verificationStatus;
        TextView mobileText;
        TextView emailText;
        TextView emailStatus;
        ImageView actionIcon;

        /**
         * The ids must exist in item_domain_shop_ownerinfo, since getView uses every field without
         * null checks.
         */
        public ViewHolder(View view) {
            descInfoDivider = view.findViewById(R.id.descInfo_divider);
            descInfoExDivider = view.findViewById(R.id.descInfoEx_divider);
            descInfoLayout = view.findViewById(R.id.descInfo_layout);
            descInfo = (TextView)view.findViewById(R.id.descInfo);
            descInfoEx = (TextView)view.findViewById(R.id.descInfoEx);
            selectBox = (CheckBox)view.findViewById(R.id.select);
            nameText = (TextView)view.findViewById(R.id.name);
            englishNameText = (TextView)view.findViewById(R.id.english);
            verificationStatus = (TextView)view.findViewById(R.id.verification_status);
            mobileText = (TextView)view.findViewById(R.id.mobile);
            emailText = (TextView)view.findViewById(R.id.email);
            emailStatus = view.findViewById(R.id.email_status);
            actionIcon = (ImageView)view.findViewById(R.id.action);
        }
    }
}
