// Stand-in for the card kit's template processor (downloads and prepares the cube templates of the
// cards and renders them): no template engine here, so no card gets a template or a view.
package com.alipay.mobile.socialcardwidget.cube;

import com.alipay.mobile.socialcardwidget.db.model.BaseCard;

import java.util.List;

public final class CKTemplateProcessor {
    private CKTemplateProcessor() {
    }

    public static void processTemplateRes(List<BaseCard> cards, List templates, CKProcessOptions options) {
    }

    /** The view of a card rendered from its prepared template; none without the template engine. */
    public static android.view.View createView(android.content.Context context, BaseCard card) {
        return null;
    }
}
