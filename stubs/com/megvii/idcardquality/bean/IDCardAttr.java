// Stand-in for the ID-card quality SDK's card attributes (com.megvii.idcardquality.bean.IDCardAttr): the side seen.
package com.megvii.idcardquality.bean;

public class IDCardAttr {
    public enum IDCardSide {
        IDCARD_SIDE_FRONT, IDCARD_SIDE_BACK
    }

    public IDCardSide side;
}
