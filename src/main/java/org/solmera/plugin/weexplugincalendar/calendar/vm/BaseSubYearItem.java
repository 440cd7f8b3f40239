package org.solmera.plugin.weexplugincalendar.calendar.vm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alipictures.cozyadapter.sdk.vh.BaseViewHolder;

import org.solmera.plugin.weexplugincalendar.R;

/**
 * One row of a picker page. The list adapter of `CalendarWMPFragment` makes the row's holder and binds the item to it.
 */
public abstract class BaseSubYearItem<VH extends BaseViewHolder> {

    public int labelPos;
    public boolean isCurrent;
    public boolean isSelected;

    private View itemView;

    public void bindView(Context context, VH holder) {
        itemView = holder.itemView;
    }

    public View getItemView() {
        return itemView;
    }

    public abstract int getViewType();

    /** A row with a title on the left and the period's days under it. */
    public static class RightItemViewHolder extends BaseViewHolder {

        public TextView title;
        public TextView subtitle;

        public RightItemViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.calendar_item_title);
            subtitle = itemView.findViewById(R.id.calendar_item_subtitle);
        }
    }
}
