/*
 * Enumerates search categories, each constant carrying a fixed string that getType returns; every
 * string differs from its constant's name, so code that sends a category should use getType rather
 * than name().
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.aliyun;

public enum SearchType {

    DOCUMENT("document"),
    ARTICLE("article"),
    CLOUD_MARKET("market"),
    FUNCTION("function"),
    RELATE_RECOMMAND("relate_recommand"),
    PRODUCTINFO("productInfo"),
    CARD("card"),
    RESOURCES("resources"),
    HELPDOCUMENTSUGGESS("helpDocumentSuggest"),
    YUNQIDOCUMENTSSUGGEST("yunQiDocumentsSuggest"),
    MOBILEWIDGETSUGGEST("mobileWidgetSuggest"),
    ALL("all");

    private String type;

    private SearchType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }


}
