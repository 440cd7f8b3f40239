/*
 * Flattens a DomainTemplateVo's grouped templates into one display list. audit_success entries
 * come first and are tagged Audited; then come audit_no_submit, audit_submit, audit_failure and
 * audit_unknow entries, all tagged toAudit. isFirst and isEnd mark the first and last item of each
 * of these two sections, so a list can put a header on a section's first row.
 */
package com.alibaba.aliyun.biz.products.dshop;

import com.alibaba.aliyun.component.datasource.entity.products.domain.DomainTemplateEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dshop.DomainTemplateVo;

import java.util.ArrayList;
import java.util.List;

public final class DomainTemplateWrapper {
  /**
   * Section tag: Audited comes only from audit_success, and every other group maps to toAudit.
   */
  public enum ItemType{ Audited, toAudit}
  public DomainTemplateEntity entity;
  public ItemType type;
  public boolean isFirst = false;
  public boolean isEnd = false;

  public DomainTemplateWrapper(DomainTemplateEntity entity, ItemType type, boolean isFirst, boolean isEnd) {
    this.entity = entity;
    this.type = type;
    this.isFirst = isFirst;
    this.isEnd = isEnd;
  }

  /**
   * Returns null for a null input, and an empty list when every group is null or empty.
   */
  public static List<DomainTemplateWrapper> getDomainTemplateWrapper(DomainTemplateVo result) {
    List<DomainTemplateWrapper> ret = new ArrayList<DomainTemplateWrapper>();
    if(result == null) {
      ret = null;
    } else {
      if (result.audit_success != null && result.audit_success.size() > 0) {
        for (int i = 0; i < result.audit_success.size(); i++) {
          // Indices run within audit_success only. With three entries, item 0 is first and item 2
          // is end; a single entry is both.
          ret.add(new DomainTemplateWrapper(result.audit_success.get(i), ItemType.Audited, i == 0, i == result.audit_success.size() - 1));
        }
      }
      int i = 0;
      // Counts the non-audited items first so the last one can be flagged while looping. For
      // example, 2 no_submit and 1 failure give a total of 3, which flags no_submit[0] as first
      // and failure[0] as end.
      int total = (result.audit_failure == null? 0 : result.audit_failure.size()) + (result.audit_submit == null? 0 : result.audit_submit.size()) +
          (result.audit_no_submit == null ? 0 : result.audit_no_submit.size())+ (result.audit_unknow == null ?  0 : result.audit_unknow.size());
      if(total > 0) {
        // running index across all non-audited groups, so first/end mark the whole section
        int k = 0;
        if (result.audit_no_submit != null && result.audit_no_submit.size() > 0) {
          for (i = 0; i < result.audit_no_submit.size(); i++, k++) {
            ret.add(new DomainTemplateWrapper(result.audit_no_submit.get(i), ItemType.toAudit, k == 0, k == total - 1));
          }
        }
        if (result.audit_submit != null && result.audit_submit.size() > 0) {
          for (i = 0; i < result.audit_submit.size(); i++, k++) {
            ret.add(new DomainTemplateWrapper(result.audit_submit.get(i), ItemType.toAudit, k == 0, k == total - 1));
          }
        }
        if (result.audit_failure != null && result.audit_failure.size() > 0) {
          for (i = 0; i < result.audit_failure.size(); i++, k++) {
            ret.add(new DomainTemplateWrapper(result.audit_failure.get(i), ItemType.toAudit, k == 0, k == total - 1));
          }
        }
        if (result.audit_unknow != null && result.audit_unknow.size() > 0) {
          for (i = 0; i < result.audit_unknow.size(); i++, k++) {
            ret.add(new DomainTemplateWrapper(result.audit_unknow.get(i), ItemType.toAudit, k == 0, k == total - 1));
          }
        }
      }

    }
    return ret;
	}
}
