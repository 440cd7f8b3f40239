/*
 * Binds promotion records to list rows, each showing the used account text, a rebate date line, an
 * amount and an avatar image loaded by URL. Rows are inflated from one layout, and their child
 * views are cached in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. Row
 * backgrounds alternate by position.
 */
package com.alibaba.aliyun.module.recommend.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.module.recommend.R;
import com.alibaba.aliyun.component.datasource.entity.promotion.PromotionEntity;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.aliyun.uikit.imageview.PhenixImageView;
import com.alibaba.android.utils.image.ImageUrlDecider;
import com.taobao.verify.Verifier;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecommendListAdapter extends AliyunArrayListAdapter<PromotionEntity> {
    /**
     * One formatter both parses and prints, so the stored date string is re-emitted in the
     * year-month-day pattern with two-digit month and day.
     */
    private SimpleDateFormat sdf;
    private LayoutInflater mInflater;
    private Context mContext;

    public RecommendListAdapter(Activity activity) {
        super(activity);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mInflater = LayoutInflater.from(activity);
        mContext = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so views are inflated and looked up
        // once and kept in the tag; otherwise the cached holder is reused.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.item_recommend_detail_cell, null);
            holder = new ViewHolder();
            holder.userEmail = (TextView) convertView.findViewById(R.id.userEmail);
            holder.giveBackTime = (TextView) convertView.findViewById(R.id.giveBackTime);
            holder.giveBackMoney = (TextView) convertView.findViewById(R.id.giveBackMoney);
            holder.userIcon = (PhenixImageView) convertView.findViewById(R.id.userIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PromotionEntity item = mList.get(position);
        // Odd positions use body_background and even ones white; for example position 3 gives 3 %
        // 2 = 1 and so body_background. Both branches set a color, so a recycled row never keeps
        // its old shade.
        if (position % 2 == 1)
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.body_background));
        else
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        holder.userEmail.setText(item.getUsedAlikp());

        // On a parse failure the text is set to empty rather than left alone, since a recycled row
        // would otherwise still show the previous item's date.
        try {
            Date date = sdf.parse(item.getExpectTime());
            holder.giveBackTime.setText("将于" + sdf.format(date) + "返利");
        } catch (ParseException e) {
            Log.d("date format error. ", e.toString());
            holder.giveBackTime.setText("");
        }

        holder.giveBackMoney.setText(item.getExpectAmount());

        // The image URL is chosen from the avatar value and the icon view's width and height at
        // bind time.
        String url =
                ImageUrlDecider.getDecidedUrlWithDefaultStrategyConfig(item.getUsedAvatar(), holder.userIcon.getWidth(), holder
                        .userIcon.getHeight());
        holder.userIcon.load(url).show();
        return convertView;
    }


    class ViewHolder {
        TextView userEmail;
        TextView giveBackTime;
        TextView giveBackMoney;
        PhenixImageView userIcon;

        ViewHolder() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
        }
    }
}
