/*
 * Inflates the list_item_1_2_more layout into this LinearLayout and keeps references to its title,
 * its line-2 and line-3 title and content views, the line_3 view and a trailing more icon. Every
 * constructor ends in initViews, which also sets 16dp horizontal padding, 8dp vertical padding and
 * a white background. Attributes go only to the superclass. The setters then change text, size,
 * color and visibility on those child views.
 */
package com.alibaba.aliyun.uikit.listitem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

public class ListItem_1_2_More extends LinearLayout {
    public TextView titleView;
    public TextView line2TitleView;
    public TextView line2ContentView;
    public TextView line3TitleView;
    public TextView line3ContentView;
    public ImageView moreIcon;
    public View line3View;

    public ListItem_1_2_More(Context context) {
        super(context);
        initViews(context);
    }

    public ListItem_1_2_More(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ListItem_1_2_More(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        // The inflated children are attached directly under this view, which is why findViewById
        // on this view finds the ids below.
        LayoutInflater.from(context).inflate(R.layout.list_item_1_2_more, this);
        titleView = (TextView) findViewById(R.id.title);
        line2TitleView = (TextView)findViewById(R.id.line_2_title);
        line2ContentView = (TextView) findViewById(R.id.line_2_content);
        line3TitleView = (TextView) findViewById(R.id.line_3_title);
        line3ContentView = (TextView) findViewById(R.id.line_3_content);
        line3View = findViewById(R.id.line_3);
        moreIcon = (ImageView) findViewById(R.id.more);

        // applyDimension returns a float that the cast truncates. 16dp at density 1.5 is exactly
        // 24 px, while 8dp at density 1.33125 is 10.65 and becomes 10.
        int padding16 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        int padding8 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        setPadding(padding16, padding8, padding16, padding8);
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));

    }

    public void setMoreVisible(boolean show) {
        if (show) {
            moreIcon.setVisibility(VISIBLE);
        } else {
            moreIcon.setVisibility(GONE);
        }
    }

    /**
     * Toggles the view with id line_3. GONE also frees its space in the layout.
     */
    public void setLin3Show(boolean show) {
        if (show) {
            line3View.setVisibility(VISIBLE);
        } else {
            line3View.setVisibility(GONE);
        }
    }

    public void setMoreIcon(int resId) {
        moreIcon.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * size is in sp, and the other size setters here use the same unit.
     */
    public void setTitleSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * color is a resolved ARGB value, not a resource id, and the same holds for the other color
     * setters here.
     */
    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setLine2Title(String title) {
        line2TitleView.setText(title);
    }

    public void setLine2TitleSize(float size) {
        line2TitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLine2TitleColor(int color) {
        line2TitleView.setTextColor(color);
    }

    public void setLine2Content(String line2Content) {
        line2ContentView.setText(line2Content);
    }

    public void setLine2ContentSize(float size) {
        line2ContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLine2ContentColor(int color) {
        line2ContentView.setTextColor(color);
    }

    public void setLine3Title(String title) {
        line3TitleView.setText(title);
    }

    public void setLine3TitleSize(float size) {
        line3TitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLine3TitleColor(int color) {
        line3TitleView.setTextColor(color);
    }

    public void setLine3Content(String line3Content) {
        line3ContentView.setText(line3Content);
    }

    public void setLine3ContentSize(float size) {
        line3ContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLine3ContentColor(int color) {
        line3ContentView.setTextColor(color);
    }


    /**
     * Only the more icon receives clicks through this listener, not the whole row.
     */
    public void setMoreListener(OnClickListener clickListener) {
        moreIcon.setOnClickListener(clickListener);
    }
}
