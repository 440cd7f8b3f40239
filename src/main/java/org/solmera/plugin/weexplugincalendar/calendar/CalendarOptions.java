/*
 * Carries the picker's tabs and its earlier period across an intent or a fragment's arguments. The
 * Parcelable form stores both fields as Serializable values: writeToParcel writes them, and the
 * protected constructor reads them back in the same order.
 */
package org.solmera.plugin.weexplugincalendar.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import org.solmera.plugin.weexplugincalendar.calendar.model.CalendarHeader;
import org.solmera.plugin.weexplugincalendar.calendar.model.GroupDateModel;

/**
 * What the picker is opened with (intent extra "extra_options"): the tabs to show and the period chosen before.
 */
public class CalendarOptions implements Parcelable {

    public CalendarHeader[] headers;
    public GroupDateModel currentModel;

    public CalendarOptions() {
    }

    protected CalendarOptions(Parcel in) {
        // The reads must come in the same order as the writes in writeToParcel, headers first, or
        // the casts fail.
        headers = (CalendarHeader[]) in.readSerializable();
        currentModel = (GroupDateModel) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(headers);
        dest.writeSerializable(currentModel);
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances.
     */
    public static final Creator<CalendarOptions> CREATOR = new Creator<CalendarOptions>() {
        @Override
        public CalendarOptions createFromParcel(Parcel in) {
            return new CalendarOptions(in);
        }

        @Override
        public CalendarOptions[] newArray(int size) {
            return new CalendarOptions[size];
        }
    };
}
