/*
 * Live-entry variant of the recommend row: the title gets a leading live icon drawn over a
 * placeholder space, and the read count gets a unit suffix.
 */
package com.alibaba.aliyun.presentationModel.home.yunqi;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.aliyun.widget.AlignImageSpan;

public class RecommendItemLiveModel extends RecommendItemBaseModel {
    public RecommendItemLiveModel(YunQiRecommendModel parentModel) {
        super(parentModel);
    }

    @Override
    public CharSequence getTitle() {
        Drawable live = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.ic_video_live);
        // Drawables start with empty bounds; setting them to the intrinsic size gives the icon a
        // visible size inside the span.
        live.setBounds(0, 0, live.getIntrinsicWidth(), live.getIntrinsicHeight());
        AlignImageSpan imageSpan = new AlignImageSpan(live);
        // The leading space is the placeholder at index 0 that the span covers. For example, title
        // "Demo" becomes " Demo", with the icon drawn over the space.
        SpannableString spannableString = new SpannableString(" " + mEntity.title);
        spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public String getReadDesc() {
        // For example, a viewCount of 35 gives "35 人".
        return Integer.toString(mEntity.viewCount) + " 人";
    }
}
