/*
 * Binds a list of domain records to rows that show the owner, the expiry and registration dates,
 * the status tips, the verification badge, the premium marker and the remark. Each row's more
 * button first asks the server whether the domain can be sold. It then builds an action sheet
 * whose items depend on the verification status, the sale flag and the domain status. Choosing an
 * item leads to one of four things: a verification check, DNS resolving, a renew or redeem order,
 * or a remark dialog. Saving a remark writes the new text into the shared Domain object and
 * redraws the list, so the rows always read their state straight from the items in mList.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.base.component.datasource.callback.DefaultCallback;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonMobileResult;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleResult;
import com.alibaba.aliyun.biz.products.dns.DnsResolvingActivity;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.Domain;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CheckDomainAuth;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.CheckDomainCanBeSold;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.request.SaveBatchDomainRemark;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainCanBeSold;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.DomainCheckAuthResult;
import com.alibaba.aliyun.consts.DomainFromEnum;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.dialog.CommonDialog;
import com.alibaba.aliyun.uikit.dialog.CommonInputDialog;
import com.alibaba.aliyun.uikit.toolkit.AliyunUI;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.utils.text.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A row adapter over Domain items. Any dialog it shows is kept in a field and passed back to the
 * dialog factory the next time one is shown.
 */
public class DomainManagerListAdapter extends AliyunArrayListAdapter<Domain> {
    public LayoutInflater inflater;
    public HashMap<Long, Boolean> checkedItems;

    public DomainManagerListAdapter(Activity activity, HashMap<Long, Boolean> checkedItems) {
        super(activity);
        inflater = LayoutInflater.from(activity);
        this.checkedItems = checkedItems;
    }

