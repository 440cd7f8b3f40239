/*
 * Builds a horizontally scrolling row of bold text tabs from a list of titles and draws a bar
 * under the selected tab that slides when another tab is tapped. setTitles fills the TabItem list,
 * and populateTabs turns each item into a TextView whose tag holds its TabItem. onClick restyles
 * every tab from that tag, records the tapped view in selectedTab and starts an ObjectAnimator.
 * The animator drives indicatorLeft through setIndicatorLeft, and each step redraws the bar in
 * onDraw. The static sizes call AppContext when the class is first loaded, so that context must
 * exist by then.
 */
package com.alibaba.aliyun.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductIndicator extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Left margin put before every tab except the first.
     */
    public static final int tabSpacing = UiKitUtils.dp2px(
            AppContext.getInstance().getApplicationContext(), 40);
    /**
     * Indicator padding in pixels, 6dp converted with the application context.
     */
    public static final int indicatorPadding = UiKitUtils.dp2px(
            AppContext.getInstance().getApplicationContext(), 6);

    public int unselectedColor;
    public int selectedColor;
    /**
     * Text sizes are in sp; a selected tab is drawn 2sp larger than the others.
     */
    public int unselectedTextSize = 12;
    public int selectedTextSize = 14;

    public interface OnTabListener {
        void onTabSelected(int position);
    }

    public static class TabItem {
        public String title;
        public boolean selected;

        public TabItem(String title, boolean selected) {
            this.title = title;
            this.selected = selected;
        }
    }

    public LinearLayout tabContainer;
    /**
     * Model for the tabs. Each TabItem is also the tag of its TextView, so a change to selected in
     * onClick is seen in both places.
     */
    public List<TabItem> tabs;
    /**
     * Tab whose width sets the indicator's width in onDraw; stays null until populateTabs adds a
     * tab.
     */
    public View selectedTab;
    public OnTabListener tabListener;
    /**
     * X position of the indicator, relative to the tab container. It starts at 0, under the first
     * tab.
     */
    public float indicatorLeft;
    public Rect indicatorBounds = new Rect();
    public Drawable indicatorDrawable = ContextCompat.getDrawable(AppContext.getInstance().getApplicationContext(),
            R.drawable.ishape_indicator_default);

    public ProductIndicator(Context context) {
        super(context);
        tabs = new ArrayList<>();
        initView();
    }

    public final void populateTabs() {
        tabContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tabView = createTabView(tabs.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // With spacing S and three tabs, the left margins are 0, S and S, so no gap appears
            // before the first tab.
            params.setMargins(i == 0 ? 0 : tabSpacing, 0, 0, 0);
            tabContainer.addView(tabView, params);
            // Every tab reports to this view's onClick, which compares the tapped view with each
            // child to find the index.
            tabView.setOnClickListener(this);
        }

        if (tabContainer.getChildCount() != 0) {
            // The first tab is the selected one after a rebuild, which matches setTitles marking
            // only index 0 as selected.
            selectedTab = tabContainer.getChildAt(0);
        }
    }

    public final TextView createTabView(TabItem tabItem) {
        TextView tabView = new TextView(getContext());
        tabView.setGravity(Gravity.CENTER_VERTICAL);
        tabView.setTag(tabItem);
        tabView.setText(tabItem.title);
        // A tab's starting size and color come from its TabItem's selected flag.
        tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabItem.selected ? selectedTextSize : unselectedTextSize);
        tabView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabView.setTextColor(tabItem.selected ? selectedColor : unselectedColor);
        return tabView;
    }

    public ProductIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new ArrayList<>();
        initView();
    }

    public ProductIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tabs = new ArrayList<>();
        initView();
    }

    public final void initView() {
        unselectedColor = ContextCompat.getColor(getContext(), R.color.text_subtlest);
        selectedColor = ContextCompat.getColor(getContext(), R.color.text);
        setHorizontalScrollBarEnabled(false);

        tabContainer = new LinearLayout(getContext());
        // The container is the only child of the scroll view, so the tabs scroll as one row when
        // they are wider than the view.
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final void animateIndicatorTo(View tab) {
        // getX is measured inside the container, and onDraw adds the padding of the scroll view to
        // it.
        float targetLeft = tab.getX();
        // The animator finds setIndicatorLeft by the property name, so the name and that setter
        // must stay matched. The animation starts from wherever the bar is now, even if an earlier
        // animation has not finished.
        ObjectAnimator indicatorAnimation = ObjectAnimator.ofFloat(this, "indicatorLeft", indicatorLeft,
                targetLeft);
        indicatorAnimation.setDuration(300);
        indicatorAnimation.start();
    }

    public float getIndicatorLeft() {
        return indicatorLeft;
    }

    @Override
    public void onClick(View view) {
        // Every child added by populateTabs is a TextView, so the casts in the loop below rely on
        // this check and on that fact.
        if (!(view instanceof TextView)) return;

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tabView = (TextView)tabContainer.getChildAt(i);
            TabItem tabItem = (TabItem)tabView.getTag();
            // With tabs A, B and C and A selected, tapping C enlarges C and reports index 2. A
            // goes back to the small style and loses its flag, and B is restyled as unselected
            // again.
            if (tabView == view) {
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                tabView.setTextColor(selectedColor);
                tabItem.selected = true;
                if (tabListener != null) tabListener.onTabSelected(i);
            } else if (tabItem.selected) {
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize);
                tabView.setTextColor(unselectedColor);
                tabItem.selected = false;
            } else {
                tabView.setTextSize(unselectedTextSize);
                tabView.setTextColor(unselectedColor);
            }
        }
        // selectedTab is set before the animation, so the bar's width changes to the new tab's
        // width at once while its left edge slides.
        selectedTab = view;
        // Wait for layout so the tab's x position is known
        view.post(() -> {
            this.animateIndicatorTo(view);
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar is 2dp tall. It runs from 4dp to 2dp above the bottom edge, and its left edge
        // starts at indicatorLeft plus the left padding.
        int offset = UiKitUtils.dp2px(getContext(), 4);
        indicatorBounds.set((int)indicatorLeft + getPaddingLeft(), getMeasuredHeight() - offset,
                (int)indicatorLeft + getPaddingLeft() +
                        (selectedTab != null ? selectedTab.getWidth() : UiKitUtils.dp2px(getContext(), 24)),
                getMeasuredHeight() - UiKitUtils.dp2px(getContext(), 2));
        indicatorDrawable.setBounds(indicatorBounds);
        indicatorDrawable.draw(canvas);
    }

    @Keep
    public void setIndicatorLeft(float left) {
        indicatorLeft = left;
        invalidate();
    }

    public void setOnTabListener(OnTabListener listener) {
        tabListener = listener;
    }

    public void setTitles(List<String> titles) {
        // A null or empty list is ignored, so the tabs already shown stay in place.
        if (titles == null || titles.isEmpty()) return;

        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            // Only the first title starts out selected, which matches the bar's starting position
            // at 0.
            tabs.add(new TabItem(titles.get(i), i == 0));
        }
        populateTabs();
        requestLayout();
    }
}
