/*
 * Builds a white row from view_input_four with a tip label, a left label and a KAddSubEditWidget
 * number editor. The three-argument constructor, which the others chain into, reads the InputFour
 * XML attributes. initView then pushes the bounds, action frequency and edit-enabled flag into the
 * widget and can move it to the right edge. The nested classes are RoboBinding view attributes:
 * the property ones pass bound model values to the widget or the tip label. NumberChangedEvent
 * installs a widget callback that hands each new number to the bound command. All of them reach
 * the widget through the public editWidget field.
 */
package com.alibaba.aliyun.uikit.input;

import org.robobinding.attribute.Command;
import org.robobinding.viewattribute.event.EventViewAttribute;
import org.robobinding.viewattribute.property.OneWayPropertyViewAttribute;
import org.robobinding.widgetaddon.view.ViewAddOnForView;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.event.NumberChangeEvent;
import com.alibaba.aliyun.uikit.widget.KAddSubEditWidget;
import com.alibaba.android.utils.ui.UiKitUtils;

public class InputFour extends LinearLayout {

    public TextView tipsView;
    public TextView leftView;
    public KAddSubEditWidget editWidget;

    /**
     * These are the values of the IF_Edtext_align attribute; ALIGN_LEFT keeps the widget where the
     * inflated layout puts it.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;

    public InputFour(Context context) {
        this(context, null);
    }

    public InputFour(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputFour(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are resolved through the theme with defStyleAttr, and the array is recycled
        // only after initView has read it.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InputFour, defStyleAttr, 0);
        initView(context, a);
        a.recycle();
    }

    public final void initView(Context context, TypedArray a) {
        View root = LayoutInflater.from(context).inflate(R.layout.view_input_four, this);
        tipsView = (TextView) root.findViewById(R.id.input_four_tips_text);
        leftView = (TextView) root.findViewById(R.id.input_four_left_text);
        editWidget = (KAddSubEditWidget) root.findViewById(R.id.input_four_editText);

        String tipText = a.getString(R.styleable.InputFour_IF_TipText);
        String leftText = a.getString(R.styleable.InputFour_IF_LeftText);
        // With no attributes set, the widget gets a range of 0 to Integer.MAX_VALUE, an action
        // frequency of 1 and a disabled text field, because IF_AddSub_Edtext_enabled defaults to
        // false.
        int minNum = a.getInt(R.styleable.InputFour_IF_AddSub_MinNum, 0);
        int maxNum = a.getInt(R.styleable.InputFour_IF_AddSub_MaxNum, Integer.MAX_VALUE);
        int actionFrequency = a.getInt(R.styleable.InputFour_IF_AddSub_ActionFrequency, 1);
        boolean isETEnabled = a.getBoolean(R.styleable.InputFour_IF_AddSub_Edtext_enabled, false);
        // Both labels fall back to the same gray when no color attribute is given.
        int leftColor = a.getColor(R.styleable.InputFour_IF_LeftTextColor, Color.parseColor("#999ba4"));
        int tipTextColor = a.getColor(R.styleable.InputFour_IF_TipTextColor, Color.parseColor("#999ba4"));
        tipsView.setText(tipText);
        tipsView.setTextColor(tipTextColor);
        leftView.setText(leftText);
        leftView.setTextColor(leftColor);
        if (editWidget != null) {
            editWidget.setMinNum(minNum);
            editWidget.setMaxNum(maxNum);
            editWidget.setActionFrequency(actionFrequency);
            editWidget.setETEnabled(isETEnabled);
            int align = a.getInt(R.styleable.InputFour_IF_Edtext_align, ALIGN_LEFT);
            if (align == ALIGN_LEFT) {
                //default is left
            } else if (align == ALIGN_RIGHT) {
                //set align right
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editWidget.getLayoutParams();
                // The cast relies on the inflated layout placing the widget in a RelativeLayout.
                // If the widget has no layout params, right alignment is skipped, and any align
                // value other than the two constants also leaves the layout unchanged.
                if (lp != null) {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    // The right margin comes from UiKitUtils.dp2px(16F). The params are set again
                    // after they change so that the view takes the new rule and margin on its next
                    // layout.
                    lp.setMargins(0, 0, UiKitUtils.dp2px(getContext(), 16F), 0);
                    editWidget.setLayoutParams(lp);
                }
            }
        }

        // The background is set after the superclass has applied the XML attributes, so this white
        // color replaces any android:background given on the view.
        setBackgroundColor(ContextCompat.getColor(context, R.color.white));
    }

    public KAddSubEditWidget getEditWidget() {
        return editWidget;
    }


    /**
     * 设置左边文字
     *
     * @param leftText
     */
    public void setLeftText(CharSequence leftText) {
        this.leftView.setText(leftText);
    }

    /**
     * 设置提示文字
     *
     * @param text
     */
    public void setTipText(CharSequence text) {
        this.tipsView.setText(text);
    }

    /** "minNum": the widget's lower bound. */
    public static class MinNumAttribute implements OneWayPropertyViewAttribute<InputFour, Integer> {
        @Override
        public void updateView(InputFour view, Integer newValue) {
            view.editWidget.setMinNum(newValue);
        }
    }

    /** "maxNum": the widget's upper bound. */
    public static class MaxNumAttribute implements OneWayPropertyViewAttribute<InputFour, Integer> {
        @Override
        public void updateView(InputFour view, Integer newValue) {
            view.editWidget.setMaxNum(newValue);
        }
    }

    /** "currentNum": the number shown. */
    public static class CurrentNumAttribute implements OneWayPropertyViewAttribute<InputFour, Integer> {
        @Override
        public void updateView(InputFour view, Integer newValue) {
            view.editWidget.setCurrentNumber(newValue);
        }
    }

    /** "tipText": the tip line. */
    public static class TipTextAttribute implements OneWayPropertyViewAttribute<InputFour, CharSequence> {
        @Override
        public void updateView(InputFour view, CharSequence newValue) {
            view.setTipText(newValue);
        }
    }

    /** "onNumberChanged": the model's command gets the number the widget now shows. */
    public static class NumberChangedEvent implements EventViewAttribute<InputFour, ViewAddOnForView> {
        @Override
        public void bind(ViewAddOnForView viewAddOn, final Command command, final InputFour view) {
            // Binding installs a single callback on the widget. Only onNumberChange is forwarded,
            // wrapping the new number in a NumberChangeEvent whose first argument is null.
            // canNotSub and canNotAdd do nothing here.
            view.editWidget.setCallback(new KAddSubEditWidget.AddSubWidgetCallback() {
                @Override
                public void onNumberChange(int currentNum, String currentStr) {
                    command.invoke(new NumberChangeEvent(null, currentNum));
                }

                @Override
                public void canNotSub(int currentNum, String currentStr) {
                }

                @Override
                public void canNotAdd(int currentNum, String currentStr) {
                }
            });
        }

        @Override
        public Class<?> getEventType() {
            // Tells RoboBinding that the command receives a NumberChangeEvent, which matches what
            // the callback passes to invoke.
            return NumberChangeEvent.class;
        }
    }
}
