/*
 * Request parameters for the single open API call, naming a product, action, region and params
 * string. getId joins them after the current account uid when available. getPriority returns P0's
 * ordinal for a fixed set of product and action pairs and UNKNOWN's for all others.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.mercury.facade.IParamSet;

public class CommonOneConsoleRequest extends MtopParamSet {
    public String apiVersion;
    public String product;
    public String action;
    public String params;
    public String region;
    public String content;

    @Override
    public String getApiName() {
        return "mtop.aliyun.console.mobile.openapi.call";
    }

    /**
     * Leaves every field null.
     */
    public CommonOneConsoleRequest() {

    }

    public CommonOneConsoleRequest(String product, String action, String region, String params) {
        this.product = product;
        this.action = action;
        this.region = region;
        this.params = params;
    }

    /**
     * Same scheme as the inner request: uid, api name, product, region, action, params, without
     * the uid if the account service lookup throws.
     */
    @Override
    public String getId() {
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            return accountService.getCurrentUid() + getApiName() + product + region + action + params;
        } catch (Exception e) {
            return getApiName() + product + region + action + params;
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A null or empty product or action gives UNKNOWN before any string checks. Matching is exact
     * and case-sensitive: product "ecs" with "DescribeInstances" gives P0, while "ECS" or
     * "describeInstances" gives UNKNOWN. The listed pairs cover ecs, ecs20160314, alert, rds,
     * Alidns, catalog and domain, and a new pair means extending this boolean chain.
     */
    @Override
    public int getPriority() {
        if (!TextUtils.isEmpty(product) && !TextUtils.isEmpty(action)) {
            if ((product.equals("ecs") && (
                action.equals("DescribeRegions") || action.equals("DescribeInstances") || action.equals("DescribeDisks")
                    || action.equals("DescribeSnapshots") || action.equals("DescribeAutoSnapshotPolicyEX") || action
                    .equals("DescribeImages") || action.equals("DescribeSecurityGroups") || action.equals("RebootInstance")
                    || action.equals("StopInstance") || action.equals("StartInstance") || action
                    .equals("ReactivateInstances")
                    || action.equals("DescribeBandwidthLimitation"))) || (product.equals("ecs20160314") && (action
                .equals("CreateOrder") || action.equals("DescribePrice"))) || (product.equals("alert") && (
                action.equals("SearchAlert"))) || (product.equals("rds") && (
                action.equals("DescribeDBInstanceAttribute") || action.equals("RenewInstance"))) || (product.equals("Alidns")
                && (action.equals("DescribeDomainGroups") || action.equals("DescribeDomains") || action
                .equals("DescribeDnsProductInstances") || action.equals("DescribeDomainLogs"))) || (product.equals("catalog")
                && action.equals("ListUsers")) || (product.equals("domain") && (
                action.equals("QueryAdvancedDomainList") || action.equals("QueryRegistrantProfiles")))) {
                return IParamSet.ApiPriority.P0.ordinal();
            }
        }
        return IParamSet.ApiPriority.UNKNOWN.ordinal();
    }

}
