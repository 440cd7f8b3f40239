/*
 * Draws each CommonRenewItem as a row with name, content, a colored expiry line, and either a
 * renew button or a checkbox, chosen by the bound list view's choice mode. Rows are recycled
 * through a ViewHolder kept in the view's tag. The wording and color of the expiry line depend on
 * how many whole days remain until the item's time in milliseconds. Tapping renew routes to an
 * in-app web page carrying the item's URL.
 */
package com.alibaba.aliyun.biz.products.renew;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.adapter.AliyunArrayListAdapter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.text.DateUtil;

public class CommonProductRenewAdapter extends AliyunArrayListAdapter<CommonRenewItem> {
    /**
     * %1$s takes the date and %2$s the day count; the no-break space keeps the label and the date
     * on one line.
     */
    private final String timeStyle1 = "到期日期 :\u00a0%1$s";
    private final String timeStyle2 = "到期日期 : \u00a0%1$s (%2$s天后过期)";
    private final String timeStyle3 = "到期日期 :\u00a0";
    private final String timeStyle4 = "到期日期 : \u00a0%1$s (已过期)";

    private LayoutInflater inflater;

    private String location;

    public CommonProductRenewAdapter(Activity context,String location) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.location = location;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no view can be recycled; otherwise the holder from the tag
        // is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_common_product_renew, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommonRenewItem entity = mList.get(position);
        holder.name.setText(entity.name);
        holder.content.setText(entity.content);

        // Used by the multi-day and expired formats; the same-day format uses formatAsY4m2d2
        // instead.
        String expireDate = DateUtil.format2FullYear(entity.time);
        String timeDesc;
        try {
            long dt = System.currentTimeMillis();
            long et = entity.time;
            // In the same-day format the date starts at index 7, after four label characters, a
            // space, the colon and the no-break space. In the other formats index 7 is the
            // no-break space, so the colored span still covers the date and everything after it.
            int start = 7;
            ForegroundColorSpan colorSpan;
            if (et >= dt) {
                // Whole days left, rounded down. An expiry 36 hours ahead gives 1 and shows the
                // day count. One 5 hours ahead gives 0 and shows the plain date.
                long calc = (et - dt) / (24 * 60 * 60 * 1000);
                if (calc == 0) {
                    timeDesc = String.format(timeStyle1, DateUtil.formatAsY4m2d2(entity.time));
                } else {
                    timeDesc = String.format(timeStyle2, expireDate, String.valueOf(calc));
                }
                // Fifteen days or fewer, including the same day, get the near-expiry color; more
                // than 15 get the normal color.
                if(calc <= 15){
                    colorSpan = new ForegroundColorSpan(0xFFF99900);
                }else{
                    colorSpan = new ForegroundColorSpan(0xFF999BA4);
                }
            } else {
                // Any time already past gets the expired wording and color.
                timeDesc = String.format(timeStyle4, expireDate);
                colorSpan = new ForegroundColorSpan(0xFFF47066);

            }

            int end = timeDesc.length();
            SpannableStringBuilder style = new SpannableStringBuilder(timeDesc);
            style.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.expireDate.setText(style);
        } catch (Exception e) {
            Logger.debug("aliyun.app", e.getMessage());
        }

        // In multiple-choice mode the checkbox shows the list's checked state at position + 1.
        if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.renew.setVisibility(View.GONE);
            holder.checkbox.setChecked(getListView().isItemChecked(position + 1));
        } else {
            holder.checkbox.setVisibility(View.GONE);
            holder.renew.setVisibility(View.VISIBLE);
            // A new listener is set on each bind, so a recycled row opens the URL of the item now
            // bound to it.
            holder.renew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/h5/windvane").withString("url_",entity.url).navigation();
                }
            });
        }

        return convertView;
    }


    /**
     * Holds the row's child views, looked up once per inflated row; the checkbox starts hidden
     * until getView decides.
     */
    static final class ViewHolder {

        CheckBox checkbox;

        TextView name;

        TextView content;

        TextView expireDate;

        Button renew;

        ViewHolder(View view) {
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            name = (TextView) view.findViewById(R.id.name);
            content = (TextView) view.findViewById(R.id.content);
            expireDate = (TextView) view.findViewById(R.id.expireDate);
            renew = (Button) view.findViewById(R.id.renew);
            checkbox.setVisibility(View.GONE);
        }

    }
}
