/*
 * Holds the product identifiers that the request classes return from product().
 */
package com.alibaba.aliyun.ram.oneconsoleAPI;

public class APIConst {
    public static final String PRODUCT_NAME = "ram";
    public static final String PRODUCT_PC_NAME = "catalog";//pc上ram称为catalog
}
