/*
 * Shows a ranking card. Its header has today's date plus a title, subtitle and "more" text from
 * the first location's first material. Below it come the second location's materials, split into
 * up to three numbered top rows and plain rows for the rest. bindView wires the card click and
 * shows the background and top padding only when position is 0. refreshDataUI fills the text, then
 * calls showTop and showCommon, which inflate rows into two LinearLayout containers.
 */
package com.alibaba.aliyun.cardkit.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cardkit.base.CardTemplate;

import java.util.Calendar;
import java.util.Locale;

/**
 * 模板描述：年度趋势榜
 */
public final class CardTemplate21 extends CardTemplate {
    private LinearLayout       topContainer;
    private LinearLayout       commonContainer;

    private TextView           more;
    private View               background;
    private View               topPadding;
    private TextView           title;
    private TextView           subTitle;
    private TextView           month;
    private TextView           day;

    private ImageView   redPoint; // 红点

    @Override
    public void bindView() {
        background = mView.findViewById(R.id.background);
        topPadding = mView.findViewById(R.id.top_padding);
        title = (TextView)mView.findViewById(R.id.title);
        subTitle = (TextView)mView.findViewById(R.id.subTitle);
        month = (TextView)mView.findViewById(R.id.month);
        day = (TextView)mView.findViewById(R.id.day);

        topContainer = (LinearLayout)mView.findViewById(R.id.topContainer);
        commonContainer = (LinearLayout)mView.findViewById(R.id.commonContainer);

        redPoint = (ImageView)mView.findViewById(R.id.redPoint);

        more = (TextView)mView.findViewById(R.id.more);

        // A tap reports the first location's first material, looked up at click time, not when the
        // view is bound.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.onItemClick(mLocationList.get(0).materials.get(0));
            }
        });

        // only the first card shows the background and top padding
        if (position != 0) {
            background.setVisibility(View.GONE);
            topPadding.setVisibility(View.GONE);
        } else {
            background.setVisibility(View.VISIBLE);
            topPadding.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void createAdapter( ) {

    }

    @Override
    public boolean needHeader( ) {
        return false;
    }

    @Override
    public int getLayoutId( ) {
        return R.layout.card21_template;
    }

    @Override
    public void refreshDataUI( ) {
        // The date is the device's current date in the default time zone, not a date from the
        // data.
        Calendar calendar = Calendar.getInstance();
        // The month is written as an English short name, so March shows as "Mar".
        month.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH) + "");
        // The day of month has no zero padding, so the 5th shows as "5".
        day.setText(calendar.get(Calendar.DAY_OF_MONTH) + "");

        title.setText(mLocationList.get(0).materials.get(0).title);
        subTitle.setText(mLocationList.get(0).materials.get(0).subTitle);
        more.setText(mLocationList.get(0).materials.get(0).bottom);

        // Top rows use the second location's first three materials, and common rows use the
        // remaining ones.
        showTop();
        showCommon();
    }

    private void showTop() {
        // At most three rows are built, so with two materials only TOP.1 and TOP.2 appear.
        for (int i = 0;i < Math.min(3, mLocationList.get(1).materials.size());i++) {
            // The row is inflated with a null parent; the params passed to addView give it full
            // width and wrapped height.
            View view = LayoutInflater.from(mContext).inflate(R.layout.card21_top_item, null);

            TextView topNumber = (TextView)view.findViewById(R.id.topNumber);
            // Labels are 1-based, so index 0 shows "TOP.1".
            topNumber.setText("TOP." + (i+1));

            TextView topTitle = (TextView)view.findViewById(R.id.topTitle);
            topTitle.setText(mLocationList.get(1).materials.get(i).title);

            topContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void showCommon() {
        // Starting at index 3 keeps any material out of both lists. With 5 materials this gives 3
        // top rows and common rows for indices 3 and 4.
        if (mLocationList.get(1).materials.size() > 3) {
            for (int i = 3;i < mLocationList.get(1).materials.size();i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.card21_common_item, null);

                TextView commonTitle = (TextView)view.findViewById(R.id.commonTitle);
                commonTitle.setText(mLocationList.get(1).materials.get(i).title);

                commonContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
