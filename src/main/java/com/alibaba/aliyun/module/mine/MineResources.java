/*
 * Copies the module's R values into four nested holders, one per resource kind (view ids, strings,
 * drawables, layouts), so callers name each resource through its kind's class, as in
 * IdResources.month, rather than through R.
 */
package com.alibaba.aliyun.module.mine;

/** The resources the monthly consumption screen and its adapter name, by kind. */
public final class MineResources {
    /**
     * Each field takes its value from R when this class is first loaded, so renaming or removing a
     * resource means changing its field here as well.
     */
    public static final class IdResources {
        public static final int common_header = R.id.common_header;
        public static final int month = R.id.month;
        public static final int monthly_consumption = R.id.monthly_consumption;
        public static final int itemName = R.id.itemName;
        public static final int monthConsumption = R.id.monthConsumption;
        public static final int owedMoney = R.id.owedMoney;
    }

    public static final class StringResources {
        public static final int month_consumption = R.string.month_consumption;
        public static final int rmb = R.string.rmb;
        public static final int owed = R.string.owed;
    }

    public static final class DrawableResources {
        public static final int menu_icon = R.drawable.menu_icon;
    }

    public static final class LayoutResources {
        public static final int monthly_consumption = R.layout.monthly_consumption;
        public static final int item_account_bill = R.layout.item_account_bill;
        public static final int item_account_bill_head = R.layout.item_account_bill_head;
    }
}
