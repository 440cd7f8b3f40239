// Stand-in for the UI kit's switch-tab strip (its scrolling strip, indicator and styling are absent): a
// row holding one tab view per page of its pager, made by the tab provider; a click on a tab shows that
// page, and the pager's page changes reach the listener set. Evenness, strip properties and the
// "mock click" change nothing here.
package com.alipay.mobile.antui.ptcontainer.switchtab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PtSwitchTabLayout extends LinearLayout {
    public interface TabProvider {
        View createTabView(ViewGroup parent, int position, PagerAdapter adapter);
    }

    /** The strip's drawing properties; the plain strip draws no indicator or line. */
    public static class TabPropertiesProducer {
        public TabPropertiesProducer(Context context) {
        }

        public int getIndicatorThickness() {
            return 0;
        }

        public int getBottomLineThickness() {
            return 0;
        }
    }

    private TabProvider provider;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;
    private final ViewPager.OnPageChangeListener forwarder = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, offset, offsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    public PtSwitchTabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setCustomTabView(TabProvider provider) {
        this.provider = provider;
    }

    public TabProvider getCustomTabProvider() {
        return provider;
    }

    public void useEvenly(boolean evenly) {
    }

    public void setCustomTabStripPropertiesProducer(TabPropertiesProducer producer) {
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager pager, boolean smoothScroll, boolean showTabs) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(forwarder);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(forwarder);
        notifyDataSetChanged(showTabs);
    }

    /** Makes the tab views again for the pager's pages (none when the tabs are not to show). */
    public void notifyDataSetChanged(boolean showTabs) {
        removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (!showTabs || adapter == null || provider == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = provider.createTabView(this, i, adapter);
            if (tab == null) {
                continue;
            }
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public View getTabAt(int position) {
        return getChildAt(position);
    }

    public void setSelectedPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public void mockClickedTab() {
    }

    public void notifyTabUpdate() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof PtTabUpdate) {
                ((PtTabUpdate) getChildAt(i)).notifyTabUpdate();
            }
        }
    }
}
