/*
 * Horizontal header view for a card. The constructor inflates the base header layout and looks up
 * the title, the subtitle and a "more" indicator. setMaterial then fills the texts from a
 * MaterialInfo. When the material has a non-empty targetURL, the indicator is shown and a click
 * anywhere on the header is passed to the CardHandler given through setHandler. The handler is
 * read at click time, so setHandler can be called before or after setMaterial.
 */
package com.alibaba.aliyun.cardkit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.handler.CardHandler;
import com.alibaba.aliyun.cardkit.model.MaterialInfo;
import com.alibaba.android.utils.app.Logger;

public class CardHeader extends LinearLayout {

    /**
     * 定义 Log 标记
     */
    private static final String TAG = "CardHeader";

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 自定义视图
     */
    private View mView;

    /**
     * 标题
     */
    private TextView title;

    /**
     * 副标题
     */
    private TextView subTitle;

    /**
     * 更多引导图标
     */
    private View more;

    /**
     * 处理器
     */
    private CardHandler mHandler;

    /**
     * 素材信息
     */
    private MaterialInfo mMaterial;

    public CardHeader(Context context) {
        this(context, null);
    }

    public CardHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here, so every construction path inflates
     * the layout. inflate attaches the layout to this view and returns this view, so lookups on
     * mView search the inflated children.
     */
    public CardHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mView = inflate(context, R.layout.card_header_base, this);
        setOrientation(LinearLayout.HORIZONTAL);
        title = (TextView) mView.findViewById(R.id.headerTitle);
        subTitle = (TextView) mView.findViewById(R.id.headerSubTitle);
        more = mView.findViewById(R.id.more);
    }

    /**
     * 设置处理器
     *
     * @param handler
     */
    public void setHandler(CardHandler handler) {
        mHandler = handler;
    }

    /**
     * 设置素材信息
     *
     * @param material
     */
    public void setMaterial(final MaterialInfo material) {
        // A null material only logs an error; the current texts and click state stay as they were.
        if (material == null) {
            Logger.error(TAG, "material is null!");
        } else {
            title.setText(material.title);
            subTitle.setText(material.subTitle);
            // With a null or empty targetURL, the indicator's visibility and any listener set by
            // an earlier call are left unchanged.
            if (!TextUtils.isEmpty(material.targetURL)) {
                more.setVisibility(VISIBLE);
                mView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mHandler != null) {
                            mHandler.onMoreClick(material);
                        }
                    }
                });
            }
        }
    }

    public void setMoreVisibility(int visibility) {
        if (more != null) {
            more.setVisibility(visibility);
        }
    }

    public void setSubTitleColor(int color) {
        if (subTitle != null) {
            subTitle.setTextColor(color);
        }
    }
}
