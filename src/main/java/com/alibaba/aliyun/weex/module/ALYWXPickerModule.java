/*
 * Exposes three Weex JS methods that show native pickers and report the choice back through a
 * JSCallback as a map holding "result" and "data". pick turns the item list into strings and shows
 * a one-column options picker, hiding the soft keyboard first. pickDate and pickTime parse an
 * optional "value" string (and, for dates, "max" and "min") into a Calendar that seeds a date or
 * time dialog. On a selection, each listener sends "success" with the chosen index or a formatted
 * string, and the options picker also sends "cancel" with -1 when dismissed. The Weex context must
 * be an Activity, since it is cast to one.
 */
package com.alibaba.aliyun.weex.module;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.uikit.pickerview.OptionsPickerView;
import com.alibaba.aliyun.uikit.pickerview.listener.KOnDismissListener;
import com.alibaba.aliyun.uikit.pickerview.view.KBasePickerView;
import com.alibaba.android.utils.app.AppLogger;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ALYWXPickerModule extends WXModule {
  private static final String DATA = "data";
  private static final String RESULT = "result";

  private static final String ERROR = "error";
  private static final String SUCCESS = "success";
  private static final String CANCEL = "cancel";

  private static final String KEY_ITEMS = "items";
  private static final String KEY_INDEX = "index";
  private static final String KEY_TITLE = "title";
  private static final String KEY_VALUE = "value";
  private static final String KEY_MAX = "max";
  private static final String KEY_MIN = "min";
  private int selected;

  @SuppressWarnings("unused")
  @JSMethod
  public void pick(Map<String, Object> options, JSCallback callback) {
    // A missing "items" key yields an empty list; entries may be numbers or strings, and
    // safeConvert maps each through String.valueOf, so [1, "a"] becomes ["1", "a"].
    List tmp = getOption(options, KEY_ITEMS, new ArrayList<>());
    List<String> items = safeConvert(tmp);

    // The JS value must arrive as an Integer, because the result is unboxed to int.
    int index = getOption(options, KEY_INDEX, 0);
    String title = getOption(options, KEY_TITLE, null);

    // This cast holds because safeConvert always builds an ArrayList.
    performSinglePick((ArrayList<String>) items, index, title, callback);
  }

  @SuppressWarnings("unused")
  @JSMethod
  public void pickDate(Map<String, Object> options, JSCallback callback) {
    performPickDate(options, callback);
  }

  @SuppressWarnings("unused")
  @JSMethod
  public void pickTime(Map<String, Object> options, JSCallback callback) {
    performPickTime(options, callback);
  }

  /**
   * Null elements become the string "null" rather than being dropped.
   */
  private List<String> safeConvert(List list) {
    List<String> result = new ArrayList<>(list.size());
    for (Object aList : list) {
      result.add(String.valueOf(aList));
    }
    return result;
  }

  /**
   * The cast is unchecked, so a value of the wrong type only fails where the caller uses it as T;
   * a key that maps to null also gets the default.
   */
  private <T> T getOption(Map<String, Object> options, String key, T defaultValue) {
    Object value = options.get(key);
    if (value == null) {
      return defaultValue;
    }
    return (T) value;
  }

  private void performPickTime(Map<String, Object> options, final JSCallback callback) {
    Context context = mWXSDKInstance.getContext();
    // An empty or absent value starts the dialog at the current time; otherwise it is read as
    // "HH:mm", and parseTime falls back to now if parsing fails.
    String value = getOption(options, KEY_VALUE, "");
    Calendar c = Calendar.getInstance();
    if (TextUtils.isEmpty(value)) {
      c.setTimeInMillis(System.currentTimeMillis());
    } else {
      Date d = parseTime(value);
      c.setTime(d);
    }
    // The final true puts the dialog in 24-hour mode, and seconds are ignored.
    TimePickerDialog dialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
      @Override
      public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Hour and minute are zero-padded, so hour 9 and minute 5 give "09:05".
        String dateStr = (hourOfDay < 10 ? ("0" + hourOfDay) : String.valueOf(hourOfDay)) + ":" +
            (minute < 10 ? ("0" + minute) : String.valueOf(minute));
        Map<String, Object> map = new HashMap<>(2);
        map.put(RESULT, SUCCESS);
        map.put(DATA, dateStr);
        callback.invoke(map);
      }
    }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
    dialog.setAccentColor(ContextCompat.getColor(context, R.color.app_main_color));
    dialog.vibrate(false);
    dialog.dismissOnPause(true);
    dialog.show(((Activity) context).getFragmentManager(), "startTimePicker");
  }

  private void performPickDate(Map<String, Object> options, final JSCallback callback) {
    Context context = mWXSDKInstance.getContext();
    String dateValue = getOption(options, KEY_VALUE, "");
    String max = getOption(options, KEY_MAX, "");
    String min = getOption(options, KEY_MIN, "");
    // Blank bounds fall back to these strings, which go through the same parseDate as the value;
    // an unparseable bound becomes the current date.
    final String maxDate = TextUtils.isEmpty(max) ? "2099-12-31" : max;
    final String minDate = TextUtils.isEmpty(min) ? "1970-1-1" : min;
    Calendar maxDateTime = Calendar.getInstance();
    maxDateTime.setTime(parseDate(maxDate));

    Calendar minDateTime = Calendar.getInstance();
    minDateTime.setTime(parseDate(minDate));

    Calendar currentTimes = Calendar.getInstance();
    if (TextUtils.isEmpty(dateValue)) {
      currentTimes.setTimeInMillis(System.currentTimeMillis());
    } else {
      Date d = parseDate(dateValue);
      currentTimes.setTime(d);
    }

    // Only dialog creation and display are guarded; a failure there is logged, and the callback is
    // never invoked.
    try {
      DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
          // The dialog reports a zero-based month, so index 0 is sent as month 1.
          monthOfYear += 1;
          // Only the month is padded, not the day: year Y, month index 0 and day 5 give "Y-01-5".
          String dateStr = year + "-" + (monthOfYear < 10 ? ("0" + monthOfYear) : String.valueOf(monthOfYear)) + "-" +
              dayOfMonth;
          Map<String, Object> map = new HashMap<>(2);
          map.put(RESULT, SUCCESS);
          map.put(DATA, dateStr);
          callback.invoke(map);
        }
      }, currentTimes.get(Calendar.YEAR), currentTimes.get(Calendar.MONTH), currentTimes.get(Calendar.DAY_OF_MONTH));
      datePickerDialog.setSwitcherVisiable(View.GONE);
      datePickerDialog.setHeaderTextSize(18);
      datePickerDialog.setAccentColor(ContextCompat.getColor(context, R.color.app_main_color));
      datePickerDialog.setMinDate(minDateTime);
      datePickerDialog.setMaxDate(maxDateTime);
      datePickerDialog.vibrate(false);
      datePickerDialog.dismissOnPause(true);
      datePickerDialog.show(((Activity) context).getFragmentManager(), "startDatePicker");
    } catch (Exception e) {
      AppLogger.debug("showDateTimePicker", "显示日期选择器失败 " + e);
    }
  }

  private void performSinglePick(ArrayList<String> options, int index, String title, final JSCallback callback) {
    Context context = mWXSDKInstance.getContext();
    // The keyboard is hidden before the picker opens, but only when the input method is active and
    // some view holds focus.
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm.isActive()) {
      Activity activity = (Activity) context;
      View view = activity.getCurrentFocus();
      if (view != null) {
        //强制隐藏键盘
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }
    }
    OptionsPickerView<String> pickerView = new OptionsPickerView<String>(context);
    pickerView.setPicker(options); //一级选择器
    pickerView.setCyclic(false); //不循环
    // index is the position in options that starts out selected; pick defaults it to 0.
    pickerView.setSelectOptions(index);//默认选中项
    pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
      @Override
      public void onOptionsSelect(int options1, int option2, int options3) {
        Map<String, Object> map = new HashMap<>(2);
        map.put(RESULT, SUCCESS);
        // The data sent is the chosen position in the list, not its string; the second and third
        // levels are ignored.
        map.put(DATA, options1);
        callback.invoke(map);
      }
    });
    // Dismissal reports "cancel" with -1 as the data.
    pickerView.setOnDismissListener(new KOnDismissListener() {
      @Override
      public void onDismiss(KBasePickerView o) {
        Map<String, Object> map = new HashMap<>(2);
        map.put(RESULT, CANCEL);
        map.put(DATA, -1);
        callback.invoke(map);
      }
    });
    pickerView.setTitle(title);
    pickerView.show();
  }

  /**
   * Both formatters are static, created on first use and then shared by every module instance.
   */
  private static SimpleDateFormat dateFormatter;
  private static SimpleDateFormat timeFormatter;


  /**
   * Parses "yyyy-MM-dd" in the default locale; on a ParseException it logs a warning and returns
   * the current date instead of throwing.
   */
  private static Date parseDate(String date) {
    if (dateFormatter == null) {
      dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }
    try {
      return dateFormatter.parse(date);
    } catch (ParseException e) {
      WXLogUtils.w("[DatePickerImpl] " + e.toString());
      return new Date();
    }
  }

  /**
   * Parses "HH:mm"; the caller takes its hour and minute from the result, and unparseable input
   * falls back to the current time.
   */
  private static Date parseTime(String date) {
    if (timeFormatter == null) {
      timeFormatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }
    try {
      return timeFormatter.parse(date);
    } catch (ParseException e) {
      WXLogUtils.w("[DatePickerImpl] " + e.toString());
      return new Date();
    }
  }
}
