/*
 * Shows a horizontally paging image banner with a bar-style page indicator and timed auto-advance.
 * setImages hands the shared image list to a RecyclerView adapter that reports a near-endless item
 * count and maps every pager position back onto the list by modulo, so forward swiping never
 * reaches an end. A page-change callback keeps the indicator and the scroll listener on the real
 * list index. A main-thread Handler reposts one advance task every five seconds; touches,
 * attaching and detaching cancel or restart it. Nothing plays or reports until setImages has
 * supplied a list, since the timer and the callbacks both read it.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.cache.bean.HomeTopData;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.utils.screen.ScreenUtils;

import java.lang.reflect.Field;
import java.util.List;

public class KHomeBanner extends FrameLayout {
    private static final String TAG = "HomeBanner";

    /**
     * Delay in milliseconds between automatic advances, and also the wait after a touch ends
     * before autoplay resumes.
     */
    private final int PLAY_DURATION = 5000;
    /**
     * Duration handed to the FixedSpeedScroller when modifyViewPagerScrollSpeed installs it.
     */
    private final int SCROLL_DURATION = 800;

    public interface OnBannerClickListener {
        void onItemClick(int pos);
    }

    public interface OnScrollChangedListener {
        void onItemScroll(int pos, HomeTopData.DataBean.InfoListBean data);
    }

    /**
     * Bound to the main looper so playTask runs on the UI thread, where the pager may be changed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private ViewPager2 viewPager;
    private BannerPagerAdapter pagerAdapter;
    private BannerLineIndicator bannerIndicator;
    private OnBannerClickListener mOnBannerClickListener;
    private OnScrollChangedListener mOnScrollChangedListener;
    /**
     * Shared by the pager callback, the autoplay guard and setImages; stays null until setImages
     * receives a non-null list.
     */
    private List<HomeTopData.DataBean.InfoListBean> imgs;
    private int paddindLR;
    private int indicatorGravity = 1; // 0 start, 1 center, 2 end
    /**
     * Remembered so setImages and onAttachedToWindow can reapply the last requested setting.
     */
    private boolean autoPlay = true;

    public KHomeBanner(@NonNull Context context) {
        this(context, null);
    }

    public KHomeBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KHomeBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HomeBanner, defStyleAttr, 0);
        // Reads the attribute at index 0 of the HomeBanner styleable; with no attribute set the
        // indicator is centered.
        indicatorGravity = ta.getInt(0, 1);
        ta.recycle();
        // Must run after indicatorGravity is read, because init picks the indicator's layout
        // gravity from it.
        init();
    }

    private void init() {
        paddindLR = ScreenUtils.dp2px(getContext(), 12.0F);
        viewPager = new ViewPager2(getContext());
        viewPager.setClipToPadding(false);
        modifyViewPagerScrollSpeed();
        addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bannerIndicator = new BannerLineIndicator(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        int marginbottom = ScreenUtils.dp2px(getContext(), 10.0F);
        // Any value other than 0, 1 or 2 leaves only bottom gravity and no margins. With the 10dp
        // margin, start places the indicator 20dp from the start edge and 10dp above the bottom.
        if (indicatorGravity == 0) {
            lp.gravity |= Gravity.START;
            lp.setMargins(2 * marginbottom, 0, 0, marginbottom);
        } else if (indicatorGravity == 1) {
            lp.gravity |= Gravity.CENTER;
            lp.setMargins(0, 0, 0, marginbottom);
        } else if (indicatorGravity == 2) {
            lp.gravity |= Gravity.END;
            lp.setMargins(0, 0, 2 * marginbottom, marginbottom);
        }
        addView(bannerIndicator, lp);

        // Registered on the pager itself, so it keeps working when setImages swaps in a new
        // adapter.
        PageChangeListener pageChangeListener = new PageChangeListener();
        viewPager.registerOnPageChangeCallback(pageChangeListener);
    }

    /**
     * Looks up a declared field named mScroller on the pager's runtime class and swaps in a
     * fixed-duration scroller; if the field is absent or not accessible, the stack trace is
     * printed and the pager keeps its own scrolling.
     */
    private void modifyViewPagerScrollSpeed() {
        try {
            Class clz = viewPager.getClass();
            Field mField = clz.getDeclaredField("mScroller");
            mField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), null);
            scroller.setDuration(SCROLL_DURATION);
            mField.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroller that ignores the duration each caller asks for and always animates over its own
     * configured duration.
     */
    public static class FixedSpeedScroller extends Scroller {

        private int duration = 800;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator inter) {
            super(context, inter);
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is dropped in favour of the field, so every scroll takes the
            // same time regardless of distance.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }

    /**
     * A null list is ignored and keeps the previous banner. Each call builds a fresh adapter, so
     * the pager restarts from its first page.
     */
    public void setImages(List<HomeTopData.DataBean.InfoListBean> infoListBeans) {
        if (infoListBeans == null) {
            return;
        }
        this.imgs = infoListBeans;
        // A single image hides the indicator, matching the adapter, which then offers only one
        // page.
        if (this.imgs.size() > 1) {
            bannerIndicator.setVisibility(VISIBLE);
            bannerIndicator.setCount(this.imgs.size());
        } else {
            bannerIndicator.setVisibility(GONE);
        }
        pagerAdapter = new BannerPagerAdapter(this.imgs);
        // Keeps the pager from saving and restoring its own state, so its position comes only from
        // the adapter set here.
        viewPager.setSaveEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        // A click listener registered after this call reaches the adapter only on the next
        // setImages.
        if (mOnBannerClickListener != null) {
            pagerAdapter.setClickListener(mOnBannerClickListener);
        }
        // Restarts the timer so the first automatic advance comes a full PLAY_DURATION after the
        // new images appear.
        setAutoPlay(autoPlay);
    }

    public void setOnBannerClickListener(OnBannerClickListener l) {
        mOnBannerClickListener = l;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener l) {
        this.mOnScrollChangedListener = l;
    }

    private class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        private static final int UNSET = -1;
        private boolean dragging;
        private int lastPosition = UNSET;

        @Override
        public void onPageSelected(int position) {
            // Reduces the pager's position to a list index, e.g. with 3 images page 7 lights bar
            // 1.
            bannerIndicator.setCurrent(position % imgs.size());
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // state 的三种状态
            //STATE_IDLE 静止状态
            //ViewPager2.STATE_DRAGGING 拖动状态
            if (state == 0) {
                int curPos = viewPager.getCurrentItem();
                if (mOnScrollChangedListener != null && KHomeBanner.this.imgs != null) {
                    // Example: 4 images and current item 10 give index 2, and that item is passed
                    // along with it.
                    int index = curPos % KHomeBanner.this.imgs.size();
                    mOnScrollChangedListener.onItemScroll(index, KHomeBanner.this.imgs.get(index));
                }
                Log.e(TAG, "onPageScrollStateChanged: ---------------");
            }
        }
    }

    /**
     * Serves the pager. Positions past the list wrap around through modulo, so one inflated layout
     * per visible page is reused for every image.
     */
    class BannerPagerAdapter extends RecyclerView.Adapter<VH> {
        private LayoutInflater inflater;
        private List<HomeTopData.DataBean.InfoListBean> images;
        private OnBannerClickListener clickListener;

        public BannerPagerAdapter(List<HomeTopData.DataBean.InfoListBean> images) {
            this.images = images;
        }

        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(R.layout.item_banner_sub, parent, false);
            VH vh = new VH(view);
            return vh;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {

            // Position is reduced by modulo, so any of the Integer.MAX_VALUE positions maps to a
            // real image.
            holder.image.setImageUrl(images.get(position % images.size()).getImage());
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The outline is computed from the view's current size each time it is requested,
                // giving 2dp rounded corners that follow resizing.
                holder.image.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                ScreenUtils.dp2px(KHomeBanner.this.getContext(), 2.0F));
                    }
                });
            }
            // Without clipping to the outline the rounded shape would not affect how the image is
            // drawn.
            holder.image.setClipToOutline(true);
            // The raw bind position is captured; dispatchItemClick reduces it to a list index.
            holder.image.setOnClickListener(v -> {
                dispatchItemClick(position, v);
            });
        }

        private void dispatchItemClick(int position, View v) {
            // Example: 3 images, position 5 reports index 2; nothing happens when no listener was
            // set.
            if (clickListener != null) clickListener.onItemClick(position % images.size());
        }

        @Override
        public final int getItemCount() {
            if (images == null || images.isEmpty()) {
                return 0;
            }
            // Several images report Integer.MAX_VALUE pages so forward paging is practically
            // endless; one image gives a single page and nothing to swipe.
            return images.size() > 1 ? Integer.MAX_VALUE : 1;
        }

        public void setClickListener(OnBannerClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    public static class VH extends RecyclerView.ViewHolder {
        AliyunImageView image;

        public VH(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.banner_image);
        }
    }

    /**
     * Draws count circles of radius 4dp spaced 5dp apart, the current one white and the others
     * half-transparent white.
     */
    private static class BannerIndicator extends View {
        private static final String TAG = "BannerIndicator";
        Paint paint;
        int radius;
        int gap;
        int count;
        int currentPosition = 0;
        int selectedColor;
        int normalColor;

        public BannerIndicator(Context context) {
            this(context, null);
        }

        public BannerIndicator(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public BannerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            radius = ScreenUtils.dp2px(getContext(), 4.0F);
            gap = ScreenUtils.dp2px(getContext(), 5.0F);
            selectedColor = Color.WHITE;
            normalColor = Color.parseColor("#80ffffff");
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (count > 0) {
                // Example with radius 4 and gap 5 pixels: 3 dots measure 3*8 + 5*2 = 34 wide and 8
                // tall.
                int width = count * 2 * radius + gap * (count - 1);
                setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(2 * radius, MeasureSpec.EXACTLY));
            } else {
                setMeasuredDimension(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(2 * radius, MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < count; i++) {
                paint.setColor(i == currentPosition ? selectedColor : normalColor);
                // Circle i is centered at i*(2r+gap)+r, e.g. r 4 and gap 5 put circle 2 at x 22.
                canvas.drawCircle(i * 2 * radius + i * gap + radius, radius, radius, paint);
            }
        }

        public void setCurrent(int current) {
            this.currentPosition = current;
            requestLayout();
        }

        public void setCount(int count) {
            this.count = count;
            requestLayout();
        }
    }

    /**
     * Draws one bar per page, 2dp tall and 4dp apart: the current page as a 12dp orange bar, the
     * others as 4dp grey bars.
     */
    private static class BannerLineIndicator extends View {
        private static final String TAG = "BannerIndicator";
        Paint paint;
        int longLine, shortLine, height, gap;
        int count;
        int currentPosition = 0;
        int selectedColor;
        int normalColor;
        int curX = 0;
        int curLength;

        public BannerLineIndicator(Context context) {
            this(context, null);
        }

        public BannerLineIndicator(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public BannerLineIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            longLine = ScreenUtils.dp2px(getContext(), 12.0F);
            shortLine = ScreenUtils.dp2px(getContext(), 4.0F);
            height = ScreenUtils.dp2px(getContext(), 2.0F);
            gap = ScreenUtils.dp2px(getContext(), 4.0F);
            selectedColor = Color.parseColor("#FF6A00");
            normalColor = Color.parseColor("#CBCBCB");
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (count > 1) {
                // Only one bar can be long, so width is one long bar plus count-1 short bars and
                // gaps, e.g. 3 pages give 12 + 8 + 8 = 28dp.
                int width = longLine + shortLine * (count - 1) + (gap * (count - 1));
                setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                setMeasuredDimension(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // curX is a field, so it must be reset or each redraw would start where the last one
            // ended.
            curX = 0;
            for (int i = 0; i < count; i++) {
                paint.setColor(i == currentPosition ? selectedColor : normalColor);
                // Trace with 3 bars in dp and current 1: rects span 0–4, 8–20 and 24–28.
                curLength = i == currentPosition ? longLine : shortLine;
                canvas.drawRect(curX, 0, curX + curLength, height, paint);
                curX += curLength + gap;
            }
        }

        public void setCurrent(int current) {
            this.currentPosition = current;
            requestLayout();
        }

        public void setCount(int count) {
            this.count = count;
            requestLayout();
        }
    }

    /**
     * Advances one page with animation and then reposts itself, so the chain runs until
     * handler.removeCallbacks cancels it.
     */
    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // playing
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            handler.postDelayed(playTask, PLAY_DURATION);
        }
    };

    /**
     * Handled at dispatch, before any child can consume the touch, so a finger anywhere on the
     * banner pauses autoplay; the event is always forwarded unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                stopAutoPlay();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                startAutoPlay();
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing until images exist or while autoplay is disabled.
     */
    private void startAutoPlay() {
        if (imgs == null || imgs.isEmpty()) return;
        if (autoPlay) {
            // Removing first keeps at most one pending playTask, so repeated calls reset the delay
            // instead of stacking advances.
            handler.removeCallbacks(playTask);
            handler.postDelayed(playTask, PLAY_DURATION);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(playTask);
    }

    public void setAutoPlay(boolean enabled) {
        autoPlay = enabled;
        if (autoPlay) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts autoplay when the view is shown again after being detached.
        setAutoPlay(autoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending advance so the repost loop stops while the view is off the window.
        handler.removeCallbacks(playTask);
    }
}
