/*
 * Static entry points that click hooks call to report automatic log events for plain views, list
 * items, expandable list rows, radio buttons and dialog buttons. The track methods share one gate:
 * stop when AES.isAutoLog() is off, when the view or its class is marked ignored, or when
 * resolveActivity finds the page or fragment excluded. Only then does AES.sendAutoLog run, with a
 * feature label, the view text and an xpath. The list and plain-view paths also drop repeat taps
 * through AESUtil.isDoubleClick, while the dialog path uses the shared lastTrackTimes map.
 * Exceptions inside the track methods are caught and dropped, so they never reach the host click
 * handler.
 */
package com.alibaba.aes.autolog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alibaba.aes.AES;
import com.alibaba.aes.autolog.util.AESUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * 自动埋点AOP回调的对外辅助类
 *
 */
public class AESAutoLogHelper {

    public static final String TAG = "AESAutoLogHelper";

    // 记录最近跟踪过的对象及其时间，以避免短时间内重复多次跟踪
    public static HashMap<Integer, Long> lastTrackTimes = new HashMap<>();

    /**
     * Returns the view's Activity only when that Activity class, and the Fragment class the view
     * belongs to (if one is found), both pass AESAutoLog.isAutoLog. It returns null for a missing
     * context or an excluded class. It also returns null whenever no Activity is found, because
     * the final result is the Activity itself. Callers treat null as "do not log".
     */
    public static Object resolveActivity(View view) {
        Context context = view.getContext();
        if (context == null) {
            return null;
        }

        // 1.1 先从Context中寻找Activity
        Activity activity = AESUtil.getActivityFromContext(context, view);
        if (activity != null) {
            if (!AESAutoLog.instance().isAutoLog(activity.getClass())) {
                return null;
            }
        }

        // 1.2 再检查View所属的Fragment
        Object fragment = AESUtil.getFragmentFromView(view, activity);
        if (fragment != null) {
            if (!AESAutoLog.instance().isAutoLog(fragment.getClass())) {
                return null;
            }
        }

        return activity;
    }

    /**
     * 是否被跟踪过（避免多次重复触发）
     */
    public static boolean isRecentlyTracked(Object object) {
        // elapsedRealtime is monotonic, so changing the wall clock does not affect the 500 ms
        // window.
        long currentMilliseconds = SystemClock.elapsedRealtime();
        Long lastTrackMilliseconds = lastTrackTimes.get(object.hashCode());
        // Example: a track stored at 10000 ms followed by a call at 10300 ms gives 300 < 500,
        // which returns true and leaves the stamp alone. A later call at 10600 ms gives 600, so it
        // stores 10600 and returns false. The window is therefore measured from the last accepted
        // track.
        if (lastTrackMilliseconds != null && currentMilliseconds - lastTrackMilliseconds < 500) {
            return true;
        } else {
            lastTrackTimes.put(object.hashCode(), currentMilliseconds);
            return false;
        }
    }

    public static boolean isCommonCheckReturn() {
        // True means automatic logging is switched off globally and the caller must stop.
        return !AES.isAutoLog();
    }

