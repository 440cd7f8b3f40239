/*
 * Registers twelve screens of the "mine" group, from about and settings to recharge, voucher and
 * MineActivity, into the shared route map. All entries use priority -1 and one of three extras
 * values: Integer.MIN_VALUE; MIN_VALUE + 1 for consumption, recharge and voucher; or MIN_VALUE + 3
 * for security. Only the settings screen declares a parameter.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.aliyun.biz.home.mine.activity.KAboutActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KAccountManagerActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KConsoleSettingActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KFeeCenterActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KMyMessageSettingActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KPermissionActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KRechargeActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KSecurityActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KSecurityIntroducationActivity;
import com.alibaba.aliyun.biz.home.mine.activity.KSettingActivity;
import com.alibaba.aliyun.module.mine.voucher.VoucherActivity;
import com.alibaba.aliyun.module.mine.activity.MineActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/mine/about", RouteMeta.build(RouteType.ACTIVITY, KAboutActivity.class, "/mine/about", "mine", null, -1, Integer.MIN_VALUE));
    // The map key is "/mine/accountMgr" with a capital M, but the path inside the RouteMeta is
    // "/mine/accountmgr"; the two strings differ only in case.
    atlas.put("/mine/accountMgr", RouteMeta.build(RouteType.ACTIVITY, KAccountManagerActivity.class, "/mine/accountmgr", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/console", RouteMeta.build(RouteType.ACTIVITY, KConsoleSettingActivity.class, "/mine/console", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/consumption/monthly", RouteMeta.build(RouteType.ACTIVITY, KFeeCenterActivity.class, "/mine/consumption/monthly", "mine", null, -1, -2147483647));
    // As with accountMgr, the key keeps the capital S of messageSetting while the stored path is
    // lower case.
    atlas.put("/mine/messageSetting", RouteMeta.build(RouteType.ACTIVITY, KMyMessageSettingActivity.class, "/mine/messagesetting", "mine", null, -1, Integer.MIN_VALUE));
    atlas.put("/mine/permission", RouteMeta.build(RouteType.ACTIVITY, KPermissionActivity.class, "/mine/permission", "mine", null, -1, Integer.MIN_VALUE));
    // The recharge page's row, from its @Route (its callers build "/mine/recharge").
    atlas.put("/mine/recharge", RouteMeta.build(RouteType.ACTIVITY, KRechargeActivity.class, "/mine/recharge", "mine", null, -1, -2147483647));
    // -2147483645 equals Integer.MIN_VALUE + 3, so bits 0 and 1 are both set; this is the only
    // route of this group with bit 1 set.
    atlas.put("/mine/security", RouteMeta.build(RouteType.ACTIVITY, KSecurityActivity.class, "/mine/security", "mine", null, -1, -2147483645));
    atlas.put("/mine/security/introducation", RouteMeta.build(RouteType.ACTIVITY, KSecurityIntroducationActivity.class, "/mine/security/introducation", "mine", null, -1, Integer.MIN_VALUE));
    // autoExit is the group's one declared parameter, mapped to type code 0, a code that no other
    // route in these groups uses.
    atlas.put("/mine/settings", RouteMeta.build(RouteType.ACTIVITY, KSettingActivity.class, "/mine/settings", "mine", new HashMap<String, Integer>() {{put("autoExit", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/mine/voucher", RouteMeta.build(RouteType.ACTIVITY, VoucherActivity.class, "/mine/voucher", "mine", null, -1, -2147483647));
    // The older Me page's row, from its @Route (the older main screen's Mine tab builds "/mine/main").
    atlas.put("/mine/main", RouteMeta.build(RouteType.ACTIVITY, MineActivity.class, "/mine/main", "mine", null, -1, Integer.MIN_VALUE));
  }
}
