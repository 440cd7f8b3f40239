/*
 * Lays out a list of strings as LabelView chips in wrapped rows inside a vertical LinearLayout. It
 * forwards each chip's delete and select events to one group listener, along with the chip's
 * index. Wrapping rows needs the view's width, which onSizeChanged records. setLabels builds at
 * once when that width is known; otherwise it defers the build to the next global layout pass and
 * cancels any earlier pending build. Each call to setLabels discards the previous children first.
 */
package com.alibaba.aliyun.uikit.label;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class LabelGroupView extends FrameLayout implements LabelView.OnLabelChanageListener {

    public static final String TAG = "LabelGroupView";

    /**
     * Width from the last onSizeChanged. It stays zero until the first layout, and setLabels uses
     * that zero as its signal to defer building.
     */
    public int parentWidth;
    public int parentHeight;
    /**
     * Chips grouped by row in the order they wrap; a new list is made on every build.
     */
    public List<List<LabelView>> rows;
    public LinearLayout container;
    public OnLabelGroupChanageListener listener;

    /** Text color of labelText*/
    public ColorStateList labelTextColor;

    /**
     * The pending deferred build, kept so a newer setLabels call can remove it before it fires
     * with stale labels.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pendingLayoutListener;

    public LabelGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final int px8 = UiKitUtils.dp2px(context, 8);
        // Adds 16 dp of horizontal and 8 dp of vertical padding. buildLabels subtracts the
        // matching 32 dp from parentWidth.
        setPadding(px8 * 2, px8, px8 * 2, px8);
    }

    /** 设置标签文字颜色 (default is R.color.text_subtle)*/
    public void setTextColor(@ColorInt int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    /** 设置标签文字颜色 (default is R.color.text_subtle)*/
    public void setTextColor(@NonNull ColorStateList color) {
        // Only stored. Chips created by the next build get this color; existing chips keep theirs.
        labelTextColor = color;
    }

    private void buildLabels(List<String> labels) {
        int count = 0;
        final List<LabelView> labelViews = new ArrayList<LabelView>(labels.size());
        for (String label : labels) {
            LabelView labelView = new LabelView(getContext());
            if (null != labelTextColor)
                labelView.setTextColor(labelTextColor);
            labelView.setLabel(label);
            // The tag holds the label's list position as a String, which onDelete and onSelected
            // parse back into an index.
            labelView.setTag(String.valueOf(count));
            labelViews.add(labelView);
            count++;
        }

        rows = new ArrayList<List<LabelView>>();
        final int padding = UiKitUtils.dp2px(getContext(), 16 * 2);
        // Usable row width: the full width minus both 16 dp side paddings.
        final int maxLabelWidth = parentWidth - padding;
        final int hMargin = UiKitUtils.dp2px(getContext(), 12);
        final int vMargin = UiKitUtils.dp2px(getContext(), 12);
        int totalWidth = 0;
        int position = 0;

        List<LabelView> indexLabelViews = new ArrayList<LabelView>();
        rows.add(indexLabelViews);
        for (final LabelView labelView : labelViews) {

            indexLabelViews = rows.get(position);

            // A margin is counted only between chips, never before the first chip in a row.
            if (totalWidth > 0) {
                totalWidth += hMargin;
            }

            final int labelViewWidth = labelView.getMeasureWidth();
            totalWidth += labelViewWidth;
            // Chips fill a row until one overflows, and that chip then opens the next row. Example
            // with maxLabelWidth 300, hMargin 36 and widths 120, 120, 100: 120 fits;
            // 120+36+120=276 fits; 276+36+100=412 overflows, so the third chip opens row two with
            // totalWidth 100. The isEmpty check matters only for the first chip: if it alone is
            // too wide, it stays in row one instead of leaving that row empty.
            if (totalWidth > maxLabelWidth && !indexLabelViews.isEmpty()) {
                indexLabelViews = new ArrayList<LabelView>();
                indexLabelViews.add(labelView);
                rows.add(indexLabelViews);
                totalWidth = labelViewWidth;
                position++;
            } else {
                indexLabelViews.add(labelView);
            }
        }

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);

        // position is the index of the last row, so the loop bound is inclusive.
        for (int i = 0; i <= position; i++) {
            final LinearLayout rowContainer = new LinearLayout(getContext());
            rowContainer.setOrientation(LinearLayout.HORIZONTAL);
            rowContainer.setGravity(Gravity.CENTER_VERTICAL);

            final List<LabelView> rowLabelViews = rows.get(i);
            int rowPosition = 0;
            for (LabelView labelView : rowLabelViews) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (rowPosition > 0) {
                    params.leftMargin = hMargin;
                }
                rowPosition++;
                rowContainer.addView(labelView, params);
                labelView.setOnLabelChanageListener(this);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.topMargin = vMargin;
            }
            container.addView(rowContainer, params);
        }

        addView(container, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onDelete(LabelView label) {
        // Parses the tag set in buildLabels, giving the label's position in the list passed to
        // setLabels.
        final int index = Integer.valueOf((String) label.getTag());
        if (listener != null) {
            listener.onDelete(label, index);
        }
    }

    @Override
    public void onSelected(LabelView label) {
        final int index = Integer.valueOf((String) label.getTag());
        if (listener != null) {
            listener.onSelected(label, index);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only records the size. Existing chips keep their old wrapping until setLabels is called
        // again.
        parentWidth = w;
        parentHeight = h;
    }

    public void setLabels(final List<String> labels) {
        // Old chips and any pending deferred build are dropped first. A null or empty list
        // therefore leaves the group empty, and an older list can no longer be built later.
        removeAllViews();
        if (pendingLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(pendingLayoutListener);
            pendingLayoutListener = null;
        }
        // CollectionUtils.isEmpty is true for null as well as for an empty list.
        if (CollectionUtils.isEmpty(labels)) {
            return;
        }

        if (parentWidth == 0) {
            pendingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first callback, so it fires once. It
                    // clears the field only while it is still the current pending listener.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (pendingLayoutListener == this) {
                        pendingLayoutListener = null;
                    }
                    populateLabels(LabelGroupView.this, labels);
                }
            };
            getViewTreeObserver().addOnGlobalLayoutListener(pendingLayoutListener);
        } else {
            buildLabels(labels);
        }
    }

    public void setOnLabelGroupChanageListener(OnLabelGroupChanageListener listener) {
        this.listener = listener;
    }

    /**
     * Static helper the deferred listener calls to run buildLabels on the given group; the list is
     * expected to hold Strings.
     */
    public static void populateLabels(LabelGroupView self, List strings) {
        self.buildLabels(strings);
    }

    /**
     * In both callbacks, index is the label's position in the list passed to setLabels.
     */
    public interface OnLabelGroupChanageListener {

        public void onDelete(LabelView label, int index);

        public void onSelected(LabelView label, int index);
    }

}
