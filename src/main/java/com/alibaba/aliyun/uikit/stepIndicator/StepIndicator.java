/*
 * Horizontal row of numbered step markers. Each step is inflated from single_step_indicator with a
 * left and a right connector, a number label and an extra text label. The constructor reads sizes,
 * margins, connector color and step count from styled attributes and builds all steps at once, so
 * the child at index i is step i+1, and the other methods find a step through getChildAt.
 * setIndicatorProgress marks steps up to a given number as selected and recolors their connectors.
 * The remaining setters adjust margins, connector colors and the extra text of single steps after
 * the row is built.
 */
package com.alibaba.aliyun.uikit.stepIndicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

public class StepIndicator extends LinearLayout {
    /**
     * Number of steps built; the setters loop over this value rather than over getChildCount.
     */
    public int childCount;
    public int indicatorRadius;
    public int connectorWidth;
    public int connectorHeight;
    public int connectorColor;
    public int connectorMargin;
    public int indicatorTextMargin;
    public int indicatorTextSize;
    public StepIndicator(Context context) {
        this(context, null);
    }

    public StepIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StepIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepIndicator, defStyleAttr, defStyleRes);
        // Without attributes, one step is built. The text margin and text size defaults of 15 and
        // 12 are raw pixel values, because getDimensionPixelSize returns a default unscaled.
        childCount = typedArray.getInt(R.styleable.StepIndicator_si_childrenNum, 1);
        indicatorRadius = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_indicatorRadius, 0);
        connectorWidth = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_connectorWidth, 0);
        connectorHeight = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_connectorHeight, 0);
        connectorColor = typedArray.getColor(R.styleable.StepIndicator_si_connectorDefaultColor, 0);
        connectorMargin = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_connectorMargin,0);
        indicatorTextMargin = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_indicatorTextMargin,15);
        indicatorTextSize = typedArray.getDimensionPixelSize(R.styleable.StepIndicator_si_indicatorTextSize,12);
        buildIndicators(context, childCount);
        typedArray.recycle();
    }

    public final void buildIndicators(final Context context, final int childrenNums) {
        setOrientation(HORIZONTAL);

        for (int i = 0; i < childCount; i++) {

            View stepIndicator = LayoutInflater.from(context).inflate(R.layout.single_step_indicator, this, false);
            View leftConnector = stepIndicator.findViewById(R.id.view_left_connector);
            View rightConnector = stepIndicator.findViewById(R.id.view_right_connector);

            // The first step gets no visible left connector and the last step no visible right
            // one; they are made INVISIBLE rather than GONE, so they still take up their space.
            if (i == 0) {
                leftConnector.setVisibility(INVISIBLE);
            }

            if (i == childrenNums - 1) {
                rightConnector.setVisibility(INVISIBLE);
            }

            // LayoutParams here resolves to LinearLayout.LayoutParams, so the connectors must have
            // a LinearLayout parent in the item layout or this cast fails.
            LayoutParams leftConnectorParams = (LayoutParams) leftConnector.getLayoutParams();
            leftConnectorParams.width = connectorWidth;
            leftConnectorParams.height = connectorHeight;
            // connectorMargin goes on the left connector's right side and on the right connector's
            // left side; setSingleConnectorMargin later changes these same two margins.
            leftConnectorParams.rightMargin = connectorMargin;
            leftConnector.setLayoutParams(leftConnectorParams);

            LayoutParams rightConnectorParams = (LayoutParams) rightConnector.getLayoutParams();
            rightConnectorParams.width = connectorWidth;
            rightConnectorParams.height = connectorHeight;
            rightConnectorParams.leftMargin = connectorMargin;
            rightConnector.setLayoutParams(rightConnectorParams);

            leftConnector.setBackgroundColor(connectorColor);
            rightConnector.setBackgroundColor(connectorColor);

            TextView textView = (TextView) stepIndicator.findViewById(R.id.tv_current_step);
            textView.setText(String.valueOf(i + 1));
            // Size is set in pixels, matching the pixel value read from the attribute.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, indicatorTextSize);

            TextView tv2 = (TextView) stepIndicator.findViewById(R.id.tv_current_indication);
            // The extra text label must sit in a RelativeLayout for this cast to succeed.
            RelativeLayout.LayoutParams tv2Params = (RelativeLayout.LayoutParams) tv2.getLayoutParams();
            tv2Params.topMargin = indicatorTextMargin;
            tv2.setLayoutParams(tv2Params);
            addView(stepIndicator);

            LayoutParams indicatorParams = (LayoutParams) textView.getLayoutParams();
            // The number label is sized to a square of twice indicatorRadius; for example, a
            // radius of 12px gives 24x24.
            indicatorParams.width = indicatorRadius * 2;
            indicatorParams.height = indicatorRadius * 2;
            textView.setLayoutParams(indicatorParams);
        }
    }

    public void setIndicatorSelected(final int position, final boolean isSelected) {
        // position is zero-based. A position with no child makes getChildAt return null, and the
        // lookup below then fails.
        View singleIndicator = getChildAt(position);
        TextView textView = (TextView) singleIndicator.findViewById(R.id.tv_current_step);
        textView.setSelected(isSelected);
        TextView textView2 = (TextView) singleIndicator.findViewById(R.id.tv_current_indication);

        // Selected and unselected colors are also applied to the extra text, overriding any color
        // set earlier by setIndicatorExtraTextColor.
        if(isSelected){
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_0));
            textView2.setTextColor(ContextCompat.getColor(getContext(), R.color.text_selected));
        }else{
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_500));
            textView2.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_500));
        }
    }

    public void setIndicatorProgress(int progress) {
        // Out-of-range progress falls back to 1, so the first step is marked.
        if(progress <=0 || progress > childCount){
            progress = 1;
        }
        // Example with 4 steps and progress 2: steps 1 and 2 are selected, step 1 has both
        // connectors highlighted, step 2 only its left one, and steps 3 and 4 keep connectorColor
        // on both sides.
        for (int i = 0; i < childCount; i++) {
            if (i < progress) {
                setIndicatorSelected(i,true);
                setConnectorColor(i,0, Color.parseColor("#4D1366EC"));
                setConnectorColor(i,1, Color.parseColor("#4D1366EC"));
                if (i == progress - 1) {
                    // The current step's right connector is reset to connectorColor, so the
                    // highlight stops at the current step.
                    setConnectorColor(i,0, Color.parseColor("#4D1366EC"));
                    setConnectorColor(i,1, connectorColor);
                }
            } else {
                setIndicatorSelected(i,false);
                setConnectorColor(i,0, connectorColor);
                setConnectorColor(i,1, connectorColor);
            }
        }
    }

    public void setSingleConnectorMargin(final int position, final int margin) {
        View child = getChildAt(position);
        View leftConnector = child.findViewById(R.id.view_left_connector);
        View rightConnector = child.findViewById(R.id.view_right_connector);

        LayoutParams leftConnectorParams = (LayoutParams) leftConnector.getLayoutParams();
        leftConnectorParams.rightMargin = margin;
        leftConnector.setLayoutParams(leftConnectorParams);

        LayoutParams rightConnectorParams = (LayoutParams) rightConnector.getLayoutParams();
        rightConnectorParams.leftMargin = margin;
        rightConnector.setLayoutParams(rightConnectorParams);
    }

    /**
     * Overrides the margin set at build time for every step, without updating the
     * indicatorTextMargin field.
     */
    public void setIndicatorTextMargin(int margin) {
        for (int i = 0; i < childCount; i++) {
            TextView tv2 = (TextView) getChildAt(i).findViewById(R.id.tv_current_indication);
            RelativeLayout.LayoutParams tv2Params = (RelativeLayout.LayoutParams) tv2.getLayoutParams();
            tv2Params.topMargin = margin;
            tv2.setLayoutParams(tv2Params);
        }
    }

    public void setAllConnectorMargin(final int margin) {
        for (int i = 0; i < childCount; i++) {
            setSingleConnectorMargin(i, margin);
        }
    }

    /**
     * The connectorColor parameter shadows the field of the same name. A type of 0 selects the
     * left connector, 1 the right, and any other value falls back to the left.
     */
    public void setConnectorColor(final int position, final int type, final int connectorColor) {
        View child = getChildAt(position);
        View connector;
        if (type == 0) {
            connector = child.findViewById(R.id.view_left_connector);
        } else {
            if (type == 1) {
                connector = child.findViewById(R.id.view_right_connector);
            } else {
                connector = child.findViewById(R.id.view_left_connector);
            }
        }

        connector.setBackgroundColor(connectorColor);
    }

    public void setIndicatorExtraText(final int position,
                                      final String text,
                                      final int colorInt,
                                      final float sizeFloat) {
        View child = getChildAt(position);
        TextView textView = (TextView) child.findViewById(R.id.tv_current_indication);
        // Null or empty text, and -1 for color or size, each leave that property unchanged; the
        // overloads below rely on this to change one property at a time.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        if (colorInt != -1) {
            textView.setTextColor(colorInt);
        }
        if (sizeFloat != -1) {
            // Size here is in sp, unlike the pixel size used for the number label.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeFloat);
        }
    }

    public void setIndicatorExtraText(final int position, final String text) {
        setIndicatorExtraText(position, text, -1, -1);
    }

    public void setIndicatorExtraTextColor(final int position, final int colorInt) {
        setIndicatorExtraText(position, null, colorInt, -1);
    }

    public void setIndicatorExtraTextSize(final int position, final float sizeFloat) {
        setIndicatorExtraText(position, null, -1, sizeFloat);
    }
}
