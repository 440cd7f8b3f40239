/*
 * A dropdown header that opens a TimePopDownDialog for picking a time range. The dialog is created
 * on the first header tap and reused afterwards. At creation it gets the stored action listener
 * and any start and end times set so far; after that, the setters forward new values to it
 * directly. Each nested class wraps a TimePopDownDialog.OnActionListener so that calls on a null
 * listener are dropped: one does this through a reflective proxy handler, the other through plain
 * delegating methods.
 */
package com.alibaba.aliyun.uikit.dropdownfilter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class DropdownTimeFilterView extends LinearLayout {

    public TextView titleView;
    public ImageView arrowView;
    public View headerView;
    public TimePopDownDialog.OnActionListener actionListener;
    public TimePopDownDialog popDownDialog;
    public DropdownFilterView.OnHeaderClickedListener headerClickedListener;
    /**
     * Null means no start time was set; the boxed type lets unset be told apart from 0.
     */
    private Long startTime;
    /**
     * Same as startTime, for the end of the range.
     */
    private Long endTime;

    public DropdownTimeFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public final void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.dropdown_filter_header, this);
        titleView = findViewById(R.id.title);
        arrowView = findViewById(R.id.arrow);
        headerView = findViewById(R.id.filter_header);
        headerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeaderClick();
            }
        });
    }

    public final void init(Context context, AttributeSet attrs) {
        // attrs is not read, so no title, colors or size come from XML attributes.
        initViews(context);
    }

    /**
     * Does nothing if the header was never tapped.
     */
    public void dismiss() {
        if (popDownDialog != null) {
            UiKitUtils.dismissDialogSafe(popDownDialog);
        }
    }

    /**
     * The arrow rotates from -180 through -90 to 0 degrees over 200 ms as the dialog closes.
     */
    public final void animateArrowOnDismiss(DialogInterface dialog) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", -180f, -90f, 0f);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * The arrow rotates from 0 to 180 degrees over 200 ms as the dialog opens.
     */
    public final void animateArrowOnShow(DialogInterface dialog) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 0f, 180f);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    public void onHeaderClick() {
        if (popDownDialog == null) {
            popDownDialog = new TimePopDownDialog(getContext());
            popDownDialog.setAnchor(headerView);
            popDownDialog.setOnActionListener(actionListener);
            popDownDialog.setOnDismissListener((dialog) -> animateArrowOnDismiss(dialog));
            popDownDialog.setOnShowListener((dialog) -> animateArrowOnShow(dialog));
            // Only non-null times are passed, so an unset bound is never sent to the dialog.
            if (startTime != null) {
                popDownDialog.setStartTime(startTime);
            }
            if (endTime != null) {
                popDownDialog.setEndTime(endTime);
            }
        }
        // Shown on every tap; headerClickedListener is told afterwards.
        UiKitUtils.showDialogSafe(popDownDialog);

        if (headerClickedListener != null) {
            headerClickedListener.onHeaderClicked();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A disabled header delivers no clicks, so the dialog cannot open, and the arrow is
        // hidden.
        headerView.setEnabled(enabled);
        if (enabled) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
    }

    /**
     * popDownDialog is created on the first header tap, so a value set before then is kept and
     * applied when the dialog is created.
     */
    public void setEndTime(long time) {
        this.endTime = time;
        if (popDownDialog != null) {
            this.popDownDialog.setEndTime(time);
        }
    }

    public void setOnActionListener(TimePopDownDialog.OnActionListener listener) {
        // May be called before or after the first tap; a built dialog receives the new listener at
        // once.
        this.actionListener = listener;
        if (popDownDialog != null) {
            popDownDialog.setOnActionListener(listener);
        }
    }

    public void setOnHeaderClicked(DropdownFilterView.OnHeaderClickedListener listener) {
        this.headerClickedListener = listener;
    }

    /**
     * Like setEndTime, a value set before the first header tap is kept until the dialog exists.
     */
    public void setStartTime(long time) {
        this.startTime = time;
        if (popDownDialog != null) {
            this.popDownDialog.setStartTime(time);
        }
    }

    public void setTitle(String title) {
        // The text is shown as given, with no length cut, and it is not stored.
        titleView.setText(title);
    }

    /**
     * Handler for a dynamic proxy of TimePopDownDialog.OnActionListener. Every call is forwarded
     * to listener by reflection, and it becomes a no-op returning null when listener is null.
     */
    public class ActionListenerInvocationHandler implements InvocationHandler {
        public final TimePopDownDialog.OnActionListener listener;

        public ActionListenerInvocationHandler(TimePopDownDialog.OnActionListener listener) {
            this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (listener == null) {
                return null;
            }
            if ("onReset".equals(method.getName())) {
                // onReset is forwarded like every other call
            }
            // Method.invoke wraps any exception thrown by the listener in
            // InvocationTargetException.
            return method.invoke(listener, args);
        }

    }

    /**
     * Delegating form of the same null check: each callback reaches listener only when it is
     * non-null and is dropped otherwise.
     */
    public class NullSafeActionListener implements  TimePopDownDialog.OnActionListener {
        /**
         * Public and not final, so the target can be swapped after construction.
         */
        public TimePopDownDialog.OnActionListener listener;

        public NullSafeActionListener(TimePopDownDialog.OnActionListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConfirm(long start, long end) {
            if (listener != null) {
                listener.onConfirm(start, end);
            }

        }

        @Override
        public void onEndTime() {
            if (listener != null) {
                listener.onEndTime();
            }

        }

        @Override
        public void onReset() {
            if (listener != null) {
                listener.onReset();
            }

        }

        @Override
        public void onStartTime() {
            if (listener != null) {
                listener.onStartTime();
            }

        }
    }
}
