// Stand-in for the content service's card template bean.
package com.alipay.contentfusion.biz.export.rpc.vo;

public class AtomicTemplateVO {
    public String bizCode;
    public String templateId;
    public Long version;
    public String fileId;
    public String tplType;
}
