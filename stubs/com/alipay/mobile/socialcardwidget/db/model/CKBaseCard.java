// Stand-in for the card kit's cube card model: a card with its layout and extension.
package com.alipay.mobile.socialcardwidget.db.model;

public class CKBaseCard extends BaseCard {
    public String cardLayOut;
    public String ext;
}
