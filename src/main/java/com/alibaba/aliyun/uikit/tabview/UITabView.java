/*
 * Builds a row of equal-width tabs inside the inflated tab_view layout and keeps one tab selected
 * at a time. Each tab is a text label above an underline sized to the label's measured width.
 * createTabs, or setTabs after it resolves string resources, must run before setSelectedIndex or
 * setTabContents, since both read tabViews. Selecting a tab marks its container selected, and the
 * label and underline follow that state. The matching content view is shown when contents are set,
 * and the single OnTabSelectedListener is notified. TabSelectedEvent connects that listener to a
 * RoboBinding command.
 */
package com.alibaba.aliyun.uikit.tabview;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.widget.view.ClickEvent;
import org.robobinding.widgetaddon.view.ViewAddOnForView;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

import java.util.Arrays;

public class UITabView extends RelativeLayout {

    public static final String TAG = "UITabView";
    public Resources resources;
    public View backButton;
    public View[] tabViews;//标签标题列表
    public View[] tabContents;//标签内容列表，与tabViews对应
    /**
     * Stays -1 until the first successful selection, and is updated only after the listener has
     * been called.
     */
    public int selectedIndex = -1;
    public OnTabSelectedListener tabSelectedListener;
    /**
     * Kept so that tabs built later by createTabs use the colors last passed to setTabTextColor.
     */
    public ColorStateList tabTextColor;
    /**
     * Drawable resource id used for every underline, and kept for later createTabs calls after
     * setTabUnderlineDrawalbe.
     */
    public int tabUnderlineDrawable;