    /**
     * Declares that item ids stay stable across data changes, so the list can keep its checked
     * state tied to ids when notifyDataSetChanged runs after a remark save.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 记录显示域名搜索框，true：是,false：否
     */
    public boolean showSearchBox = true;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // View holder pattern: the child views are looked up once when a row is inflated and are
        // then reused through the tag. Inflating with a null parent means the layout parameters of
        // the root are not applied from the ListView.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_domain_manager, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Domain d = mList.get(position);
        // The localized organization name comes first. If it is empty, the plain registrant
        // organization is used, and if both are empty the owner line is hidden.
        String ownerStr = d.zhRegistrantOrganization;
        if (TextUtils.isEmpty(ownerStr)) {
            ownerStr = d.registrantOrganization;
        }
        // Both date timestamps are formatted by DateUtil and then put into localized format
        // strings. The resources are read on every bind, so a change of locale is picked up.
        String expireDateStr = String.format(getActivity().getResources().getString(R.string.domain_expire_date_format),
                DateUtil.formatAsY4m2d2(d.expirationDateLong));
        String registerDateStr = String.format(getActivity().getResources().getString(R.string.domain_register_date_format),
                DateUtil.formatAsY4m2d2(d.registrationDateLong));
        final String domainNameStr = d.domainName;
        final ViewHolder currentHolder = holder;
        if (TextUtils.isEmpty(ownerStr)) {
            currentHolder.ownerView.setVisibility(View.GONE);
        } else {
            currentHolder.ownerView.setVisibility(View.VISIBLE);
            currentHolder.ownerView.setText(ownerStr);
        }
        // 有效：3，到期宽限期：1，到期锁定期：2
        int statusColor;
        // Every branch sets both the visibility and the text of tipsView, because a recycled row
        // may still hold the tip from another domain. Any status other than 3, 1 or 2 gets the
        // same look as status 3.
        if ("3".equals(d.domainStatus)) {
            currentHolder.tipsView.setVisibility(View.GONE);
            currentHolder.tipsView.setText("");
            statusColor = R.color.text_success;
        } else if ("1".equals(d.domainStatus)) {
            currentHolder.tipsView.setVisibility(View.VISIBLE);
            // The sign of expirationCurrDateDiff chooses the message and Math.abs supplies the
            // number. For example, a diff of 5 gives the renew text with "5", and a diff of -3
            // gives the expired tip with "3".
            if (d.expirationCurrDateDiff > 0) {
                currentHolder.tipsView.setText(" | " + String.format(mContext.getString(R.string.domain_expire_date_renew), String.valueOf(Math.abs(d.expirationCurrDateDiff))));
            } else {
                currentHolder.tipsView.setText(" | " + String.format(mContext.getString(R.string.domain_expire_date_tip), String.valueOf(Math.abs(d.expirationCurrDateDiff))));
            }
            statusColor = R.color.text_warning;
        } else if ("2".equalsIgnoreCase(d.domainStatus)) {
            currentHolder.tipsView.setVisibility(View.VISIBLE);
            currentHolder.tipsView.setText(" | " + String.format(mContext.getString(R.string.domain_expire_date_tip), String.valueOf(Math.abs(d.expirationCurrDateDiff))));
            statusColor = R.color.text_error;
        } else {
            currentHolder.tipsView.setVisibility(View.GONE);
            currentHolder.tipsView.setText("");
            statusColor = R.color.text_success;
        }
        // The colour is applied once after the branches, so each status path only has to pick a
        // colour resource.
        currentHolder.tipsView.setTextColor(ContextCompat.getColor(getActivity(), statusColor));
        currentHolder.domainNameView.setText(domainNameStr);
        currentHolder.expireDateView.setText(expireDateStr);
        currentHolder.registerDateView.setText(registerDateStr);
        // A new listener is attached on every bind and captures this row's Domain, so a recycled
        // view never opens the menu for an earlier item.
        currentHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchSaleStatusAndShowMenu(currentHolder, d);
            }
        });
        // In multiple choice mode the checkbox takes the place of the more button. The checked
        // state is read from the ListView at position + 1, one past the adapter position.
        if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            currentHolder.checkBox.setVisibility(View.VISIBLE);
            currentHolder.moreView.setVisibility(View.GONE);
            currentHolder.checkBox.setChecked(getListView().isItemChecked(position + 1));
        } else {
            currentHolder.checkBox.setVisibility(View.GONE);
            currentHolder.moreView.setVisibility(View.VISIBLE);
        }
        // domainAuditStatus
        //未实名认证=NONAUDIT
        //实名认证失败=FAILED
        //正在实名认证中=AUDITING
        //实名认证成功=SUCCEED
        String domainAuditStatus = d.domainAuditStatus;
        // A null audit status hides the badge. Any of the four known values sets a matching
        // background and label.
        if (domainAuditStatus != null) {
            currentHolder.authStatusView.setVisibility(View.VISIBLE);
            switch (domainAuditStatus) {
                case "NONAUDIT":
                    currentHolder.authStatusView.setBackgroundResource(R.drawable.bg_gray_400_full_round_2);
                    currentHolder.authStatusView.setText(mContext.getString(R.string.domain_verification_status_nonaudit));
                    break;
                case "FAILED":
                    currentHolder.authStatusView.setBackgroundResource(R.drawable.bg_red_600_full_round_2);
                    currentHolder.authStatusView.setText(mContext.getString(R.string.domain_verification_status_failed));
                    break;
                case "AUDITING":
                    currentHolder.authStatusView.setBackgroundResource(R.drawable.bg_yellow_300_full_round_2);
                    currentHolder.authStatusView.setText(mContext.getString(R.string.domain_verification_status_auditing));
                    break;
                case "SUCCEED":
                    currentHolder.authStatusView.setBackgroundResource(R.drawable.bg_green_400_full_round_2);
                    currentHolder.authStatusView.setText(mContext.getString(R.string.domain_verification_status_success));
                    break;
            }
        } else {
            currentHolder.authStatusView.setVisibility(View.GONE);
        }
        // premium type
        if (d.premium) {
            currentHolder.domainTipView.setVisibility(View.VISIBLE);
        } else {
            currentHolder.domainTipView.setVisibility(View.GONE);
        }
        // The remark container is shown only for a non-empty remark, so a remark that was saved as
        // an empty string hides it again.
        if (TextUtils.isEmpty(d.remark)) {
            currentHolder.remarkContainer.setVisibility(View.GONE);
        } else {
            currentHolder.remarkContainer.setVisibility(View.VISIBLE);
            currentHolder.remarkView.setText(d.remark);
        }
        return convertView;
    }

    /**
     * Sends a batch-remark request that names the single instance id of this domain. The local
     * Domain is updated only in onSuccess, so a failed or thrown request leaves the displayed
     * remark unchanged and only shows a failure toast.
     */
    public final void saveRemark(final Domain d, final String remark) {
        SaveBatchDomainRemark saveBatchDomainRemark = new SaveBatchDomainRemark(remark, d.instanceId);
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(saveBatchDomainRemark.product(), saveBatchDomainRemark.apiName(), null, saveBatchDomainRemark.buildJsonParams());
        Mercury.getInstance().fetchData(request, Conditions.make(false, true, false), new GenericsCallback<CommonOneConsoleResult<String>>() {

            @Override
            public void onSuccess(CommonOneConsoleResult<String> result) {
                super.onSuccess(result);
                AliyunUI.showToast(mContext.getString(R.string.instance_add_success));
                // The remark is written into the same Domain object that mList holds, and
                // notifyDataSetChanged makes getView redraw the row with it.
                d.remark = remark;
                notifyDataSetChanged();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                AliyunUI.showToast(mContext.getString(R.string.instance_add_fail));
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                AliyunUI.showToast(mContext.getString(R.string.instance_add_fail));
            }
        });

    }

    public CommonInputDialog mRemarkDialog;

    /**
     * Opens an input dialog that is pre-filled with the current remark. Submitting sends the
     * trimmed text through saveRemark, and a null input becomes an empty string.
     */
    public final void showRemarkInputDialog(final Domain domain) {
        mRemarkDialog = CommonInputDialog.create(mContext,
                mRemarkDialog,
                mContext.getString(R.string.domain_remark),
                domain.remark,
                "",
                mContext.getString(R.string.action_cancel),
                mContext.getString(R.string.submit),
                new CommonInputDialog.DialogListener() {
                    @Override
                    public void buttonRClick(String newText) {
                        super.buttonRClick(newText);
                        // Trimming means an input of only spaces is saved as "" and the row then
                        // hides its remark container.
                        String remark = newText == null ? "" : newText.trim();
                        saveRemark(domain, remark);
                    }
                },
                new CommonInputDialog.DialogValidateListener() {
                    @Override
                    public boolean isInputValidate(String inputContent) {
                        return isInputValid(inputContent);
                    }
                },
                200);
        mRemarkDialog.setDefaultInputLines(2);
        mRemarkDialog.show();
    }

    /**
     * Accepts any content, including null or empty text, so the dialog's own settings are the only
     * limit on what can be submitted.
     */
    public static boolean isInputValid(String inputContent) {
        return true;
    }

    public void setShowSearchBox(boolean showSearchBox) {
        this.showSearchBox = showSearchBox;
    }

    /**
     * Runs a sale check for one domain and then shows the action sheet. The sheet is built in all
     * three callbacks, so it opens even when the check fails; in that case canBeSold keeps
     * whatever value the Domain already had.
     */
    public final void fetchSaleStatusAndShowMenu(final ViewHolder holder, final Domain currentDomain) {
        //获取域名是否可卖
        CheckDomainCanBeSold checkDomainCanBeSold = new CheckDomainCanBeSold();
        // The request takes a list of domain names, and here it holds only the single domain of
        // this row.
        checkDomainCanBeSold.Domains = new ArrayList<String>() {
            {
                add(currentDomain.domainName);
            }
        };
        checkDomainCanBeSold.productCode = 2;
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        // The account id is added only when a logged-in user with an account is available.
        // Otherwise the request goes out without it.
        if (accountService != null && accountService.isLogin() && accountService.getCurrentUser() != null && accountService.getCurrentUser().account != null) {
            checkDomainCanBeSold.AliKp = accountService.getCurrentUser().account.aliUid;
        }
        CommonOneConsoleRequest request = new CommonOneConsoleRequest(checkDomainCanBeSold.product(), checkDomainCanBeSold.apiName(), null, checkDomainCanBeSold.buildJsonParams());
        Mercury.getInstance().fetchData(request, new GenericsCallback<CommonOneConsoleResult<DomainCanBeSold>>() {
            @Override
            public void onSuccess(CommonOneConsoleResult<DomainCanBeSold> response) {
                super.onSuccess(response);
                DomainCanBeSold result = response.data;
                // Only the entries of the success list whose name equals this domain's name update
                // the flag. If there is no match, or the response is null, canBeSold is left as it
                // was.
                if (result != null && result.Module != null && result.Module.Success != null) {
                    for (DomainCanBeSold.SuccessDomain domain : result.Module.Success) {
                        if (TextUtils.equals(domain.DomainName, currentDomain.domainName)) {
                            currentDomain.canBeSold = domain.CanSell;
                        }
                    }
                }
                UIActionSheet actionSheet = createActionSheet(holder, currentDomain);
                actionSheet.showMenu();
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                // The exception message is shown as a toast before the menu opens, so the user
                // still gets the menu.
                AliyunUI.showNewToast(e.getMessage(), 2);
                UIActionSheet actionSheet = createActionSheet(holder, currentDomain);
                actionSheet.showMenu();
            }

            @Override
            public void onFail(Object result) {
                super.onFail(result);
                UIActionSheet actionSheet = createActionSheet(holder, currentDomain);
                actionSheet.showMenu();
            }
        });
    }

    /**
     * Builds the menu labels in order: the verification entry, the optional sell entry, the
     * status-dependent entries, and then remark last. For example, status "2", not sellable and
     * SUCCEED gives [view verification info, redeem, remark]. The click index maps straight back
     * into this list.
     */
    public final UIActionSheet createActionSheet(ViewHolder holder, final Domain domain) {
        // The order parameters are built once from the Domain and shared by the renew and redeem
        // handlers. Each handler sets action again before it launches, since the two use the same
        // object.
        final OrderParamsVO paramsVO = new OrderParamsVO();
        paramsVO.action = "renew";
        paramsVO.domainName = domain.domainName;
        paramsVO.expireDate = String.valueOf(domain.expirationDateLong);
        // The same owner fallback as getView: the localized organization is used unless it is
        // empty.
        paramsVO.owner = TextUtils.isEmpty(domain.zhRegistrantOrganization) ? domain.registrantOrganization : domain.zhRegistrantOrganization;
        paramsVO.productId = domain.productId;
        paramsVO.saleId = domain.instanceId;
        paramsVO.period = null;

        final List<String> items = new ArrayList<>();
        UIActionSheet actionSheet = new UIActionSheet(mContext);
        actionSheet.setCancelableOnTouchMenuOutside(true);
        actionSheet.setCancelButtonTitle(mContext.getString(R.string.action_cancel));
        // Only NONAUDIT offers to start verification. Every other status, null included, offers to
        // view the verification info.
        if (TextUtils.equals(domain.domainAuditStatus, "NONAUDIT")) {
            items.add(mContext.getString(R.string.domain_verification));
        } else {
            items.add(mContext.getString(R.string.domain_check_verification_info));
        }
        //域名可卖时添加[我要卖域名]
        if (domain.canBeSold) {
            items.add(mContext.getString(R.string.domain_would_sale_domain));
        }

        //域名状态为 3、1、8、6、7 时添加[续费]和[解析]，状态为 2 时添加[赎回]
        if ("3".equals(domain.domainStatus) || "1".equals(domain.domainStatus) || "8".equals(domain.domainStatus) || "6".equals(domain.domainStatus) || "7".equals(domain.domainStatus)) {
            holder.moreView.setVisibility(View.VISIBLE);
            items.add(mContext.getString(R.string.domain_btn_renew));
            items.add(mContext.getString(R.string.action_resolving));
        } else if ("2".equals(domain.domainStatus)) {
            holder.moreView.setVisibility(View.VISIBLE);
            items.add(mContext.getString(R.string.action_redeem));
        }
        items.add(mContext.getString(R.string.remark));
        actionSheet.addItems(items);
        actionSheet.setOnItemClickListener(new UIActionSheet.MenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                String item = items.get(index);
                // Dispatch compares the shown label text with fixed literals. An item runs its
                // action only when its localized resource string equals one of these case labels
                // exactly.
                switch (item) {
                    case "查看认证详情":
                        checkDomainAuth(domain, false);
                        break;
                    case "实名认证":
                        checkDomainAuth(domain, true);
                        break;
                    case "解析":
                        DnsResolvingActivity.startActivity(mContext, paramsVO.domainName, null, null, "DOMAIN");
                        break;
                    case "续费":
                        ArrayList<OrderParamsVO> orderList = new ArrayList<>();
                        paramsVO.action = "renew";
                        orderList.add(paramsVO);
                        // One order item is passed to the confirm screen, and it is tagged with
                        // the manager source value so the order screen can tell where the request
                        // came from.
                        DomainListConfirmOrderActivity.launch(mContext, orderList, DomainFromEnum.MANAGER.getValue());
                        if (showSearchBox) {
                            TrackUtils.count("Domain_Con", "Continuation");
                        } else {
                            TrackUtils.count("Domain_Renew", "SingleRenew");
                        }
                        break;
                    case "赎回":
                        ArrayList<OrderParamsVO> redeemOrderList = new ArrayList<>();
                        paramsVO.action = "redeem";
                        redeemOrderList.add(paramsVO);
                        DomainListConfirmOrderActivity.launch(mContext, redeemOrderList, DomainFromEnum.MANAGER.getValue());
                        if (showSearchBox) {
                            TrackUtils.count("Domain_Con", "Redeem");
                        } else {
                            TrackUtils.count("Domain_Redeem", "Redeem");
                        }
                        break;
                    case "我要卖域名":
                        // The domain name is added to the end of the query string as it is,
                        // without encoding.
                        String url = "https://console.vendor.example/app/console/domain/publish?wh_weex=true&domain=" + paramsVO.domainName;
                        RouterHelper.commonNavigator(mContext, url, null);
                        TrackUtils.count("Domain_Con", "PublishDomain");
                        break;
                    case "备注":
                        showRemarkInputDialog(domain);
                        break;
                }
            }
        });

        return actionSheet;
    }

    /**
     * 通过 API 获取域名的实名认证信息，根据结果进入认证流程或展示认证详情
     *
     * @param target    要查询的域名
     * @param isCertify 从实名认证流程还是查看详情
     */
    public final void checkDomainAuth(final Domain target, final boolean isCertify) {
        // Government domains skip the API call completely and only show a tip dialog. The dialog
        // field is reused the next time through.
        if (target != null && isGovDomain(target.domainName)) {
            mGovTipDialog = CommonDialog.create(mContext, mGovTipDialog, null, mContext.getResources().getString(R.string.domain_certification_gov_tip), null,
                    mContext.getResources().getString(R.string.action_get_it), null, null);
            mGovTipDialog.show();
        } else {
            // The DefaultCallback is given the waiting message, which it displays while the auth
            // check is running.
            Mercury.getInstance().fetchData(new CheckDomainAuth(target.domainName, target.instanceId, target.productId), new DefaultCallback<CommonMobileResult<DomainCheckAuthResult>>(mContext, "", mContext.getString(R.string.msg_api_waiting)) {
                @Override
                public void onSuccess(CommonMobileResult<DomainCheckAuthResult> result) {
                    super.onSuccess(result);
                    if (result != null && result.result != null) {
                        // In certify mode canAuth decides between opening owner selection and
                        // showing the failure reason. In view mode a non-null regType opens the
                        // details screen, and otherwise the message is shown.
                        if(isCertify){
                            if (result.result.canAuth) {
                                //可以在线认证
                                DomainOwnerSelectActivity.launchForResult(mContext, target.domainName, target.instanceId, 2, true);
                            } else {
                                //不可以认证，展示失败原因
                                DomainAuthCheckFailedActivity.launch(mContext, result.result.msg);
                            }
                        } else if (result.result.regType != null) {
                            //处于实名认证状态，则展示实名认证详情信息
                            DomainCertifyResultActivity.launch(mContext, target, result.result.regType);
                        } else {
                            //非实名认证状态，则展示错误提示信息
                            if (!TextUtils.isEmpty(result.result.msg) && result.result.msg.contains("<a")) {
                                // The non-greedy pattern removes every tag on its own. For
                                // example, "See <a href='x'>here</a> now" becomes "See here now".
                                // If anything throws here, no toast is shown at all.
                                try {
                                    Pattern p = Pattern.compile("<(.*?)>");
                                    Matcher m = p.matcher(result.result.msg);
                                    AliyunUI.showNewToast(m.replaceAll("").trim(), 2);
                                } catch (Exception e) {
                                    // do nothing
                                }
                            } else {
                                AliyunUI.showNewToast(result.result.msg, 2);
                            }
                        }
                    }
                }

                @Override
                public void onException(HandlerException e) {
                    super.onException(e);
                }

                @Override
                public void onFail(Object result) {
                    super.onFail(result);
                }

            });
        }
    }

    /**
     * 是否是政府域名
     *
     * @param domain 域名
     * @return 以 .gov.cn 或 .GOV.CN 结尾时为 true
     */
    public final boolean isGovDomain(String domain) {
        // Null or empty input returns false. The match is exact for the all-lowercase and
        // all-uppercase suffixes, so "a.gov.cn" and "a.GOV.CN" match but "a.Gov.Cn" does not.
        if (TextUtils.isEmpty(domain)) return false;
        return domain.endsWith(".gov.cn") || domain.endsWith(".GOV.CN");
    }

    public CommonDialog mGovTipDialog;

    /**
     * Holds references to the child views of one inflated row item_domain_manager, so getView can
     * bind data without looking the views up again. The casts expect the ids in that layout to
     * have these widget types.
     */
    public static class ViewHolder {
        public TextView ownerView;
        public TextView tipsView;
        public TextView domainNameView;
        public TextView expireDateView;
        public TextView registerDateView;
        public View moreView;
        public CheckBox checkBox;
        public TextView authStatusView;
        public TextView domainTipView;
        public LinearLayout remarkContainer;
        public TextView remarkView;

        public ViewHolder(View convertView) {
            ownerView = (TextView) convertView.findViewById(R.id.owner);
            tipsView = (TextView) convertView.findViewById(R.id.tips);
            domainNameView = (TextView) convertView.findViewById(R.id.domainName);
            expireDateView = (TextView) convertView.findViewById(R.id.expireDate);
            registerDateView = (TextView) convertView.findViewById(R.id.registerDate);
            moreView = convertView.findViewById(R.id.more_view);
            checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            authStatusView = (TextView) convertView.findViewById(R.id.authStatus);
            domainTipView = (TextView) convertView.findViewById(R.id.domainTip);
            remarkView = (TextView) convertView.findViewById(R.id.remark);
            remarkContainer = (LinearLayout) convertView.findViewById(R.id.remark_container);
        }
    }
}
