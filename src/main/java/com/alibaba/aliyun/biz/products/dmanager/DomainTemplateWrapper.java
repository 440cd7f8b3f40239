/*
 * Sorts registrant profiles from a query result into audit-status buckets, then flattens those
 * buckets into one ordered list of wrappers. classify must run first: it turns the raw result into
 * a RegistrantProfileStatusList, and getDomainTemplateWrapper takes that list as its input. In the
 * flattened list, audit_success profiles form one Audited group. All other buckets form one
 * toAudit group, and isFirst and isEnd mark where each group starts and ends. The position flags
 * are worked out over the whole group, not per bucket.
 */
package com.alibaba.aliyun.biz.products.dmanager;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfile;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.RegistrantProfileStatusList;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.domain.response.QueryRegistrantProfilesResult;

import java.util.ArrayList;
import java.util.List;

public class DomainTemplateWrapper {

    /**
     * Audited is used only for audit_success profiles; toAudit covers every other audit bucket.
     */
    public enum ItemType {
        Audited,
        toAudit
    }

    public RegistrantProfile entity;

    public ItemType type;

    /**
     * True for the first wrapper of its ItemType group in the list built by
     * getDomainTemplateWrapper.
     */
    public boolean isFirst;

    /**
     * True for the last wrapper of its ItemType group; one wrapper alone in its group has both
     * flags true.
     */
    public boolean isEnd;

    public DomainTemplateWrapper(RegistrantProfile registrantProfile, ItemType type2, boolean isFirst,
            boolean isEnd) {
        entity = registrantProfile;
        type = type2;
        this.isFirst = isFirst;
        this.isEnd = isEnd;
    }

    /**
     * Returns null when the result, its container or the profile list is null or empty, so callers
     * must check for null. Otherwise all six lists are non-null, though any of them may be empty.
     */
    public static RegistrantProfileStatusList classify(final QueryRegistrantProfilesResult rps) {
        if (rps == null || rps.RegistrantProfiles == null || rps.RegistrantProfiles.registrantProfile == null
                || rps.RegistrantProfiles.registrantProfile.size() == 0) {
            return null;
        }
        RegistrantProfileStatusList statusList = new RegistrantProfileStatusList();
        statusList.audit_auditing = new ArrayList<RegistrantProfile>();
        statusList.audit_success = new ArrayList<RegistrantProfile>();
        statusList.audit_failure = new ArrayList<RegistrantProfile>();
        statusList.audit_no_audit = new ArrayList<RegistrantProfile>();
        statusList.audit_unknow = new ArrayList<RegistrantProfile>();
        statusList.email_valid = new ArrayList<RegistrantProfile>();
        for (RegistrantProfile item : rps.RegistrantProfiles.registrantProfile) {
            // Success is tested first, then fail, auditing and no-audit, and anything left goes to
            // audit_unknow. So each profile lands in exactly one audit bucket, even if it matches
            // more than one check.
            if (item.isStatusSuccess()) {
                statusList.audit_success.add(item);
            } else {
                if (item.isStatusFail()) {
                    statusList.audit_failure.add(item);
                } else if (item.isStatusAuditing()) {
                    statusList.audit_auditing.add(item);
                } else if (item.isStatusNoAudit()) {
                    statusList.audit_no_audit.add(item);
                } else {
                    statusList.audit_unknow.add(item);
                }
            }
            // Email verification is checked separately from audit status, so a profile can be in
            // email_valid and in one audit bucket at once.
            if (item.emailVerificationStatus == 1) {
                statusList.email_valid.add(item);
            }
        }
        return statusList;
    }

    /**
     * A null status list gives null. Any other input gives a non-null list, which is empty when
     * every bucket is null or empty.
     */
    public static List<DomainTemplateWrapper> getDomainTemplateWrapper(final RegistrantProfileStatusList statusList) {
        List<DomainTemplateWrapper> items = new ArrayList<DomainTemplateWrapper>();
        if (statusList == null) {
            return null;
        }

        if (statusList.audit_success != null && statusList.audit_success.size() > 0) {
            for (int i = 0; i < statusList.audit_success.size(); i++) {
                // With 3 success profiles, the (isFirst, isEnd) pairs come out as (true,false),
                // (false,false) and (false,true).
                items.add(new DomainTemplateWrapper(statusList.audit_success.get(i), ItemType.Audited, i == 0,
                        i == statusList.audit_success.size() - 1));
            }
        }

        // Totals all non-success buckets, with a null list counting as 0. The four loops below
        // need this total to spot the last toAudit item.
        int size = 0;

        size += statusList.audit_failure == null ? 0 : statusList.audit_failure.size();
        size += statusList.audit_auditing == null ? 0 : statusList.audit_auditing.size();
        size += statusList.audit_no_audit == null ? 0 : statusList.audit_no_audit.size();
        size += statusList.audit_unknow == null ? 0 : statusList.audit_unknow.size();

        if (size <= 0) {
            return items;
        }

        // count is shared by all four loops, so only the first toAudit item overall gets isFirst.
        // With 1 no-audit and 2 failure profiles, size is 3 and the flags are (true,false),
        // (false,false) and (false,true).
        int count = 0;

        // Output order within the toAudit group is no-audit, auditing, failure, then unknown. This
        // differs from the order classify tests statuses in.
        if (statusList.audit_no_audit != null && statusList.audit_no_audit.size() > 0) {
            for (int i = 0; i < statusList.audit_no_audit.size(); i++) {
                items.add(new DomainTemplateWrapper(statusList.audit_no_audit.get(i), ItemType.toAudit, count == 0,
                        count == size - 1));
                count++;
            }
        }

        if (statusList.audit_auditing != null && statusList.audit_auditing.size() > 0) {
            for (int i = 0; i < statusList.audit_auditing.size(); i++) {
                items.add(new DomainTemplateWrapper(statusList.audit_auditing.get(i), ItemType.toAudit, count == 0,
                        count == size - 1));
                count++;
            }
        }

        if (statusList.audit_failure != null && statusList.audit_failure.size() > 0) {
            for (int i = 0; i < statusList.audit_failure.size(); i++) {
                items.add(new DomainTemplateWrapper(statusList.audit_failure.get(i), ItemType.toAudit, count == 0,
                        count == size - 1));
                count++;
            }
        }

        if (statusList.audit_unknow != null && statusList.audit_unknow.size() > 0) {
            for (int i = 0; i < statusList.audit_unknow.size(); i++) {
                items.add(new DomainTemplateWrapper(statusList.audit_unknow.get(i), ItemType.toAudit, count == 0,
                        count == size - 1));
                count++;
            }
        }

        return items;
    }
}
