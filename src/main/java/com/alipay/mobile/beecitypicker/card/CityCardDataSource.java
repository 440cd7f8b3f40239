package com.alipay.mobile.beecitypicker.card;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alipay.mobile.socialcardwidget.cube.CKTemplateProcessor;
import com.alipay.mobile.socialcardwidget.db.model.BaseCard;

import java.util.ArrayList;
import java.util.List;

/** The city cards and their views: one vertical list, a view per card the card kit renders. */
class CityCardDataSource {
    private final Context context;
    private final List<BaseCard> cards = new ArrayList<>();
    private LinearLayout cardView;
    private boolean destroyed;

    CityCardDataSource(Context context) {
        this.context = context;
    }

    synchronized void setCards(List<BaseCard> list) {
        cards.clear();
        if (list != null) {
            cards.addAll(list);
        }
    }

    /** The card list, made on the first call and filled with the cards' views. */
    synchronized LinearLayout getOrBindCardView() {
        if (destroyed) {
            return null;
        }
        if (cardView == null) {
            cardView = new LinearLayout(context);
            cardView.setOrientation(LinearLayout.VERTICAL);
            bind();
        }
        return cardView;
    }

    synchronized LinearLayout getCardView() {
        return cardView;
    }

    /** Binds the cards again (after fresher data). */
    synchronized void refreshCards() {
        if (cardView != null) {
            cardView.removeAllViews();
            bind();
        }
    }

    private void bind() {
        for (BaseCard card : cards) {
            View view = CKTemplateProcessor.createView(context, card);
            if (view != null) {
                cardView.addView(view);
            }
        }
    }

    synchronized void destroy() {
        destroyed = true;
        cards.clear();
        if (cardView != null) {
            cardView.removeAllViews();
        }
    }
}
