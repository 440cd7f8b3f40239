// Stand-in for the card kit's card model factory: fills a card model with its id and template
// data, and builds template descriptions (kept as given; no template engine here).
package com.alipay.mobile.socialcardwidget.db.model;

public class CardModelFactory {
    private static final CardModelFactory INSTANCE = new CardModelFactory();

    public static CardModelFactory getInstance() {
        return INSTANCE;
    }

    public BaseCard inflateTargetCardModel(BaseCard card, Object source, Object extra, String cardId, String clientCardId,
                                           String templateData, String bizNo) {
        card.cardId = cardId;
        card.templateData = templateData;
        return card;
    }

    public static class CKCardInfoBuilder {
        private final java.util.Map<String, String> info = new java.util.HashMap<>();

        public CKCardInfoBuilder setBizCode(String v) { info.put("bizCode", v); return this; }
        public CKCardInfoBuilder setTemplateId(String v) { info.put("templateId", v); return this; }
        public CKCardInfoBuilder setRevision(String v) { info.put("revision", v); return this; }
        public CKCardInfoBuilder setFileId(String v) { info.put("fileId", v); return this; }
        public CKCardInfoBuilder setTplType(String v) { info.put("tplType", v); return this; }

        public java.util.Map<String, String> build() {
            return info;
        }
    }
}
