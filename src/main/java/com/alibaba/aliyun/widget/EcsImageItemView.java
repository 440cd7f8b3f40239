/*
 * Shows one image option as a name line with a two-colour label, a price and an amount saved. Both
 * amounts are formatted with the currency symbol and two decimals.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.EcsCommonConst;

public class EcsImageItemView extends RelativeLayout {
    public Context context;
    public TextView nameText, priceText, offerPriceText;
    public String priceFormat;


    public EcsImageItemView(Context context) {
        this(context, null);
    }

    public EcsImageItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcsImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.item_ecs_image_layout, this);
        nameText = (TextView) findViewById(R.id.image_name);
        priceText = (TextView) findViewById(R.id.image_price);
        offerPriceText = (TextView) findViewById(R.id.image_offer_price);
        // Currency symbol plus a two-decimal number, so 12.5 shows as the symbol followed by
        // 12.50. String.format uses the default locale, so the decimal separator follows it.
        priceFormat = context.getString(R.string.order_rmb_symbol) + "%.2f";
    }

    public void setData(EcsCommonConst.EcsImageInfoVo imageInfoVo) {
        // A null item leaves the previously shown values in place.
        if (imageInfoVo != null) {
            String text = "镜像：";
            // A null imageName shows as the text "null", because string concatenation converts it.
            SpannableString nameString = new SpannableString(text + imageInfoVo.imageName);
            // The range 0 to 3 covers exactly the three-character label prefix, which gets the
            // subtlest colour; the name after it gets the subtle colour.
            nameString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_subtlest)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.text_subtle)), 3, (text + imageInfoVo.imageName).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            nameText.setText(nameString);
            priceText.setText(String.format(priceFormat, imageInfoVo.money));

            String s = String.format(priceFormat, imageInfoVo.saveMoney);
            // The saved amount gets its own text prefix and a space before the formatted value.
            offerPriceText.setText("已优惠 " + s);
        }
    }
}
