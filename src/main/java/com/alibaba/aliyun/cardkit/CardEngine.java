/*
 * Maps a card's numeric template id to a newly created CardTemplate object. CardManager calls
 * getCardTemplate once for each card it lays out. Ids of zero or less throw
 * IllegalArgumentException. A positive id without a case is logged and returns null, and callers
 * must check for that.
 */
package com.alibaba.aliyun.cardkit;

import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.template.CardTemplate1;
import com.alibaba.aliyun.cardkit.template.CardTemplate10;
import com.alibaba.aliyun.cardkit.template.CardTemplate11;
import com.alibaba.aliyun.cardkit.template.CardTemplate12;
import com.alibaba.aliyun.cardkit.template.CardTemplate16;
import com.alibaba.aliyun.cardkit.template.CardTemplate18;
import com.alibaba.aliyun.cardkit.template.CardTemplate19;
import com.alibaba.aliyun.cardkit.template.CardTemplate2;
import com.alibaba.aliyun.cardkit.template.CardTemplate20;
import com.alibaba.aliyun.cardkit.template.CardTemplate21;
import com.alibaba.aliyun.cardkit.template.CardTemplate3;
import com.alibaba.aliyun.cardkit.template.CardTemplate4;
import com.alibaba.aliyun.cardkit.template.CardTemplate5;
import com.alibaba.aliyun.cardkit.template.CardTemplate6;
import com.alibaba.aliyun.cardkit.template.CardTemplate7;
import com.alibaba.aliyun.cardkit.template.CardTemplate8;
import com.alibaba.aliyun.cardkit.template.CardTemplate9;
import com.alibaba.android.utils.app.Logger;

/**
 * 底层逻辑，分发到具体的类型。
 */
public final class CardEngine {
    /**
     * The ids that getCardTemplate knows. The numbers 13, 14, 15 and 17 are not defined, so cards
     * with those ids go to the default case.
     */
    public interface CardType {
        int TYPE_1 = 1;
        int TYPE_2 = 2;
        int TYPE_3 = 3;
        int TYPE_4 = 4;
        int TYPE_5 = 5;
        int TYPE_6 = 6;
        int TYPE_7 = 7;
        int TYPE_8 = 8;
        int TYPE_9 = 9;
        int TYPE_10 = 10;
        int TYPE_11 = 11;
        int TYPE_12 = 12;
        int TYPE_16 = 16;
        int TYPE_18 = 18;
        int TYPE_19 = 19;
        int TYPE_20 = 20;
        int TYPE_21 = 21;
    }

    public static CardTemplate getCardTemplate(int templateId) throws IllegalArgumentException {
        // Examples: id 0 throws here, id 7 returns a new CardTemplate7, and id 13 is logged and
        // returns null.
        if (templateId <= 0) {
            throw new IllegalArgumentException("Card Type must from index 1!");
        }

        CardTemplate mTemplate;
        // Each call builds a new instance, so every card gets its own template object and none is
        // shared.
        switch (templateId) {
            case CardType.TYPE_1:
                mTemplate = new CardTemplate1();
                break;
            case CardType.TYPE_2:
                mTemplate = new CardTemplate2();
                break;
            case CardType.TYPE_3:
                mTemplate = new CardTemplate3();
                break;
            case CardType.TYPE_4:
                mTemplate = new CardTemplate4();
                break;
            case CardType.TYPE_5:
                mTemplate = new CardTemplate5();
                break;
            case CardType.TYPE_6:
                mTemplate = new CardTemplate6();
                break;
            case CardType.TYPE_7:
                mTemplate = new CardTemplate7();
                break;
            case CardType.TYPE_8:
                mTemplate = new CardTemplate8();
                break;
            case CardType.TYPE_9:
                mTemplate = new CardTemplate9();
                break;
            case CardType.TYPE_10:
                mTemplate = new CardTemplate10();
                break;
            case CardType.TYPE_11:
                mTemplate = new CardTemplate11();
                break;
            case CardType.TYPE_12:
                mTemplate = new CardTemplate12();
                break;
            case CardType.TYPE_16:
                mTemplate = new CardTemplate16();
                break;
            case CardType.TYPE_18:
                mTemplate = new CardTemplate18();
                break;
            case CardType.TYPE_19:
                mTemplate = new CardTemplate19();
                break;
            case CardType.TYPE_20:
                mTemplate = new CardTemplate20();
                break;
            case CardType.TYPE_21:
                mTemplate = new CardTemplate21();
                break;
            default:
                // Returning null rather than throwing lets CardManager skip the card and keep
                // going through the list.
                mTemplate = null;
                Logger.error("CardEngine", "Unknow CardType: " + templateId);
                break;
        }
        return mTemplate;
    }
}
