// Stand-in for the card kit's card model: its id and template data.
package com.alipay.mobile.socialcardwidget.db.model;

public class BaseCard {
    public String cardId;
    public String templateData;
}
