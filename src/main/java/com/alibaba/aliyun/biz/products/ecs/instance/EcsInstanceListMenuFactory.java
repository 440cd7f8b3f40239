/*
 * Packs a menu type and an item number into one long id and keeps a caller object per id in a
 * shared static map. It later turns an id back into a menu component, dropping the stored object
 * for that id.
 */
package com.alibaba.aliyun.biz.products.ecs.instance;

import com.alibaba.aliyun.biz.products.ecs.instance.list.EcsInstanceListMenuOne;

import java.util.HashMap;

/**
 * ECS实例列表扩展组件样式建造者
 *
 */
public class EcsInstanceListMenuFactory {

    public static final int MENU_ONE = 1;
    public static final int MENU_TWO = 2;
    public static final long MENUID_MASK = ~0xFFFFFFFFL;
    public static HashMap<Long, Object> params = new HashMap<>();

    /**
     * 创建组件样式
     */
    public static EcsInstanceListMenuInterface build(long menuId) {
        params.remove(menuId);
        int menuType = (int) ((menuId & MENUID_MASK) >> 32);
        switch (menuType) {
            case MENU_ONE:
                return new EcsInstanceListMenuOne();
            default:
                break;
        }
        return null;
    }

    public static long buildId(int menu, int item, Object params) {
        // The menu type fills the upper 32 bits and the item the lower bits. Menu 1 with item 5
        // gives 4294967301, and build recovers type 1 from it by masking and shifting right 32.
        long menuId = (((long) menu) << 32) + item;
        EcsInstanceListMenuFactory.params.put(menuId, params);
        return menuId;
    }

    public static Object getParam(int menuId) {
        Object obj = params.get((long) menuId);
        params.remove((long) menuId);
        return obj;
    }

}
