/*
 * One legend row: a LinearLayout inflated from sas_custom_item, with an image view showing a color
 * swatch and a text view showing the label. Both views are looked up once in init, so setData only
 * updates them.
 */
package com.alibaba.aliyun.view.products.sas;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;

public class SasCustomLegendItem extends LinearLayout {
    private AliyunImageView legendImage;
    private TextView legendText;
    public SasCustomLegendItem(Context context) {
        this(context, null);
    }

    public SasCustomLegendItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs once for every instance.
     */
    public SasCustomLegendItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.sas_custom_item,this);
        legendImage=findViewById(R.id.legend_image);
        legendText=findViewById(R.id.legend_text);
    }
    public void setData(String text,int color){
        legendText.setText(text);
        // The color is set as the image view's background, not as its image content.
        legendImage.setBackgroundColor(color);
    }
}
