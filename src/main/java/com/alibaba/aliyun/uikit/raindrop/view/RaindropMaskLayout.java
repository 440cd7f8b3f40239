/*
 * Draws a badge (number, text, image or plain red dot) for one named raindrop, placed by a
 * position bit mask inside a RelativeLayout. The constructor gets RaindropService from ARouter,
 * reads the name and position attributes and calls sync. sync asks the service whether the
 * raindrop is enabled, registering this layout as an observer, and rebuilds the badge. A touch
 * down, setEnable(false) or a child's dismissal all reach onDismiss, which hides the layout when
 * the service's inversion succeeds.
 */
package com.alibaba.aliyun.uikit.raindrop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.imageview.AliyunImageView;
import com.alibaba.aliyun.uikit.raindrop.callback.OnChildDismiss;
import com.alibaba.aliyun.uikit.raindrop.service.RaindropService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class RaindropMaskLayout extends RelativeLayout implements OnChildDismiss, View.OnTouchListener {
  /**
   * Bit flags that position combines; sync handles each bare flag, plus TOP_CENTER or
   * BOTTOM_CENTER joined with CENTER_LEFT or CENTER_RIGHT.
   */
  public static final int CENTER_LEFT = 0x01;
  public static final int CENTER_RIGHT = 0x02;
  public static final int TOP_CENTER = 0x04;
  public static final int BOTTOM_CENTER = 0x08;
  public static final int CENTER = 0x10;

  public String name;
  public RaindropService service;
  public int position;
  public Context context;

  public RaindropMaskLayout(Context context) {
    this(context, null);
  }

  public RaindropMaskLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RaindropMaskLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    service = ARouter.getInstance().navigation(RaindropService.class);
    setOnTouchListener(this);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RaindropMaskLayout);
    setName(typedArray.getString(R.styleable.RaindropMaskLayout_dot_name));
    // 默认右上角
    setPosition(typedArray.getInt(R.styleable.RaindropMaskLayout_dot_position, CENTER_RIGHT | TOP_CENTER));
    typedArray.recycle();
    // Runs after name and position are set, since the badge lookup and its placement read both.
    sync();
  }

  public final Integer[] parseSize(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    Uri uri = Uri.parse(url);
    if (uri == null) {
      return null;
    }
    String path = uri.getLastPathSegment();
    if (TextUtils.isEmpty(path)) {
      return null;
    }
    // Splits the last path segment at each hyphen or dot: badge-44-32.png gives badge, 44, 32,
    // png, and the first two numeric pieces, 44 and 32, become width and height; fewer than two
    // numbers yields null.
    String[] split = path.split("-|\\.");
    if (split == null || split.length < 2) {
      return null;
    }
    Integer[] result = new Integer[2];
    for (int i = 0; i < split.length; i++) {
      try {
        if (result[0] == null) {
          result[0] = Integer.valueOf(split[i]);
        } else if (result[1] == null) {
          result[1] = Integer.valueOf(split[i]);
        } else {
          break;
        }
      } catch (Exception e) {
        // 非数字片段跳过
      }
    }
    if (result[0] == null || result[1] == null) {
      return null;
    }
    return result;
  }

  public String getName() {
    return name;
  }

  public int getPosition() {
    return position;
  }

  @Override
  public void onDismiss() {
    if (service == null) {
      return;
    }
    // Stays VISIBLE when inversion returns false, as for a non-CLICK raindrop or one whose
    // descendants still hold an enabled CASCADE CLICK node.
    setVisibility(service.inversion(getName()) ? GONE : VISIBLE);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      onDismiss();
    }
    // Returning false leaves the event unconsumed, so normal touch handling goes on after the
    // dismissal.
    return false;
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Raises this layout above its siblings on every focus change, so the badge is drawn over
    // them.
    bringToFront();
  }

  public void setEnable(boolean enable) {
    if (enable && service != null) {
      // Marks and persists the raindrop as enabled but does not rebuild the badge; that happens at
      // the next sync call.
      service.current(getName()).setEnable(true);
      service.sync();
    } else {
      onDismiss();
    }
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void sync() {
    // Cleared first so repeated calls never stack badges; a missing service or a disabled raindrop
    // leaves the layout empty.
    removeAllViews();
    if (service == null) {
      return;
    }
    // Passing this registers the layout as an observer of the raindrop's direct children; a true
    // result also means current returns non-null below.
    if (!service.isEnable(getName(), this)) {
      return;
    }
    // Raw pixel padding of 22 on each side; the image case resets it to zero.
    setPadding(22, 22, 22, 22);
    RelativeLayout.LayoutParams lp;
    switch (service.current(getName()).getStyle()) {
      case NUM://数字
        lp = new RelativeLayout.LayoutParams(35, 35);
        TextView tv = new TextView(context);
        tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv.setBackgroundResource(R.drawable.bg_oval_red_600_full);
        long count = Long.valueOf(service.current(getName()).getContent().toString());
        // Counts over 99 collapse to 99+ in smaller text: 120 shows 99+ at size 5, while 7 shows 7
        // at size 8.
        if (count > 99) {
          tv.setTextSize(5);
          tv.setText("99+");
        } else {
          tv.setTextSize(8);
          tv.setText("" + count);
        }
        tv.setGravity(Gravity.CENTER);
        addView(tv, lp);
        break;
      case STR://字符串
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 35);
        TextView tv2 = new TextView(context);
        tv2.setTextColor(ContextCompat.getColor(context, R.color.white));
        tv2.setTextSize(8);
        String content = service.current(getName()).getContent().toString();
        // Single-character text gets no extra padding, so with the 35 minimum width and 35 height
        // it stays a round badge.
        if (content.toCharArray().length != 1) {
          tv2.setPadding(8, 1, 8, 1);
        }
        tv2.setMinWidth(35);
        tv2.setBackgroundResource(R.drawable.bg_red_600_full_round_200);
        tv2.setText(content);
        tv2.setGravity(Gravity.CENTER);
        addView(tv2, lp);
        break;
      case PIC://图片
        String url = service.current(getName()).getImgUrl();
        Integer[] size = parseSize(url);
        if (size == null || size.length < 2) {
          lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
          // The size from the URL is halved and read as dp: 44 by 32 gives a 22 by 16 dp view;
          // without a parsed size the image wraps its content.
          lp = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            size[0] / 2,
            context.getResources().getDisplayMetrics()
          ),
            (int) TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP,
              size[1] / 2,
              context.getResources().getDisplayMetrics()
            ));
        }
        setPadding(0, 0, 0, 0);
        TUrlImageView imag = new AliyunImageView(context);
        imag.setImageUrl(url);
        addView(imag, lp);
        break;
      default://默认红点
        lp = new RelativeLayout.LayoutParams(18, 18);
        ImageView iv = new ImageView(context);
        iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_oval_red_600_full));
        addView(iv, lp);
    }
    // Rules are added to lp after addView, acting on the same params object the child holds; a
    // position matching no case gets no rule, leaving the badge at RelativeLayout's top-left
    // default.
    switch (getPosition()) {
      case CENTER_LEFT:
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        break;
      case CENTER_RIGHT:
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        break;
      case TOP_CENTER:
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        break;
      case TOP_CENTER | CENTER_LEFT://左上
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        break;
      case TOP_CENTER | CENTER_RIGHT://右上
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        break;
      case BOTTOM_CENTER:
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        break;
      case BOTTOM_CENTER | CENTER_LEFT://左下
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        break;
      case BOTTOM_CENTER | CENTER_RIGHT://右下
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        break;
      case CENTER:
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        break;
      default:
        break;
    }
  }
}
