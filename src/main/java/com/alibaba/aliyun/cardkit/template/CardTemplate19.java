/*
 * Renders a card in one of two styles, chosen by the style field of the first material in location
 * 0. Style "1" shows a top title, an action button, a background image loaded into the scroll
 * container, and compact items. Style "2" shows larger items, each with its own image, top title
 * and action button. Items in both styles come from location 1 and forward their clicks to
 * mHandler.onItemClick, while refreshHeaderUI uses the same first material for the header.
 * bindView must run first, because both refresh methods use the views it looks up.
 */
package com.alibaba.aliyun.cardkit.template;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.base.CardTemplate;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.aliyun.cardkit.view.CardHeader;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.widget.CutCornerBgTextView;
import com.alibaba.aliyun.widget.LinearGradientBgImageView;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PhenixEvent;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class CardTemplate19 extends CardTemplate {

    CardHeader mHeader;

    TextView mSingleTopTitle;
    CutCornerBgTextView mSingleBottomActionButton;
    LinearLayout mSingleItemContainer;
    LinearLayout mMultiItemContainer;
    View mScrollContainer;

    @Override
    public void bindView() {
        mHeader = (CardHeader) mView.findViewById(R.id.header);

        mSingleTopTitle = (TextView) mView.findViewById(R.id.single_top_title);
        mSingleBottomActionButton = (CutCornerBgTextView) mView.findViewById(R.id.single_bottom_action_button);
        mSingleItemContainer = (LinearLayout) mView.findViewById(R.id.single_item_container);
        mMultiItemContainer = (LinearLayout) mView.findViewById(R.id.multi_item_container);
        mScrollContainer = mView.findViewById(R.id.scroll_container);
    }

    /**
     * No adapter is needed, because items are inflated and added directly in refreshDataUI.
     */
    @Override
    public void createAdapter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.card19_template;
    }

    @Override
    public boolean needHeader() {
        return true;
    }

    @Override
    public void refreshHeaderUI() {
        // The header's more control is hidden even when there is no header material to show.
        mHeader.setMoreVisibility(View.GONE);
        if (CollectionUtils.isNotEmpty(mLocationList) && mLocationList.get(0) != null && CollectionUtils.isNotEmpty(mLocationList.get(0).materials) && mLocationList.get(0).materials.get(0) != null) {
            MaterialInfo headerInfo = mLocationList.get(0).materials.get(0);
            mHeader.setMaterial(headerInfo);
        }
    }

    @Override
    public void refreshDataUI() {
        // Each check guards a later get(0), so an empty list, a null location, or an empty or null
        // first material leaves the card unchanged. Any style other than "1" or "2", compared
        // ignoring case, also changes nothing.
        if (CollectionUtils.isNotEmpty(mLocationList) && mLocationList.get(0) != null && CollectionUtils.isNotEmpty(mLocationList.get(0).materials) && mLocationList.get(0).materials.get(0) != null) {
            String style = mLocationList.get(0).materials.get(0).style;
            // In style "1" the multi container is hidden, and the single-style title, button and
            // item row are used.
            if ("1".equalsIgnoreCase(style)) {
                mSingleBottomActionButton.setVisibility(View.VISIBLE);
                mSingleTopTitle.setVisibility(View.VISIBLE);
                mMultiItemContainer.setVisibility(View.GONE);
                // Reads the second location only when the list has one.
                if (mLocationList.size() > 1 && mLocationList.get(1) != null) {
                    List<MaterialInfo> materials = mLocationList.get(1).materials;
                    if (CollectionUtils.isNotEmpty(materials)) {
                        // The first material supplies the top title, the button text, the button
                        // background colour and the background image, and it also appears as the
                        // first item in the row below.
                        MaterialInfo topMaterialInfo = materials.get(0);
                        mSingleTopTitle.setText(topMaterialInfo.topTitle);
                        mSingleBottomActionButton.setText(topMaterialInfo.actionText);
                        mSingleBottomActionButton.setBackgroundColorStr(topMaterialInfo.actionBg);
                        //加载加载背景图
                        PhenixCreator loadBgImage = Phenix.instance().load(topMaterialInfo.imgURL).notSharedDrawable(true).addLoaderExtra("bundle_biz_code", "70").addLoaderExtra("needCookies","true");
                        // The drawable is set on the scroll container when the success listener
                        // fires; a failure is only logged, which leaves the background unchanged.
                        loadBgImage.succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(final SuccPhenixEvent event) {
                                mScrollContainer.setBackgroundDrawable(event.getDrawable());
                                return false;
                            }
                        });
                        loadBgImage.failListener(new IPhenixListener<FailPhenixEvent>() {
                            @Override
                            public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                                Log.e("CardTempate19", "failed : " + failPhenixEvent.toString());
                                return false;
                            }
                        });
                        // Both listeners are registered on the creator before fetch starts the
                        // load, so they are in place for its result.
                        loadBgImage.fetch();

                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        mSingleItemContainer.setVisibility(View.VISIBLE);
                        for (final MaterialInfo info : materials) {
                            View view = inflater.inflate(R.layout.card19_style_single_item, mSingleItemContainer, false);
                            ViewHolder holder = new ViewHolder(view);

                            // Each single-style item is 190dp by 81dp with an 8dp left margin; the
                            // last item gets a 10dp right margin instead of 4dp, which pads the
                            // end of the row.
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
                            layoutParams.height = UiKitUtils.dp2px(mContext, 81);
                            layoutParams.width = UiKitUtils.dp2px(mContext, 190);
                            layoutParams.leftMargin = UiKitUtils.dp2px(mContext, 8);
                            if (materials.indexOf(info) != materials.size() - 1) {
                                layoutParams.rightMargin = UiKitUtils.dp2px(mContext, 4);
                            } else {
                                layoutParams.rightMargin = UiKitUtils.dp2px(mContext, 10);
                            }
                            view.setLayoutParams(layoutParams);

                            holder.title.setText(info.title);
                            holder.subTitle.setText(info.subTitle);
                            // Any exception thrown while applying info.bg is printed, and the item
                            // is still added without that background colour.
                            try {
                                holder.bgImageView.setOriginBackgroundColor(info.bg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHandler.onItemClick(info);
                                }
                            });

                            mSingleItemContainer.addView(view);
                        }
                    }
                }
            } else if ("2".equalsIgnoreCase(style)) {
                // In style "2" the single-style views are hidden, and each material becomes a
                // 226dp by 105dp item with a 4dp right margin.
                mSingleBottomActionButton.setVisibility(View.GONE);
                mSingleTopTitle.setVisibility(View.GONE);
                mSingleItemContainer.setVisibility(View.GONE);
                if (mLocationList.size() > 1 && mLocationList.get(1) != null) {
                    List<MaterialInfo> materials = mLocationList.get(1).materials;
                    if (CollectionUtils.isNotEmpty(materials)) {
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        mMultiItemContainer.setVisibility(View.VISIBLE);
                        for (final MaterialInfo info : materials) {
                            View containerView = inflater.inflate(R.layout.card19_style_multi_item, mMultiItemContainer, false);
                            ViewHolder holder = new ViewHolder(containerView);

                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)containerView.getLayoutParams();
                            layoutParams.height = UiKitUtils.dp2px(mContext, 105);
                            layoutParams.width = UiKitUtils.dp2px(mContext, 226);
                            layoutParams.rightMargin = UiKitUtils.dp2px(mContext, 4);
                            containerView.setLayoutParams(layoutParams);

                            holder.title.setText(info.title);
                            holder.subTitle.setText(info.subTitle);
                            holder.topTile.setText(info.topTitle);
                            // The button keeps its layout defaults unless actionText is non-empty,
                            // and its background colour is applied only when actionBg is also
                            // non-empty.
                            if (!TextUtils.isEmpty(info.actionText)) {
                                holder.actionButton.setText(info.actionText);
                                if (!TextUtils.isEmpty(info.actionBg)) {
                                    holder.actionButton.setBackgroundColorStr(info.actionBg);
                                }
                            }
                            holder.aliyunImageView.setImageUrl(info.imgURL);

                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHandler.onItemClick(info);
                                }
                            });

                            mMultiItemContainer.addView(containerView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up every view that either item layout might contain; each style reads only the fields
     * its own layout provides. Style "1" reads bgImageView, and style "2" reads aliyunImageView,
     * topTile and actionButton.
     */
    static final class ViewHolder {
        public View itemView;
        public AliyunImageView aliyunImageView;
        public LinearGradientBgImageView bgImageView;
        public TextView title;
        public TextView subTitle;
        public TextView topTile;
        public CutCornerBgTextView actionButton;

        public ViewHolder(View v) {
            itemView = v;
            aliyunImageView = (AliyunImageView) v.findViewById(R.id.aliyun_image);
            bgImageView = (LinearGradientBgImageView) v.findViewById(R.id.bg_image);
            title = (TextView) v.findViewById(R.id.title);
            subTitle = (TextView) v.findViewById(R.id.sub_title);
            topTile = (TextView) v.findViewById(R.id.top_title);
            actionButton = (CutCornerBgTextView) v.findViewById(R.id.action_button);
        }
    }
}
