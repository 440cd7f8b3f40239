/*
 * Binds each PromotionEntity in the adapter's list to one row showing the used account, a
 * payback-date line, the expected amount and an avatar. getView inflates a row only when no
 * recycled view is given, and caches its four child views in a RecommendViewHolder stored as the
 * row's tag, so recycled rows skip the findViewById lookups. Row backgrounds alternate by
 * position. The expected time is parsed and re-formatted with one shared yyyy-MM-dd formatter, and
 * text that fails to parse leaves the date line blank.
 */
package com.alibaba.aliyun.biz.promotion.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.PhenixImageView;
import com.alibaba.android.utils.image.ImageUrlStrategy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 推荐好友明细列表
 */
public class RecommendListAdapter extends AliyunArrayListAdapter<PromotionEntity> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared by every getView call; parse reads only the leading day part, so any trailing text
     * such as a time is dropped from what is shown.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public RecommendListAdapter(Activity context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecommendViewHolder viewHolder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_recommend_detail_cell, null);
            viewHolder = new RecommendViewHolder();
            viewHolder.emailText = (TextView) convertView.findViewById(R.id.userEmail);
            viewHolder.backTimeText = (TextView) convertView.findViewById(R.id.giveBackTime);
            viewHolder.backMoneyText = (TextView) convertView.findViewById(R.id.giveBackMoney);
            viewHolder.iconView = (PhenixImageView) convertView.findViewById(R.id.userIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecommendViewHolder) convertView.getTag();
        }

        PromotionEntity item = mList.get(position);
        // Odd positions get body_background and even positions get white, e.g. position 3 is
        // tinted and position 4 is white.
        convertView.setBackgroundColor(
                (position % 2) == 1 ? mContext.getResources().getColor(R.color.body_background) : mContext
                        .getResources().getColor(R.color.white));
        viewHolder.emailText.setText(item.getUsedAlikp());
        String time;
        try {
            // Parse then format re-pads the day, so a single-digit month or day in the source
            // comes back as two digits under the lenient default.
            Date date = sdf.parse(item.getExpectTime());
            time = sdf.format(date);
            viewHolder.backTimeText.setText("将于" + time + "返利");
        } catch (ParseException e) {
            Log.d("date format error. ", e.toString());
            viewHolder.backTimeText.setText("");
        }

        viewHolder.backMoneyText.setText(item.getExpectAmount());
        // Width and height are read from the view as it stands; a row inflated in this same call
        // has not been laid out yet, so both are 0 then.
        String url = ImageUrlStrategy.getDecidedUrlWithDefaultStrategyConfig(item.getUsedAvatar()
            , viewHolder.iconView.getWidth()
            , viewHolder.iconView.getHeight());
        viewHolder.iconView.load(url).show();

        return convertView;
    }

    /**
     * Holds the four child views found once per inflated row, reached later through getTag.
     */
    class RecommendViewHolder {
        TextView emailText;
        TextView backTimeText;
        TextView backMoneyText;
        PhenixImageView iconView;

    }
}
