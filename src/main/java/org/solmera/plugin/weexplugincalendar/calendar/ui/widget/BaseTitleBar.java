/*
 * Lets a caller fill both text views of an inflated title bar from one BaseTitleOption, including
 * the left view's click action.
 */
package org.solmera.plugin.weexplugincalendar.calendar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.solmera.plugin.weexplugincalendar.R;

/** The plugin's title bar (`layout/view_base_titlebar`): a left button and a centred title. */
public class BaseTitleBar extends LinearLayout {

    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks both views up by id on every call, so it only works once the layout's children exist;
     * a null listener leaves the left view with no click action.
     */
    public void setBaseTitleBarOption(BaseTitleOption option) {
        TextView left = findViewById(R.id.title_bar_left);
        TextView center = findViewById(R.id.title_bar_center);
        left.setText(option.leftContent);
        left.setOnClickListener(option.leftClickListener);
        center.setText(option.centerContent);
    }
}
