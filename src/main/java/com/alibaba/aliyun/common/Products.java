/*
 * Lists fourteen products, each pairing a name with a numeric id. getIds collects the ids in
 * declaration order, and getName(int) searches linearly back to a name, returning null when
 * nothing matches. The setters change fields on the shared enum constants, so any change shows in
 * every later lookup through getIds or getName.
 */
package com.alibaba.aliyun.common;

import java.util.ArrayList;
import java.util.List;

public enum Products {
    ECS("ECS", 1),
    AEGIS("AEGIS", 13),
    RDS("RDS", 4),
    OSS("OSS", 2),
    SLB("SLB", 5),
    CDN("CDN", 7),
    DOMAIN("DOMAIN", 10),
    DNS("DNS", 8),
    VH("VH", 12),
    OCS("OCS", 6),
    BEIAN("BEIAN", 14),
    PROPHET("PROPHET", 15),
    SAS("SAS", 29),
    DMS("DMS", 31);

    private String name;
    private int id;

    Products(String name, int id) {
        this.id = id;
        this.name = name;
    }

    /**
     * Builds a new list on each call, in declaration order rather than by id: ECS (1) first, then
     * AEGIS (13), RDS (4).
     */
    public static List<Integer> getIds() {
        List<Integer> ids = new ArrayList<>();
        for (Products value : values()) {
            ids.add(value.getId());
        }

        return ids;
    }

    /**
     * Returns the first constant whose current id matches; getName(3) returns null because no
     * constant has id 3.
     */
    public static String getName(int id) {
        for (Products value : values()) {
            if (value.getId() == id) {
                return value.name;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getIdStr() {
        return String.valueOf(id);
    }

    /**
     * Changes the id of the single shared constant and returns it for chaining; a duplicate id
     * makes getName return only the earlier constant's name.
     */
    public Products setId(int id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Products setName(String name) {
        this.name = name;
        return this;
    }
}