    /**
     * 跟踪Dialog弹框点击
     */
    public static void trackDialog(DialogInterface dialogInterface, int whichButton) {
    	try {
	        if (isCommonCheckReturn()) {
	            return;
	        }

	        // 1 非空检查
	        // 1.1 Dialog检查
	        Dialog dialog = (dialogInterface instanceof Dialog ? (Dialog) dialogInterface : null);
	        if (dialog == null) {
	            return;
	        }

	        // 1.2 Whether the recent track return.
	        if (isRecentlyTracked(dialog)) {
	            return;
	        }

	        // 1.3 Context检查
	        Activity activity = AESUtil.getActivityFromContext(dialog.getContext(), null);
	        // If the dialog's context yields no Activity, the owner Activity set on the dialog is
	        // tried. If both are null, the checks below pass and the event is sent with a null
	        // page.
	        if (activity == null) {
	            activity = dialog.getOwnerActivity();
	        }
	        
	        if (activity != null && !AESAutoLog.instance().isAutoLog(activity.getClass())) {
	        	return;
	        }
	        
	        if (AESAutoLog.instance().isViewIgnored(Dialog.class)) {
				return;
			}

	        // 1.5 当前Class只允许处理AlertDialog的点击
	        Class alertDlg = null;
	        // The support and androidx AlertDialog classes are looked up by name, so neither
	        // library is needed at compile time. A missing class just leaves its variable null.
	        try {
	            alertDlg = Class.forName("android.support.v7.app.AlertDialog");
	        }
	        catch (Exception e){
	
	        }
	
	        Class alertDlg_andx = null;
	        try {
	        	alertDlg_andx = Class.forName("androidx.appcompat.app.AlertDialog");
	        }
	        catch (Exception e){
	
	        }
	        // Without either library on the class path nothing is logged, including for the
	        // framework AlertDialog branch below.
	        if (alertDlg == null && alertDlg_andx == null)
	            return;

	        // The support class takes precedence when both exist; the androidx class is only the
	        // fallback for the reflective branch.
	        if (alertDlg == null){
	        	alertDlg = alertDlg_andx;
	        }

	        // 2 获取控件类型
	        View dialogView = null;
	        String keyword = null;
	        // The framework AlertDialog is handled with direct calls. The library AlertDialogs do
	        // not extend it, so they go through reflection in the next branch.
	        if (dialog instanceof AlertDialog) {
	            // 2.1 Button点击跟踪
	            AlertDialog alertDialog = ((AlertDialog) dialog);
	            // whichButton is a BUTTON_POSITIVE/NEGATIVE/NEUTRAL constant for button clicks and
	            // a list index for item clicks. getButton returns null for an index, which selects
	            // the list branch.
	            Button button = alertDialog.getButton(whichButton);
	            if (button != null) {
	                dialogView = button;
	                keyword = button.getText().toString();
	            }
	            else {
	                // 2.2 ListView点击跟踪
	                ListView listView = alertDialog.getListView();
	                if (listView == null) {
	                    return;
	                }
	                // Only String adapter items give a keyword; items of any other type leave it
	                // null.
	                Object item = listView.getAdapter().getItem(whichButton);
	                if (item != null && item instanceof String) {
	                    keyword = (String) item;
	                }
	
	                // getChildAt takes a position among the rows on screen, so the adapter index
	                // is shifted. For example, item 7 with first visible position 5 becomes child
	                // 2. A row that is off screen gives null, and then nothing is sent.
	                dialogView = listView.getChildAt(whichButton - listView.getFirstVisiblePosition());
	            }
        }
        else if (alertDlg.isInstance(dialog)) {
            Button button = null;
            try {
                Method _method_ = null;
                // getMethod finds public methods only. Any reflection failure leaves button null
                // and falls through to the list lookup.
                _method_ = dialog.getClass().getMethod("getButton", int.class);
                button = _method_ != null ? (Button) _method_.invoke(dialog, whichButton) : null;
            }
            catch (Exception e1){
            }

            if (button != null) {
                dialogView = button;
                // An empty button label gives a null keyword rather than an empty string.
                keyword = TextUtils.isEmpty(button.getText()) ? null : button.getText().toString();
            }
            else {
                try {
                    ListView listView = null;
                    Method _method_ = null;
                    _method_ = dialog.getClass().getMethod("getListView", new Class[0]);
                    listView = _method_ != null ? (ListView) _method_.invoke(dialog) : null;

                    if (listView == null) {
                        return;
                    }
                    Object item = listView.getAdapter().getItem(whichButton);
                    if (item != null && item instanceof String) {
                        keyword = (String) item;
                    }
                    // Uses the same visible-row offset as the framework branch above.
                    dialogView = listView.getChildAt(whichButton - listView.getFirstVisiblePosition());
                }
                catch (Exception e){

                }
            }
        }
        else {
            // Dialogs of any other type are not logged.
            return;
        }

	        // 3 上报点击事件
	        if (dialogView != null) {
                // The event label is the fixed string "dialog", and the xpath comes from the
                // clicked button or row.
                AES.sendAutoLog(activity, "dialog", keyword, AESUtil.getXpath(dialogView), null);
            }
    	} catch (Exception e) {
		}
    }

