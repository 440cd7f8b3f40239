// Stand-in for the Weex engine's slider page adapter: one page per child view (no looping copies, so a position
// is its real position).
package com.taobao.weex.ui.view;

import android.view.View;
import android.view.ViewGroup;
import androidx.viewpager.widget.PagerAdapter;
import java.util.ArrayList;
import java.util.List;

public class WXCirclePageAdapter extends PagerAdapter {
    private final List<View> views = new ArrayList<>();
    private final boolean circle;

    public WXCirclePageAdapter(boolean circle) {
        this.circle = circle;
    }

    public void addPageView(View view) {
        views.add(view);
        notifyDataSetChanged();
    }

    public void removePageView(View view) {
        if (views.remove(view)) {
            notifyDataSetChanged();
        }
    }

    public int getRealCount() {
        return views.size();
    }

    /**
     * Positions map to themselves because this stub ignores circle, unlike Weex's adapter, which
     * adds looping copy pages when circle is set and maps them back to real positions.
     */
    public int getRealPosition(int position) {
        return position;
    }

    /** The adapter position of the first real page. */
    public int getFirst() {
        return 0;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        int i = views.indexOf(object);
        return i < 0 ? POSITION_NONE : i;
    }
}
