/*
 * Shows a small badge inside a RelativeLayout for one named entry held by RaindropService, which
 * it obtains through ARouter. The constructor reads the entry name and a bit-flag position from
 * XML attributes and calls sync(). sync() asks the service whether the entry is enabled, builds a
 * single child view for the entry's style (text, image, number or plain dot) and aligns it by the
 * position flags. A touch down or setEnable(false) goes to onDismiss, which hides or shows the
 * whole layout from the service's inversion result for the name. The setters only store values, so
 * sync() has to run again after either changes.
 */
package com.alibaba.android.raindrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.raindrop.R;
import com.alibaba.android.raindrop.callback.OnChildDismiss;
import com.alibaba.android.raindrop.service.RaindropService;

/**
 * 小红点建造者<br/>
 * 推荐使用
 */
@SuppressWarnings("ALL")
public class RaindropMaskLayout extends RelativeLayout implements View.OnTouchListener, OnChildDismiss {

    /**
     * 小红点体位置<br/>
     * 可按照EnumSet理解
     */
    private static final int LEFT = 0b000000001;
    /**
     * Each position is a single bit so values combine with |, e.g. RIGHT | TOP is 6; sync() only
     * recognises the exact combinations listed in its switch, and any other value gets no
     * alignment rule.
     */
    private static final int RIGHT = 0b000000010;
    private static final int TOP = 0b000000100;
    private static final int BOTTOM = 0b000001000;
    private static final int CENTER = 0b000010000;
    /**
     * 服务
     */
    private RaindropService raindropService;
    /**
     * 容器
     */
    private Context mContext;
    /**
     * 小红点名称
     */
    private String name;
    /**
     * 小红点位置
     */
    private int position;

    public int getPosition() {
        return position;
    }

    /**
     * Only stores the value; the badge keeps its current alignment until sync() runs again.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 启用禁用
     *
     * @param status
     */
    public void setEnable(boolean status) {
        // true marks the service's current entry for this name as enabled and calls the service's
        // own sync(), not this view's; false hides or shows the layout through onDismiss instead.
        if (status) {
            // 启用
            raindropService.current(getName()).setEnable(true);
            raindropService.sync();
        } else {
            // 立即关闭
            onDismiss();
        }
    }

    /**
     * 兼容xml
     *
     * @param context
     */
    public RaindropMaskLayout(Context context) {
        this(context, null);
    }

