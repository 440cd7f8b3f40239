// Stand-in for the content service's card bean.
package com.alipay.contentfusion.biz.export.rpc.vo;

public class ContentCardVO {
    public String cardId;
    public String cardTemplateData;
    public String cardLayOut;
    public String ext;
}
