/*
 * Turns a list of LableData into rounded, single-line TextView tags placed left to right in rows
 * that wrap at the available width. setData copies the list, and rebuildViews makes one styled
 * TextView and one Rect per label. onMeasure fills the Rects and hides every label from the first
 * wrap past maxLines onward; onLayout applies them. Tapping a tag hands its LableData to the
 * OnItemClickListener.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.aliyun.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutView extends ViewGroup {
    public final int maxLines;
    public final int maxLength;
    public final int horizontalPadding, verticalPadding;
    public final int backgroundColor, textColor;
    public final float cornerRadius, textSize;
    public float verticalSpacing, horizontalSpacing;
    public List<LableData> lables = new ArrayList<>();
    public List<Rect> rects = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    public FlowLayoutView(Context context) {
        this(context, null);
    }

    public FlowLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by styleable index. The defaults are raw pixels: one line, no length
        // limit, 10px and 5px padding, white background, black text, 16px corners, 13px text and
        // 6px spacing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayoutView);
        maxLines = typedArray.getInt(2, 1);
        maxLength = typedArray.getInt(6, 0);
        horizontalPadding = typedArray.getDimensionPixelSize(8, 10);
        verticalPadding = typedArray.getDimensionPixelSize(9, 5);
        backgroundColor = typedArray.getColor(7, Color.WHITE);
        textColor = typedArray.getColor(1, Color.BLACK);
        cornerRadius = typedArray.getDimension(3, 16);
        textSize = typedArray.getDimension(0, 13);
        verticalSpacing = typedArray.getDimension(5, 6);
        horizontalSpacing = typedArray.getDimension(4, 6);
        typedArray.recycle();
    }


    public <T extends LableData> void setData(List<T> lables) {
        this.lables.clear();
        // Copies into this view's own list, so later changes to the caller's list show only after
        // another setData; a null list throws.
        this.lables.addAll(lables);
        rebuildViews();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public final void rebuildViews() {
        removeAllViews();
        // Rects are rebuilt together with the children, so child i always pairs with rects.get(i).
        rects.clear();
        for (LableData lable : lables) {
            TextView textView = createLabelView(lable);
            addView(textView);
            rects.add(new Rect());
        }
        requestLayout();
    }

    public final TextView createLabelView(LableData lable) {
        TextView textView = new TextView(getContext());
        // A positive maxLength installs a length filter before setText, so a longer label is cut
        // to maxLength characters; 0 leaves it whole.
        if (maxLength > 0) {
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        textView.setText(lable.getLableName());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(textColor);
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // Each label gets a new drawable, so the tags don't share background state.
        GradientDrawable drawable = new GradientDrawable();
        drawable.mutate();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(cornerRadius);
        drawable.setShape(GradientDrawable.RECTANGLE);
        textView.setBackground(drawable);
        // The lambda captures this label, so a click reports the data object rather than the
        // view's text.
        textView.setOnClickListener(view -> onLabelClick(lable, view));
        return textView;
    }

    public final void onLabelClick(LableData data, View view) {
        if (itemClickListener != null) {
            itemClickListener.onProductClick(data);
        }
    }

    @Override
    public void onLayout(boolean b, int i, int i1, int i2, int i3) {
        for (int index = 0; index < getChildCount(); index++) {
            Rect rect = rects.get(index);
            View view = getChildAt(index);
            view.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int cursorRow = 0, cursorColum = 0, maxItemHeight = 0, maxCloum = 0;
        int width, height;
        int edgeWidth = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only TextView children are placed, and rebuildViews adds nothing else.
            if (child instanceof TextView) {
                // measure child first
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                // maxCloum counts row wraps. Placement stops at the wrap that would start a row
                // past maxLines, and the children from there on get empty rects.
                if (cursorColum + width > edgeWidth) {
                    maxCloum++;
                    // With maxLines 1 the first wrap already stops placement, so only the first
                    // row shows. With 2, one wrap is allowed and the second stops placement.
                    if (maxCloum >= maxLines) {
                        for (int j = i; j < getChildCount(); j++) {
                            rects.get(j).setEmpty();
                        }
                        break;
                    }
                    // The float spacing is added to an int through compound assignment, which
                    // truncates the sum: 40 + 6.5 gives 46.
                    cursorRow += maxItemHeight + verticalSpacing;
                    cursorColum = 0;
                    maxItemHeight = 0;
                }
                Rect rect = rects.get(i);
                rect.set(cursorColum, cursorRow, cursorColum + width, cursorRow + height);
                cursorColum += (width + horizontalSpacing);
                maxItemHeight = Math.max(maxItemHeight, height);
                // Read after the spacing is added, so the width includes the trailing
                // horizontalSpacing of the widest row.
                maxWidth = Math.max(maxWidth, cursorColum);
            }
        }
        // Children cut off by maxLines keep empty rects and are laid out with zero size.
        setMeasuredDimension(maxWidth, cursorRow + maxItemHeight);
    }

    /**
     * A plain LableData that holds a fixed name.
     */
    public static class SimpleLable implements LableData {
        public String lableName;

        public SimpleLable(String lableName) {
            this.lableName = lableName;
        }

        @Override
        public String getLableName() {
            return lableName;
        }
    }

    public interface LableData {
        String getLableName();

    }

    public interface OnItemClickListener {
        void onProductClick(LableData item);
    }
}
