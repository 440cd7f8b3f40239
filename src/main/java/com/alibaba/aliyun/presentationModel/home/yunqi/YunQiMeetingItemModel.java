/*
 * Holds the display state for one meeting list item. updateData copies fields from a
 * YunQiMeetingBaseEntity, turning the topic HTML into styled text and the cover string into a Uri.
 * The getters then derive view values on demand, building the sign-up badge's rounded coloured
 * background and its optionally coloured text. Getters return what the most recent updateData
 * stored.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.home.yunqi.YunQiMeetingBaseEntity;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.Arrays;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class YunQiMeetingItemModel implements ItemPresentationModel<YunQiMeetingBaseEntity> {

    private Uri mCover;
    private CharSequence mTopic;
    private boolean mTipsEnabled;//false不可点击
    private String mSignUpTips; // 格式: "文字&颜色" 或纯文字
    /**
     * Passed to Color.parseColor, for example "#FF6600". A null or unparsable value makes
     * getSignUpBg use the drawable resource instead.
     */
    private String mSignUpBgColor;
    private boolean mSignUpVis;
    private String mTime;
    private String mPlace;
    private String mId;

    @Override
    public void updateData(YunQiMeetingBaseEntity entity, ItemContext itemContext) {
        mId = entity.id;
        // Parsed on every call, even when no item view exists.
        mTopic = Html.fromHtml(entity.topic);
        View contentView = itemContext.getItemView();
        // The remaining fields are only refreshed when an item view is present. With a null view
        // they keep their previous values.
        if (null != contentView) {
            // A null or empty cover clears mCover, so the item does not keep the previous URI.
            if (!TextUtils.isEmpty(entity.cover)) {
                mCover = Uri.parse(entity.cover);
            } else {
                mCover = null;
            }

            mTime = entity.time;
            mPlace = entity.place;

            // A null or empty status hides the badge. The tips, enabled flag and colour are then
            // left as they were.
            if (TextUtils.isEmpty(entity.status)) {
                mSignUpVis = false;
            } else {
                mSignUpVis = true;
                //状态为"4"时不可点击
                mTipsEnabled = !TextUtils.equals("4", entity.status);
                // This may hold a "text&colour" pair, which getSignUpTips splits.
                mSignUpTips = entity.statusDesc;
                mSignUpBgColor = entity.statusBgColor;
            }
        }
    }

    public Uri getCover() {
        return mCover;
    }

    public Drawable getCoverBg() {
        return null;
    }


    /**
     * Builds a new drawable on every call, filled with mSignUpBgColor.
     */
    public Drawable getSignUpBg() {
        Drawable drawable;
        try {
            // Any failure in this block, such as a null or malformed colour string, goes to the
            // catch and uses the fallback.
            int color = Color.parseColor(mSignUpBgColor);
            int radius = UiKitUtils.dp2px(AppContext.getInstance(), 2.0f);
            // RoundRectShape takes eight radii, an x and a y value for each corner. Filling all
            // eight with the same value rounds every corner equally.
            float[] radii = new float[8];
            Arrays.fill(radii, radius);
            // Null inset and null inner radii give a solid shape rather than a ring.
            RoundRectShape roundRectShape = new RoundRectShape(radii, null,
                    null);
            drawable = new ShapeDrawable(roundRectShape);
            ((ShapeDrawable) drawable).getPaint().setColor(color);
            ((ShapeDrawable) drawable).getPaint().setStyle(Paint.Style.FILL);
        } catch (Exception e) {
            // The fallback background is used whenever the colour cannot be parsed.
            drawable = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.button_sign_up);
        }
        return drawable;
    }

    public boolean getTipsEnabled() {
        return mTipsEnabled;
    }

    public CharSequence getSignUpTips() {
        CharSequence result;
        // Null or empty tips yield null, so the bound view shows no text.
        if (TextUtils.isEmpty(mSignUpTips)) {
            result = null;
        } else {
            // Exactly one "&" colours the text with the second part, e.g. "Full&#999999" shows
            // "Full" in #999999. No "&", or more than one, shows the raw string unchanged.
            String[] returnValue = mSignUpTips.split("&");
            // A trailing "&" is dropped by split. For example, "Full&" gives one part and is shown
            // raw, while "&#999999" gives two parts and shows empty coloured text.
            if (returnValue.length == 2) {
                result = Html.fromHtml("<font color=\"" + returnValue[1] + "\">" + returnValue[0]);
            } else {
                result = mSignUpTips;
            }
        }
        return result;
    }

    public boolean getSignUpVis() {
        return mSignUpVis;
    }

    public String getTime() {
        return mTime;
    }

    public String getPlace() {
        return mPlace;
    }

    public CharSequence getTopic() {
        return mTopic;
    }

}
