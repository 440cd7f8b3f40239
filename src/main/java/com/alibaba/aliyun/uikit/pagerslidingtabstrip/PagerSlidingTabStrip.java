/*
 * Builds a row of text tabs from a ViewPager's adapter and keeps the highlight in step with the
 * pager. setViewPager checks for an adapter, registers an inner listener and rebuilds the tabs.
 * That listener writes currentPosition and positionOffset, scrolls the strip and invalidates it,
 * and onDraw reads those two fields to place the underline between the current tab and the next.
 * Text colours change only on page selection or rebuild, while the underline follows every scroll
 * event. Each pager event reaches the caller's listener after the strip has handled it.
 */
package com.alibaba.aliyun.uikit.pagerslidingtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.aliyun.uikit.R;

/**
 * Tab strip over a (non-2) ViewPager: one text tab per page, titled by the adapter's page title; a tap
 * selects its page; the selected tab is coloured and underlined, the line following the pager's
 * scroll. The pager's page events go on to the listener given by {@link #setOnPageChangeListener}.
 * A tab may carry a small icon at its title's top right ({@link #setSpecialIcon}).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * The scroll view's only child. Child i is the tab of page i, so indices in this class are
     * also page positions.
     */
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Keyed by page position. A null drawable stays stored but is skipped when drawing, and so is
     * a key with no tab.
     */
    private final SparseArray<Drawable> specialIcons = new SparseArray<>();
    /**
     * Pixel sizes from dp at construction. For example, density 3 gives a 6 px underline, a 156 px
     * scroll offset and 36 px of tab padding.
     */
    private final int indicatorHeight;
    private final int scrollOffset;
    private final int tabPadding;
    private final int textColor;
    private final int selectedColor;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener delegateListener;
    /**
     * The page the underline starts from. Written by the page listener and by rebuilds, and read
     * by onDraw.
     */
    private int currentPosition;
    /**
     * Fraction of the way from currentPosition's tab to the next, in the range 0 up to but not
     * including 1.
     */
    private float positionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the weight-1 tabs stretch across the whole strip when their content is narrower
        // than it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default. The underline and icons are painted there, so
        // drawing must be enabled.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        scrollOffset = (int) (52 * density);
        tabPadding = (int) (12 * density);
        textColor = ContextCompat.getColor(context, R.color.text_primary);
        selectedColor = ContextCompat.getColor(context, R.color.bg_primary);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    /** Attaches the pager and builds one tab per page, starting on the pager's current page. */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The listener is added rather than set, so the pager's other listeners keep working.
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    /**
     * A null listener stops the forwarding, and the strip keeps updating itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    /** Shows {@code drawable} at the top right of the title of tab {@code position}. */
    public void setSpecialIcon(Drawable drawable, int position) {
        specialIcons.put(position, drawable);
        // Icons are painted in onDraw and do not affect layout, so a redraw is enough.
        invalidate();
    }

    private void notifyDataSetChanged() {
        // Clears the old tabs first, so a rebuild never duplicates them.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The lambda needs an effectively final copy, because the loop counter i changes.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab that can still be tapped.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // With WRAP_CONTENT and weight 1, each tab keeps its text width and spare width is
            // shared equally.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts on the pager's page with no offset, so the underline sits fully under it.
        currentPosition = viewPager.getCurrentItem();
        positionOffset = 0f;
        updateTabColors(currentPosition);
        invalidate();
    }

    /**
     * Marks one tab selected and coloured. An index with no tab leaves every tab unselected.
     */
    private void updateTabColors(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == selected);
            ((TextView) tab).setTextColor(i == selected ? selectedColor : textColor);
        }
    }

    /**
     * offset is a pixel distance into the tab. Position 0 with offset 0 scrolls to 0. Otherwise
     * the point is left scrollOffset pixels from the edge: a tab at left 300 with offset 50 and
     * scrollOffset 156 gives 194. HorizontalScrollView clamps the result to its content.
     */
    private void scrollToTab(int position, int offset) {
        if (position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Draws nothing in the layout editor, or when currentPosition has no tab.
        if (isInEditMode() || count == 0 || currentPosition >= count) {
            return;
        }
        int height = getHeight();
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Blends toward the next tab. With offset 0.25, current 0..100 and next 100..250, the
        // underline spans 25..137.5.
        if (positionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = positionOffset * next.getLeft() + (1f - positionOffset) * left;
            right = positionOffset * next.getRight() + (1f - positionOffset) * right;
        }
        rectPaint.setColor(selectedColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
        for (int i = 0; i < specialIcons.size(); i++) {
            int position = specialIcons.keyAt(i);
            Drawable icon = specialIcons.valueAt(i);
            if (icon == null || position >= count) {
                continue;
            }
            TextView tab = (TextView) tabsContainer.getChildAt(position);
            // Measures the title's text width, which can be less than the padded tab width.
            float titleWidth = tab.getPaint().measureText(tab.getText().toString());
            // Left edge plus half of (tab width + title width) is the right end of a centred
            // title. A tab at 200 that is 120 wide, with a 60 px title, puts the icon at 290.
            int iconLeft = (int) (tab.getLeft() + (tab.getWidth() + titleWidth) / 2);
            // Half the gap above a single text line, minus half the icon height, centres the icon
            // on the title's top edge.
            int iconTop = (tab.getHeight() - tab.getLineHeight()) / 2 - icon.getMinimumHeight() / 2;
            icon.setBounds(iconLeft, iconTop, iconLeft + icon.getMinimumWidth(), iconTop + icon.getMinimumHeight());
            icon.draw(canvas);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            // Scroll events for positions without a tab still reach the caller but leave the strip
            // unchanged.
            if (position < tabsContainer.getChildCount()) {
                currentPosition = position;
                positionOffset = offset;
                // Pixels into the current tab. A 120 px tab at offset 0.5 gives 60.
                scrollToTab(position, (int) (tabsContainer.getChildAt(position).getWidth() * offset));
                invalidate();
            }
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, offset, offsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selection fixes the colours and clears the offset. Later scroll events move the
            // underline again.
            currentPosition = position;
            positionOffset = 0f;
            updateTabColors(position);
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, snaps the strip to the settled page's tab with no partial
            // offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(viewPager.getCurrentItem(), 0);
            }
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
