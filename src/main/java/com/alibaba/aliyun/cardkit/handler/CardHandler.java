/*
 * Handles card clicks. Each click navigates to the material's targetURL with its title, then makes
 * up to two tracking counts. The first uses the "seagull" tag and needs a traceId and a CardInfo
 * set through setCardInfo. The second needs traceVer and tracePath to be non-empty. onItemClick
 * and onMoreClick run the same steps.
 */
package com.alibaba.aliyun.cardkit.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.aliyun.cardkit.model.CardInfo;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.utils.app.TrackUtils;

/**
 * Handler for card to deal with all callbacks
 */
public final class CardHandler {

    private Context ctx;
    /**
     * Null until setCardInfo is called. While null, the traceId count is skipped.
     */
    private CardInfo mCardInfo;

    public CardHandler(Context ctx) {
        this.ctx = ctx;
    }

    public final void setCardInfo(CardInfo cardInfo) {
        mCardInfo = cardInfo;
    }

    /**
     * Handle card item click event
     *
     * @param data
     */
    public final void onItemClick(MaterialInfo data) {
        if (data != null) {

            RouterHelper.commonNavigator(ctx, data.targetURL, data.title);

            // card traceId
            if (!TextUtils.isEmpty(data.traceId) && null != mCardInfo) {
                // The event name joins the card id and traceId. For example, cardId 12 and traceId
                // "abc" give "AppHome_12_abc".
                TrackUtils.count("seagull",
                        String.format("AppHome_%1$s_%2$s", Integer.valueOf(mCardInfo.cardId), data.traceId));
            }

            // Independent of the count above. Both fields must be non-empty, and they are passed
            // as the tag and the event.
            if (!TextUtils.isEmpty(data.traceVer) && !TextUtils.isEmpty(data.tracePath)) {
                TrackUtils.count(data.traceVer, data.tracePath);
            }
        }
    }

    /**
     * Handle card 'more' button click event
     *
     * @param data
     */
    public final void onMoreClick(MaterialInfo data) {
        if (data != null) {
            RouterHelper.commonNavigator(ctx, data.targetURL, data.title);

            // card traceId
            if (!TextUtils.isEmpty(data.traceId) && null != mCardInfo) {
                TrackUtils.count("seagull",
                        String.format("AppHome_%1$s_%2$s", Integer.valueOf(mCardInfo.cardId), data.traceId));
            }


            if (!TextUtils.isEmpty(data.traceVer) && !TextUtils.isEmpty(data.tracePath)) {
                TrackUtils.count(data.traceVer, data.tracePath);
            }
        }
    }

}
