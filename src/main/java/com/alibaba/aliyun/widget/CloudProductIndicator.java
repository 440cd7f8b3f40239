/*
 * Horizontal scrolling tab strip that follows a ViewPager and reports tab taps. setTitles builds
 * one TabItem per title and rebuilds the tab views, then selects the first tab. Each tab is a
 * LinearLayout tagged with its TabItem: an icon that loads on a background thread, then a title.
 * selectTab restyles every tab and centres the chosen one. The fromUser flag sends taps to the
 * listener while keeping page changes from feeding back into selection.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudProductIndicator extends HorizontalScrollView implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    /**
     * Raw pixels used for the container's top and bottom padding; unlike the other sizes, it is
     * not converted from dp.
     */
    public static final int TAB_PADDING = 12;
    public int selectedColor;
    public int unselectedColor;
    public int selectedTextSize = 14;
    public int unselectedTextSize = 14;
    public LinearLayout tabContainer;
    public OnTabListener tabListener;
    public List<TabItem> tabs = new ArrayList<>();
    /**
     * True only during onClick. Listener calls made in that window, such as switching the pager,
     * reach onPageSelected while it is true, so selection is not repeated.
     */
    public boolean fromUser = false;
    /**
     * -1 means no tab is selected, so scrollTo accepts any index, including 0.
     */
    public int selectedIndex = -1;
    public int tabSpacing;

    public CloudProductIndicator(Context context) {
        super(context);
        initView();
    }

    public CloudProductIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CloudProductIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        tabSpacing = UiKitUtils.dp2px(getContext(), 15.0F);
        selectedColor = ContextCompat.getColor(getContext(), R.color.text);
        unselectedColor = ContextCompat.getColor(getContext(), R.color.link_disabled);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(getContext());
        tabContainer.setPadding(0, TAB_PADDING, 0, TAB_PADDING);
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置ViewPager的标题
     */
    public void setTitles(@NonNull List<String> titles, @NonNull Map<String, String> imageUrls) {
        // An empty list keeps the existing tabs unchanged.
        if (titles.isEmpty()) {
            return;
        }
        // Reset so that scrollTo(0) below is not skipped when the old selection was also index 0.
        selectedIndex = -1;
        tabs.clear();
        for (int i = 0; i < titles.size(); i++) {
            // A title with no entry in the map gets a null URL, and its icon falls back to the
            // launcher image.
            String url = imageUrls.get(titles.get(i));
            tabs.add(new TabItem(titles.get(i), url, i == 0));
        }
        populateTabs();
        requestLayout();
        scrollTo(0);
    }

    /**
     * Every tab, including the first, gets a left margin of tabSpacing. Each tab is clicked
     * through this view's onClick.
     */
    public final void populateTabs() {
        tabContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            View tabView = createTabView(tabs.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(tabSpacing, 0, 0, 0);
            tabContainer.addView(tabView, params);
            tabView.setOnClickListener(this);
        }
    }

    /**
     * Child order matters: selectTab reads child 0 as the ImageView and child 1 as the TextView.
     * The icon starts hidden and is shown only on the selected tab.
     */
    public final LinearLayout createTabView(final TabItem item) {
        final LinearLayout tabView = new LinearLayout(getContext());
        tabView.setTag(item);
        tabView.setGravity(Gravity.CENTER);
        tabView.setOrientation(LinearLayout.HORIZONTAL);
        // 图标
        final ImageView imageView = new ImageView(getContext());
        imageView.setVisibility(GONE);
        // Each tab view starts its own thread. The download and the two-second wait run off the
        // main thread, and the result is applied through post because views may be changed only on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (item.imageUrl != null) {
                    final Bitmap picture = getPicture(item.imageUrl);

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed download gives a null bitmap, which leaves the icon empty.
                            imageView.setImageBitmap(picture);
                        }
                    });
                } else {
                    // 视图只能在主线程修改
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageResource(R.mipmap.ic_launcher);
                        }
                    });
                }

            }
        }).start();

        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(UiKitUtils.dp2px(getContext(), 20.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
        tabView.addView(imageView, imageViewParams);
        //文字
        TextView textView = new TextView(getContext());
        textView.setText(item.title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.selected ? selectedTextSize : unselectedTextSize);
        textView.setTextColor(item.selected ? selectedColor : unselectedColor);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(UiKitUtils.dp2px(getContext(), 5.0F), 0, 0, 0);
        tabView.addView(textView, textViewParams);
        return tabView;
    }

    /**
     * Scrolls so the tab sits in the middle of the strip. Example: tab left 400, tab width 100 and
     * strip width 300 give scrollX = 400 - 100 = 300. HorizontalScrollView keeps the value within
     * its scroll range.
     */
    public final void scrollToCenter(View tabView) {
        int scrollX = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
        smoothScrollTo(scrollX, 0);
    }

    /**
     * The tab is styled bold, with the selected size and colour and a visible icon. The others get
     * the plain style and a hidden icon. The listener hears only taps, not page changes or
     * scrollTo. Centring is posted so that it runs after the restyled text has been laid out.
     */
    public final void selectTab(View target) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            final LinearLayout tabView = (LinearLayout) tabContainer.getChildAt(i);
            ImageView iv = (ImageView) tabView.getChildAt(0);
            TextView tv = (TextView) tabView.getChildAt(1);
            TabItem item = (TabItem) tabView.getTag();
            if (tabView == target) {
                selectedIndex = i;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTextSize);
                tv.setTextColor(selectedColor);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                iv.setVisibility(VISIBLE);
                item.selected = true;
                if (tabListener != null && fromUser) {
                    tabListener.onTabSelected(i);
                }
            } else if (item.selected) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, unselectedTextSize);
                tv.setTextColor(unselectedColor);
                tv.setTypeface(Typeface.DEFAULT);
                iv.setVisibility(GONE);
                item.selected = false;
            } else {
                tv.setTextSize(unselectedTextSize);
                tv.setTextColor(unselectedColor);
                tv.setTypeface(Typeface.DEFAULT);
                iv.setVisibility(GONE);
            }
        }
        target.post(() -> scrollToCenter(target));
    }

    /**
     * Blocking download that decodes the response into a bitmap. It returns null on a bad URL, an
     * I/O failure or data that cannot be decoded. The stream is closed by try-with-resources, and
     * an HTTP connection is disconnected in finally.
     */
    public Bitmap getPicture(String url) {
        try {
            URL mURL = new URL(url);
            URLConnection connection = mURL.openConnection();
            try {
                connection.connect();
                try (InputStream inputStream = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(inputStream);
                }
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only tab views, which are LinearLayouts, are handled.
        if (!(v instanceof LinearLayout)) {
            return;
        }
        // The flag is set just for the synchronous selectTab call, so the listener is notified
        // only for this tap.
        fromUser = true;
        selectTab(v);
        fromUser = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager-driven selection assumes page positions match tab indexes one to one.
        if (!fromUser) {
            selectTab(tabContainer.getChildAt(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Skips a reselect of the current tab. Otherwise the position must index an existing tab.
     */
    public void scrollTo(int position) {
        if (position == selectedIndex) {
            return;
        }
        selectTab(tabContainer.getChildAt(position));
    }

    /**
     * 选中Tab的监听器
     */
    public void setOnTabListener(OnTabListener listener) {
        this.tabListener = listener;
    }

    public interface OnTabListener {
        void onTabSelected(int position);
    }

    public static class TabItem {
        public String title;
        public String imageUrl;
        public boolean selected;

        public TabItem(String title, String imageUrl, boolean selected) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.selected = selected;
        }
    }
}