    /**
     * 兼容xml
     *
     * @param context
     * @param attrs
     */
    public RaindropMaskLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 新-建造者<br/>
     * 可以使用java直接创建
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public RaindropMaskLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // The service must be resolved before the sync() call at the end of this constructor,
        // which queries it.
        this.raindropService = ARouter.getInstance().navigation(RaindropService.class);
        // The layout is its own touch listener so that a touch down anywhere on it reaches
        // onDismiss.
        this.setOnTouchListener(this);
        // 解析
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RaindropMaskLayout);
        this.setName(typedArray.getString(R.styleable.RaindropMaskLayout_dot_name));
        // A missing attribute, including the plain Java path where attrs is null, falls back to
        // RIGHT | TOP (6), i.e. top-right.
        this.setPosition(typedArray.getInt(R.styleable.RaindropMaskLayout_dot_position, RIGHT | TOP));
        typedArray.recycle();
        // 建造并依附
        this.sync();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Every focus change moves this layout to the end of its parent's child list so it draws
        // above its siblings.
        this.bringToFront();
    }

    /**
     * 同步小红点UI
     */
    public void sync() {
        // Clearing first keeps repeated sync() calls from stacking badges; when the entry is
        // disabled the layout is simply left empty.
        this.removeAllViews();
        if (this.raindropService.isEnable(this.getName(), this)) {
            // Raw pixel padding, not dp, on every side; the PIC branch resets it to 0.
            this.setPadding(22, 22, 22, 22);
            RelativeLayout.LayoutParams layoutParams;
            switch (this.raindropService.current(this.getName()).getStyle()) {
                case STR: {
                    // STR
                    layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 35);
                    // 创建布局
                    TextView strView = new TextView(mContext);
                    strView.setTextColor(mContext.getResources().getColor(R.color.white));
                    strView.setTextSize(8);
                    // 内容
                    String content = this.raindropService.current(this.getName()).getContent().toString();
                    // A single character keeps no padding and relies on the 35 px minimum width to
                    // match the 35 px height; longer text gets 8 px at each end.
                    if (content.toCharArray().length == 1) {
                        // 单字预留四边边框
                    } else {
                        // 多字预留两端收口
                        strView.setPadding(8, 1, 8, 1);
                    }
                    strView.setMinWidth(35);
                    // STR背景
                    strView.setBackgroundResource(R.drawable.point_str_bg_red);
                    strView.setText(content);
                    strView.setGravity(Gravity.CENTER);

                    this.addView(strView, layoutParams);
                    break;
                }
                case PIC: {
                    // PIC
                    String imgUrl = this.raindropService.current(this.getName()).getImgUrl();
                    // Width and height come from numbers in the image file name, halved and read
                    // as dp: "badge-120-80.png" gives 60 x 40 dp, which is 120 x 80 px at density
                    // 2; without two numbers the image wraps its content.
                    Integer[] ps = this.getWH(imgUrl);
                    if (ps != null && ps.length >= 2) {
                        // 按图片尺寸的一半(dp)设置宽高
                        layoutParams = new RelativeLayout.LayoutParams((int) TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, (ps[0] / 2), mContext.getResources().getDisplayMetrics()), (int) TypedValue
                                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, (ps[1] / 2), mContext.getResources().getDisplayMetrics()));
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    }
                    // Images sit flush with the layout edges, overriding the 22 px padding set
                    // above.
                    this.setPadding(0, 0, 0, 0);
                    // 创建布局
                    AliyunImageView imgView = new AliyunImageView(mContext);
                    imgView.setImageUrl(imgUrl);

                    this.addView(imgView, layoutParams);
                    break;
                }
                case NUM: {
                    // NUM
                    layoutParams = new RelativeLayout.LayoutParams(35, 35);
                    // 创建布局
                    TextView numView = new TextView(mContext);
                    numView.setTextColor(mContext.getResources().getColor(R.color.white));
                    // 背景
                    numView.setBackgroundResource(R.drawable.point_point_bg_red);
                    // Content must be an integer string; anything else makes Long.valueOf throw
                    // NumberFormatException out of sync() and so out of the constructor.
                    long nums = Long.valueOf(this.raindropService.current(this.getName()).getContent().toString());
                    // Counts above 99 collapse to "99+" at a smaller text size, e.g. 120 shows
                    // "99+" while 7 shows "7" at size 8.
                    if (nums > 99) {
                        numView.setTextSize(5);
                        numView.setText("99+");
                    } else {
                        numView.setTextSize(8);
                        numView.setText("" + nums);
                    }
                    numView.setGravity(Gravity.CENTER);

                    this.addView(numView, layoutParams);
                    break;
                }
                default: {
                    // Any other style falls back to an 18 x 18 px plain dot.
                    layoutParams = new RelativeLayout.LayoutParams(18, 18);
                    ImageView dotImage = new ImageView(mContext);
                    dotImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.point_point_bg_red));

                    this.addView(dotImage, layoutParams);
                }
            }
            // Rules go onto the same LayoutParams the child was just added with, so they apply at
            // the next layout. Matching is exact: 6 only adds ALIGN_PARENT_RIGHT and stays at the
            // top because a child with no vertical rule sits at the top, while an unlisted value
            // such as RIGHT | TOP | CENTER adds nothing and leaves the badge top-left.
            switch (this.getPosition()) {
                case RIGHT: {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                }
                // TOP alone only centres horizontally; the vertical position is the default top.
                case TOP: {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                }
                case TOP | RIGHT: {
                    layoutParams.addRule(ALIGN_PARENT_RIGHT);
                    break;
                }
                case BOTTOM: {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                }
                case CENTER: {
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                }
                // LEFT alone only centres vertically; the horizontal position is already the
                // default left.
                case LEFT: {
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    break;
                }
                case LEFT | TOP: {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                }
                case LEFT | BOTTOM: {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                }
                case RIGHT | BOTTOM: {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                }
                default: {
                    // none
                }
            }
        } else {
            return;
        }
    }

    @Override
    public void onDismiss() {
        // The service's inversion result for the name decides visibility: true hides the whole
        // layout with GONE, false shows it.
        this.setVisibility(this.raindropService.inversion(this.getName()) ? GONE : VISIBLE);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the press reacts; returning false leaves the touch unconsumed so the view's own
        // handling still runs.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onDismiss();
        }
        return false;
    }

    /**
     * 从图片地址尝试获取图片的尺寸<br/>
     * 取文件名中前两个数字段作为宽、高
     *
     * @param uri 图片的地址
     * @return 长宽
     */
    private Integer[] getWH(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        } else {
            Uri u = Uri.parse(uri);
            if (u == null) {
                return null;
            } else {
                String lastSecg = u.getLastPathSegment();
                if (TextUtils.isEmpty(lastSecg)) {
                    return null;
                } else {
                    // Splitting on '-' or '.' turns "icon-120-80.png" into icon, 120, 80 and png.
                    String[] sps = lastSecg.split("-|\\.");
                    if (sps != null && sps.length >= 2) {
                        Integer[] result = new Integer[2];
                        Integer w = null;
                        Integer h = null;
                        // Segments that do not parse as integers, such as "icon" or an empty
                        // piece, throw and are skipped; the loop stops once both numbers are
                        // found, so later numeric segments are ignored.
                        for (int i = 0; i < sps.length; i++) {
                            try {
                                if (w == null) {
                                    w = Integer.valueOf(sps[i]);
                                } else if (h == null) {
                                    h = Integer.valueOf(sps[i]);
                                } else {
                                    break;
                                }
                            } catch (Exception e) {
                                // none
                            }
                        }
                        // With fewer than two numeric segments the caller falls back to
                        // WRAP_CONTENT.
                        if (w != null && h != null) {
                            result[0] = w;
                            result[1] = h;
                            return result;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }
        }
    }

}
