package org.solmera.plugin.weexplugincalendar.calendar;

import org.solmera.plugin.weexplugincalendar.calendar.model.GroupDateModel;

/**
 * Holds the one listener that the open picker hands its answer to: the period picked, or a cancel.
 */
public class CalendarPickerHelper {

    private static final CalendarPickerHelper INSTANCE = new CalendarPickerHelper();

    private OnResultListener resultListener;
    private boolean started;

    public static CalendarPickerHelper getInstance() {
        return INSTANCE;
    }

    public OnResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public interface OnResultListener {

        void onResult(GroupDateModel model);

        void onCancel();
    }
}
