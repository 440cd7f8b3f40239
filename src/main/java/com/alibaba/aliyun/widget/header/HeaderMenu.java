/*
 * Defines the two header tabs, each holding an integer that the header fragment sets as its tab
 * view's id, and maps a view id back to its tab.
 */
package com.alibaba.aliyun.widget.header;

public enum HeaderMenu {
    MY_FOLLOW(0x11011), MY_LIST(0x11012);

    public Integer id;

    private HeaderMenu(Integer id) {
        this.id = id;
    }

    /**
     * 根据VIEW的id来取对应的menu类型(即HeaderMenu里的一项)
     *
     * @param id
     * @return
     */
    public static HeaderMenu getMenuCategoryById(int id) {
        for (HeaderMenu menuCategory : HeaderMenu.values()) {
            // The boxed id is unboxed against the int argument, so values are compared, not object
            // references.
            if (menuCategory.id == id) {
                return menuCategory;
            }
        }
        // An id that matches no tab, such as one from another view, gives null.
        return null;
    }

    /**
     * Returns the constant names in declaration order, here {"MY_FOLLOW", "MY_LIST"}.
     */
    public static String[] toStringArray() {
        String[] orderBys = new String[HeaderMenu.values().length];
        for (int i = 0; i < HeaderMenu.values().length; i++) {
            orderBys[i] = HeaderMenu.values()[i].toString();
        }
        return orderBys;
    }

    public int getId() {
        return id;
    }
}
