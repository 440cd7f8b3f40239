/*
 * Renders a list of CardInfo into the LinearLayout it was given. assembleAll walks the list, gets
 * a template for each card from CardEngine, fills it and appends its view along with spacer views.
 * It only appends, so callers clear the container first, as the activity does with removeAllViews.
 * setDataList stores the given list itself, so call it before assembleAll.
 */
package com.alibaba.aliyun.cardkit;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.CardInfo;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片处理
 * <p>
 * CardManager创建在上层。
 */
public final class CardManager {
    private Activity mActivity;
    private LinearLayout mContainer;
    /**
     * Starts empty, so calling assembleAll before setDataList adds nothing.
     */
    private List<CardInfo> mCardList = new ArrayList<>(0);

    public CardManager(Activity activity, LinearLayout parent) {
        this.mActivity = activity;
        this.mContainer = parent;
    }

    public final void setDataList(List<CardInfo> dataList) {
        this.mCardList = dataList;
    }

    public final List<CardInfo> getDataList() {
        return this.mCardList;
    }


    /**
     * 根据CardList遍历装载卡片。
     */
    public final void assembleAll() {
        final int cardSize = mCardList.size();
        for (int index = 0; index < cardSize; index++) {
            /**
             * 首张卡片不是21号模板时，顶部先填充一块48dp高的空白。
             * */
            if (index == 0 && mCardList.get(0).templateId != CardEngine.CardType.TYPE_21) {
                // A 48dp strip in color V2, added only before the first card.
                View paddingView = new View(mActivity);
                paddingView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.V2));
                mContainer.addView(paddingView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                48, mActivity.getResources().getDisplayMetrics())));
            }

            // A templateId of zero or less makes this throw out of assembleAll. Unknown positive
            // ids return null, and that card is skipped.
            CardTemplate template = CardEngine.getCardTemplate(mCardList.get(index).templateId);
            if (template != null) {
                // init runs before setData, and checkVisible is asked only after the data is set.
                // A card that reports itself invisible adds no view and no divider.
                template.init(mActivity, index);
                template.setData(mCardList.get(index));
                if (template.checkVisible()) {
                    mContainer.addView(template.getView());
                    //卡片1作为头部控件，没有padding
                    if (mCardList.get(index).templateId != CardEngine.CardType.TYPE_1){
                        // A 12dp divider follows each visible card except type 1 and the last
                        // position in the list. Example: for templates [1, 5, 7], card 1 gets no
                        // divider, card 5 gets one, and card 7 gets none because it is last.
                        if (index != cardSize - 1){
                            View divider = new View(mActivity);
                            divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiKitUtils.dp2px(mActivity, 12)));
                            divider.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.body_background));
                            mContainer.addView(divider);
                        }
                    }
                }
            }
        }
    }

    public final ViewGroup getContainer() {
        return this.mContainer;
    }
}
