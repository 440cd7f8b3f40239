/*
 * Builds the action-sheet entries for one domain row, each tagged with the id that
 * DomainMenuClickListener switches on. Delete (id 0, warning color) is added only for domains that
 * are not aliDomain, and change group (id 1) only when there is more than one group. The list
 * therefore holds zero, one or two items.
 */
package com.alibaba.aliyun.biz.products.dns;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.actionsheet.UIActionSheet;

import java.util.ArrayList;

class DomainMenuItems extends ArrayList<UIActionSheet.ActionSheetItem> {
    final DomainMoreClickListener parent;

    public DomainMenuItems(DomainMoreClickListener clickListener) {
        super();
        parent = clickListener;
        if (!parent.domainType.aliDomain) {
            add(new UIActionSheet.ActionSheetItem(DnsDomainListAdapter.getAdapterActivity(parent.adapter).getResources().getString(R.string.dns_dns_domain_menu_delete), UIActionSheet.COLOR_WRAN, 0));
        }

        if (DnsDomainListAdapter.getGroupCount(parent.adapter) > 1) {
            add(new UIActionSheet.ActionSheetItem(DnsDomainListAdapter.getAdapterActivity(parent.adapter).getResources().getString(R.string.dns_dns_domain_menu_change), UIActionSheet.COLOR_NORMAL, 1));
        }
    }
}