    public UITabView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view must come before the findViewById calls, which look up children
        // of tab_view.
        LayoutInflater.from(context).inflate(R.layout.tab_view, this);
        resources = context.getResources();
        backButton = findViewById(R.id.rl_left_button);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside an Activity context the back button does nothing.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });

        tabTextColor = ContextCompat.getColorStateList(getContext(), R.color.text_color_tabview_title_selector);
        tabUnderlineDrawable = R.drawable.tabview_item_state_bar_bg;
    }

    public final void createTabs(String[] tabs) throws Throwable {
        LinearLayout tabContainer = (LinearLayout)findViewById(R.id.tab_container);
        // Old tabs are cleared first, so each call rebuilds the row. With null or empty input the
        // container stays empty, while tabViews keeps its previous array.
        tabContainer.removeAllViews();

        if (tabs == null || tabs.length == 0) {//没有选项卡直接返回
            return;
        }

        tabViews = new View[tabs.length];
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);

        Paint paint = new Paint();
        // Measures the title in pixels at the S16 size. The measured width becomes the underline
        // width, so a longer title gets a longer underline.
        paint.setTextSize(resources.getDimension(R.dimen.S16));
        Rect tabContainerBound = new Rect();
        int clickViewWidth = 0;
        for (int i = 0; i < tabViews.length; i++) {
            String tabName = tabs[i];

            RelativeLayout tabView = new RelativeLayout(getContext());

            //根据文字的size获取长度
            tabContainerBound = new Rect();
            paint.getTextBounds(tabName, 0, tabName.length(), tabContainerBound);
            clickViewWidth = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(tabContainerBound);

            View tabUnderlineView = new View(getContext());
            // Duplicating the parent state lets the underline's state drawable follow the selected
            // flag that setSelectedIndex puts on the tab container.
            tabUnderlineView.setDuplicateParentStateEnabled(true);
            tabUnderlineView.setClickable(false);
            tabUnderlineView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), tabUnderlineDrawable));
            tabUnderlineView.setId(R.id.tabview_underline);
            RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(clickViewWidth,
                    (int) resources.getDimension(R.dimen.itemBorderWidth));
            itemLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
            itemLayoutParams.addRule(CENTER_HORIZONTAL);
            tabUnderlineView.setLayoutParams(itemLayoutParams);
            tabView.addView(tabUnderlineView);

            TextView tabText = new TextView(getContext());
            tabText.setClickable(false);
            tabText.setDuplicateParentStateEnabled(true);
            tabText.setGravity(Gravity.CENTER);
            tabText.setTextColor(tabTextColor);
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tabText.setText(tabName);
            RelativeLayout.LayoutParams tabTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int tabTextBootomMargin = (int) resources.getDimension(R.dimen.tabview_title_mergin_bottom);
            tabTextParams.setMargins(0, 0, 0, tabTextBootomMargin);
            tabTextParams.addRule(CENTER_HORIZONTAL);
            // The label is placed above the underline by id, which works because the underline's
            // id was set before this rule.
            tabTextParams.addRule(ABOVE, tabUnderlineView.getId());
            tabText.setLayoutParams(tabTextParams);
            tabText.setId(R.id.tabview_text);
            tabView.addView(tabText);

            //加入标签容器
            tabView.setLayoutParams(tabParams);
            tabViews[i] = tabView;
            tabContainer.addView(tabView);

            //绑定onClickListener
            tabView.setTag(i);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int tabIndex = (Integer)view.getTag();
                    setSelectedIndex(tabIndex);
                }
            });
        }
        // Selects the first tab, which also calls the listener if one is already set.
        setSelectedIndex(0);
    }

    public void hideBackButton() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        backButton.setVisibility(View.INVISIBLE);
        backButton.setClickable(false);
    }

    public int getCurrentSelectedTabIndex() {
        return selectedIndex;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /**
     * 设置选中的标签项
     * @param index 要选中的tab的序号，从0到tab个数-1
     */
    public void setSelectedIndex(int index) {
        // An out-of-range index only logs a warning and leaves the current selection and contents
        // unchanged.
        if (index < 0 || index >= tabViews.length) {
            Log.w(TAG, "the selected index is not in range.");
            return;
        }

        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
            // Content views are toggled only after setTabContents has stored an array; otherwise
            // only the tab states change.
            if (tabContents != null && i < tabContents.length) {
                tabContents[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            }
        }

        if (tabSelectedListener != null) {
            // The listener runs before selectedIndex is updated, so getCurrentSelectedTabIndex
            // called inside it still returns the previous index.
            tabSelectedListener.onTabSelected(index, tabViews[index], this);
        }

        selectedIndex = index;
    }

    /**
     * 设置与各标签对应的内容视图，选中标签时只显示对应的内容
     */
    public void setTabContents(View[] tabContents) {
        // Cleared first, so a rejected array leaves no content toggling at all rather than the
        // earlier contents.
        this.tabContents = null;

        if (tabContents == null || tabContents.length < tabViews.length) {
            Log.w(TAG, "the tab contents is null or its length is not enough");
            return;
        }
        // Only the first tabViews.length entries are kept. For example, 3 tabs with 5 views keeps
        // the first 3 in a new array, while the views themselves are shared.
        this.tabContents = Arrays.copyOf(tabContents, tabViews.length);
    }

    /**
     * 设置tab上的文本颜色
     */
    public void setTabTextColor(final ColorStateList colors) {
        // Stored for tabs built later, and applied at once to any existing tabs.
        this.tabTextColor = colors;

        if (tabViews == null) {
            return;
        }

        for (int i = 0; i < tabViews.length; i ++) {
            // Relies on each tab holding a child with the tabview_text id, as createTabs builds
            // them.
            final TextView tabText = tabViews[i].findViewById(R.id.tabview_text);
            tabText.setTextColor(colors);
        }
    }

    /**
     * 设置标签底部的下划线背景
     */
    public void setTabUnderlineDrawalbe(@DrawableRes final int drawalbeId) {
        // Stored for later createTabs calls, and also applied to the underlines of existing tabs.
        this.tabUnderlineDrawable = drawalbeId;

        if (tabViews == null) {
            return;
        }

        for (int i = 0; i < tabViews.length; i ++) {
            final View underlineView = tabViews[i].findViewById(R.id.tabview_underline);
            underlineView.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), drawalbeId));
        }
    }

    /**
     * 设置tab标题的内容
     *
     * @param titleIds 每个tab的标题，按1，2，3、、、的顺序排列
     */
    public void setTabs(int[] titleIds) throws Throwable {
        // Resolves each string resource in order, then rebuilds the whole row through createTabs.
        String[] tabs = new String[titleIds.length];
        for (int i = 0; i < titleIds.length; i++) {
            tabs[i] = getContext().getString(titleIds[i]);
        }
        createTabs(tabs);
    }

    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setClickable(true);
    }

    public static interface OnTabSelectedListener {
        public void onTabSelected(int index, View tab, ViewGroup tabContent);
    }

    /** Binds a tab selection to the view model's command, with the selected tab as the event's view. */
    public static class TabSelectedEvent implements EventViewAttribute<UITabView, ViewAddOnForView> {
        @Override
        public void bind(ViewAddOnForView viewAddOn, final Command command, UITabView view) {
            // Replaces any listener set before, since the view holds only one.
            view.setOnTabSelectedListener(new OnTabSelectedListener() {
                @Override
                public void onTabSelected(int index, View tab, ViewGroup tabContent) {
                    // The index is dropped; the command receives a ClickEvent wrapping the
                    // selected tab view.
                    command.invoke(new ClickEvent(tab));
                }
            });
        }

        @Override
        public Class<?> getEventType() {
            return ClickEvent.class;
        }
    }
}
