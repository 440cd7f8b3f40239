/*
 * Builds custom toasts from an inflated layout holding a message and an optional icon, placed near
 * the top centre of the screen. Static factories map a status constant to one of three icon
 * drawables, or to -1 for no icon. The constructor maps the class's own duration constants to the
 * platform ones before it creates the wrapped Toast. After that, setContent and setGravity change
 * the same wrapped Toast, and show and cancel pass through to it.
 */
package com.alibaba.aliyun.uikit.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntDef;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BigToast {

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({LENGTH_LONG, LENGTH_SHORT})
  public @interface Duration {
  }

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({GOOD, FAIL, INFO, NONE})
  public @interface Status {
  }

  /**
   * The platform's Toast.LENGTH_SHORT is 0, so passing these values to it directly would swap the
   * two lengths. The constructor translates them instead.
   */
  public static final int LENGTH_LONG = 0;
  public static final int LENGTH_SHORT = 1;
  public static final int GOOD = 0x1;
  public static final int FAIL = 0x2;
  public static final int INFO = 0x3;
  public static final int NONE = 0x4;

  public int status;

  public Toast toast;

  public BigToast(Context context, CharSequence text, @Duration int duration, @DrawableRes int resId) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.toast_content, null);
    TextView textView = (TextView) layout.findViewById(R.id.content);

    ImageView icon = (ImageView) layout.findViewById(R.id.icon);
    // A resId of -1 is the marker for no icon and hides the image view.
    if (icon != null && resId != -1) {
      icon.setImageResource(resId);
      icon.setVisibility(View.VISIBLE);
    } else {
      icon.setVisibility(View.GONE);
    }

    textView.setText(text);
    // Any duration value other than the two constants falls back to the long platform duration.
    int d = Toast.LENGTH_LONG;
    if (duration == LENGTH_SHORT) {
      d = Toast.LENGTH_SHORT;
    } else if (duration == LENGTH_LONG) {
      d = Toast.LENGTH_LONG;
    }

    toast = new Toast(context);
    toast.setDuration(d);
    // Top-centred and offset 120 dp down, converted to pixels for the current screen density.
    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
        UiKitUtils.dp2px(context, 120.0f));
    toast.setView(layout);
  }

  public static BigToast makeNewText(Context context, CharSequence text, @Status int state, @Duration int duration) {
    // GOOD, FAIL and INFO each select an icon. NONE or any other value yields a toast with no
    // icon.
    if (state == BigToast.GOOD) {
      return BigToast.makeText(context, text, R.drawable.icon_toast_success, duration);
    }
    if (state == BigToast.FAIL) {
      return BigToast.makeText(context, text, R.drawable.icon_toast_fail, duration);
    }
    if (state == BigToast.INFO) {
      return BigToast.makeText(context, text, R.drawable.icon_toast_info, duration);
    }
    return BigToast.makeText(context, text, -1, duration);
  }

  public static BigToast makeNewText(Context context, CharSequence text, @Status int state) {
    return makeNewText(context, text, state, LENGTH_SHORT);
  }

  /**
   * Defaults to the short duration.
   */
  public static BigToast makeText(Context context, CharSequence text, @DrawableRes int resId) {
    return makeText(context, text, resId, LENGTH_SHORT);
  }

  public static BigToast makeText(Context context, CharSequence text) {
    return makeText(context, text, -1);
  }

  public void cancel() {
    if (toast != null) {
      toast.cancel();
    }
  }

  public void setContent(CharSequence content, @DrawableRes int resId) {
    if (toast != null) {
      View layout = toast.getView();
      TextView textView = (TextView) layout.findViewById(R.id.content);
      ImageView icon = (ImageView) layout.findViewById(R.id.icon);
      // A null or empty content leaves the current text in place, so a call can update only the
      // icon.
      if (!TextUtils.isEmpty(content) && textView != null) {
        textView.setText(content);
      }

      // Unlike the constructor, this hides the icon for any resId of 0 or below.
      if (icon != null && resId > 0) {
        icon.setImageResource(resId);
        icon.setVisibility(View.VISIBLE);
      } else {
        icon.setVisibility(View.GONE);
      }
    }
  }

  public void setGravity(int gravity, int xOffset, int yOffset) {
    if (toast != null) {
      toast.setGravity(gravity, xOffset, yOffset);
    }
  }

  public void show() {
    if (toast != null) {
      toast.show();
    }
  }

  /**
   * Every factory ends here. The duration is passed on unchecked and translated in the
   * constructor.
   */
  public static BigToast makeText(Context context, CharSequence text, @DrawableRes int resId, int duration) {
    BigToast toast = new BigToast(context, text, duration, resId);
    return toast;

  }
}
