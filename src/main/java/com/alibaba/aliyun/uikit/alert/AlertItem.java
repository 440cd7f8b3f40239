/*
 * A horizontal banner view that shows an icon, a marquee text and an optional action icon, styled
 * as a warning or a success by a type code. Each constructor reads the XML attributes first and
 * then inflates the layout, because initView applies the type, text and line mode read from them.
 * setType recolours the icons, text and background, and setJumpListener attaches a click listener
 * only for the two jump types.
 */
package com.alibaba.aliyun.uikit.alert;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.selftextview.MarqueeTextView;

/**
 * 通知信息告警
 */
public class AlertItem extends LinearLayout {
  public static final int TYPE_ENCLOSE = 0;//告警样式，带关闭图标。
  public static final int TYPE_DISCLOSE = 1;//告警样式，无操作图标。
  public static final int TYPE_ERRJUMP = 2;//告警样式，带跳转箭头。
  public static final int TYPE_OKJUMP = 3;//成功样式，带跳转箭头。
  public static final int TYPE_OKCLOSE = 4;//成功样式，带关闭图标。

  /**
   * Holds one of the TYPE_ constants. It defaults to TYPE_DISCLOSE whether or not attributes are
   * given, unless the XML sets another value.
   */
  public int type;
  public String text;
  /**
   * Sets the line mode: 0 keeps the layout's own text settings, 1 allows one line, and any other
   * value allows up to five lines.
   */
  public int noticeType;
  public ImageView noticeIcon;
  public MarqueeTextView noticeText;
  public ImageView actionIcon;

  public AlertItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.readAttributes(context, attrs);
    this.initView(context);
  }

  public AlertItem(Context context) {
    super(context);
    this.readAttributes(context, null);
    this.initView(context);
  }

  /**
   * Without attributes, text stays null and noticeType stays 0; only type gets a default.
   */
  public final void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlertItem);
      this.text = a.getString(R.styleable.AlertItem_AlertItemText);
      this.type = a.getInt(R.styleable.AlertItem_AlertItemType, TYPE_DISCLOSE);//默认类型 TYPE_DISCLOSE
      this.noticeType = a.getInt(R.styleable.AlertItem_AlertNoticeType, 0);
      a.recycle();
    } else {
      this.type = TYPE_DISCLOSE;
    }
  }

  public final void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.view_alert_item, this);
    this.setOrientation(LinearLayout.HORIZONTAL);
    // 16 dp is converted to pixels by screen density, for example 32 px at density 2.0; the
    // vertical padding is zero.
    int paddingDp = 16;
    int paddingPx = (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, paddingDp, getResources().getDisplayMetrics());
    this.setPadding(paddingPx, 0, paddingPx, 0);

    // This orange background stays only when type is none of the five constants; otherwise setType
    // below replaces it.
    this.setBackgroundColor(ContextCompat.getColor(context, R.color.orange_200));
    this.noticeIcon = (ImageView) this.findViewById(R.id.notice_icon);
    this.noticeText = (MarqueeTextView) this.findViewById(R.id.notice_text);
    if (noticeType != 0) {
      noticeText.setSingleLine(false);
      noticeText.setMaxLines(noticeType == 1 ? 1 : 5);//1为单行，否则最多5行
    }
    this.actionIcon = (ImageView) this.findViewById(R.id.action_icon);

    setType(type);
    this.noticeText.setText(this.text);
  }

  /**
   * 设置跳转监听事件
   * 只有type=2 和type=3 设置才有效
   */
  public void setJumpListener(final View.OnClickListener listener) {
    // The type is checked only at call time, so a later setType neither adds nor removes the
    // listener.
    if (type == TYPE_ERRJUMP || type == TYPE_OKJUMP) {
      this.setOnClickListener(listener);
    }
  }

  /**
   * 设置通知内容
   */
  public void setNotice(String msg) {
    // Changes only the displayed text; the text field keeps the value read from the attributes.
    this.noticeText.setText(msg);
  }

  /**
   * 设置类型
   */
  public void setType(int type) {
    // The type is stored before styling so that setJumpListener sees the new type.
    this.type = type;
    switch (type) {
      case TYPE_ENCLOSE:
        this.noticeIcon.setImageResource(R.drawable.ic_tips_warning);
        this.actionIcon.setVisibility(VISIBLE);
        this.actionIcon.setImageResource(R.drawable.ic_close_red);
        this.noticeText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_error));
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_200));
        break;
      case TYPE_DISCLOSE:
        this.noticeIcon.setImageResource(R.drawable.ic_tips_warning);
        this.actionIcon.setVisibility(GONE);
        this.noticeText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_error));
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_200));
        break;
      case TYPE_ERRJUMP:
        this.noticeIcon.setImageResource(R.drawable.ic_tips_warning);
        this.actionIcon.setVisibility(VISIBLE);
        this.actionIcon.setImageResource(R.drawable.ic_right_arrow_red);
        this.noticeText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_error));
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red_200));
        break;
      case TYPE_OKJUMP:
        this.noticeIcon.setImageResource(R.drawable.ic_ok);
        this.actionIcon.setVisibility(VISIBLE);
        this.actionIcon.setImageResource(R.drawable.ic_right_arrow_green);
        this.noticeText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_success));
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_success_pc));
        break;
      case TYPE_OKCLOSE:
        this.noticeIcon.setImageResource(R.drawable.ic_ok);
        this.actionIcon.setVisibility(VISIBLE);
        this.actionIcon.setImageResource(R.drawable.ic_close_green);
        this.noticeText.setTextColor(ContextCompat.getColor(getContext(), R.color.text_success));
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_success_pc));
        break;
      // An unknown type hides the action icon but leaves the notice icon, the text colour and the
      // background as they were.
      default:
        this.actionIcon.setVisibility(GONE);
    }
  }

  // 暂无实现
  public void setActionIVImageClose() {

  }
}