    /**
     * Checks the global switch, the ExpandableListView class, and the ignore marks on both the
     * list and the clicked row. The page is resolved from the list view, and the clicked row
     * supplies the text and xpath.
     */
    public static void trackExpandableListViewOnChildClick(ExpandableListView view, View v, int groupPosition, int childPosition) {
    	try {
	        if (view == null || v == null) {
	            return;
	        }
	        if (isCommonCheckReturn()) {
	            return;
	        }
	
	        // 检查是否"不用自动埋点上报"
	        if (AESAutoLog.instance().isViewIgnored(ExpandableListView.class)) {
	            return;
	        }
	        if (AESUtil.isViewIgnored(view)) {
	            return;
	        }
	        if (AESUtil.isViewIgnored(v)) {
	            return;
	        }
	       
			Object activity = resolveActivity(view);
			if (activity == null) {
				return;
			}
			
			AES.sendAutoLog(activity, "ExpandableListView", AESUtil.getTotalViewText(v), AESUtil.getXpath(v), null);
    	} catch (Exception e) {
		}
    }

    /**
     * Follows the child-click path, but checks the ignore mark on the list view only, not on the
     * clicked group row.
     */
    public static void trackExpandableListViewOnGroupClick(ExpandableListView view, View v, int groupPosition) {
    	try {
	        if (view == null || v == null) {
	            return;
	        }
	        if (isCommonCheckReturn()) {
	            return;
	        }
	
	        // 检查是否"不用自动埋点上报"
	        if (AESAutoLog.instance().isViewIgnored(ExpandableListView.class)) {
	            return;
	        }
	        if (AESUtil.isViewIgnored(view)) {
	            return;
	        }
	    
	        Object activity = resolveActivity(view);
			if (activity == null) {
				return;
			}
			
			AES.sendAutoLog(activity, "ExpandableListView", AESUtil.getTotalViewText(v), AESUtil.getXpath(v), null);
        } catch (Exception e) {
		}
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
    	try {
	        if (view == null) {
	            return;
	        }
	        if (isCommonCheckReturn()) {
	            return;
	        }
	        // 检查是否"不用自动埋点上报"
	        if (AESUtil.isViewIgnored(view)) {
	            return;
	        }
	        // The page is resolved first, so isDoubleClick is only consulted for views on pages
	        // that will be logged.
	        Object activity = resolveActivity(view);
			if (activity == null) {
				return;
			}
			
			// 防止快速点击
			if (AESUtil.isDoubleClick(view)) {
				return;
			}
			
			// The feature label, text and xpath all come from the clicked row view, not from the
			// AdapterView parent.
			AES.sendAutoLog(activity, AESUtil.getViewFeature(view), AESUtil.getTotalViewText(view), AESUtil.getXpath(view), null);
        } catch (Exception e) {
		}
    }

    public static void trackRadioGroup(RadioGroup view, int checkedId) {
        if (view == null) {
            return;
        }
        try {
            // 1 非空检查
            if (isCommonCheckReturn()) {
                return;
            }
            if (AESUtil.isViewIgnored(view)) {
                return;
            }

            // 2. 单选按钮, 非点击事件
            View tempView = view.findViewById(checkedId);
            // isPressed is true only while a touch is in progress. Check changes made from code
            // are therefore skipped, and only user taps are logged.
            if (tempView == null || !tempView.isPressed()) {
                return;
            }

            // 3. 上报点击事件
            Object activity = resolveActivity(view);
            if (activity == null) {
                return;
            }
            // The event describes the checked button found by checkedId, not the RadioGroup
            // itself.
            AES.sendAutoLog(activity, AESUtil.getViewFeature(tempView), AESUtil.getTotalViewText(tempView), AESUtil.getXpath(tempView), null);
        } catch (Exception e) {
        }
    }

    /**
     * Convenience overload that reads the pressed state from the view itself.
     */
    public static void trackViewOnClick(View view) {
		if (view == null) {
			return;
		}
		trackViewOnClick(view, view.isPressed());
	}

    /**
     * 跟踪View的点击事件，在加入AOP的方法中调用此方法
     */
    public static void trackViewOnClick(View view, boolean pressed) {
    	try {
	        if (view == null) {
	            return;
	        }
	
	        // 1 非空检查
	        if (isCommonCheckReturn()) {
	            return;
	        }
	        // 检查是否"不用自动埋点上报"
	        if (AESUtil.isViewIgnored(view)) {
	            return;
	        }
	
	        // 2. 上报点击事件
	        Object refObject = resolveActivity(view);
	        if (refObject == null) {
	            return;
	        }
			
			// 防止快速点击
			if (AESUtil.isDoubleClick(view)) {
				return;
			}
			
	        AES.sendAutoLog(refObject, AESUtil.getViewFeature(view), AESUtil.getTotalViewText(view), AESUtil.getXpath(view), null);
    	} catch (Exception e) {
		}
    }
}
