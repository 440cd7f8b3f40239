/*
 * Builds a titled single-line text input: a title label, an EditText created in code and added to
 * the inflated content row, an optional delete icon, and a line view whose color follows focus and
 * error state. The attribute constructors copy the InputOne XML attributes into the public fields
 * before calling initView, because initView and initEditText style the views from those fields.
 * setError stores a flag that the focus listener checks, so the error color stays until
 * setError(false) is called. setHintList feeds a non-modal ListPopupWindow anchored to the
 * EditText. HintAdapter reads the same hintList, and tapping an entry copies it into the field.
 */
package com.alibaba.aliyun.uikit.input;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;

import java.lang.reflect.Field;
import java.util.List;

public class InputOne extends LinearLayout {

    public String titleText;
    public int titleTextSize;
    public int titleTextColor;
    public int titleLength;
    public LinearLayout contentLayout;
    public TextView titleView;
    public EditText editText;
    public int textSize;
    public int textColor;
    public boolean showDelete;
    public ImageView deleteIcon;
    public boolean error;
    public View lineView;
    public String hintText;
    public int hintTextColor;

    public HintAdapter hintAdapter;
    public ListPopupWindow popupWindow;
    public List<String> hintList;

    /**
     * No attributes are read here, so the fields keep their Java defaults: no title, zero sizes
     * and colors, and showDelete false, which means no delete icon is added.
     */
    public InputOne(Context context) {
        super(context);
        initView(context, null);
    }

    public InputOne(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read straight from the context with no default style; the three-argument
        // constructor repeats the same reads with defStyleAttr.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputOne);

        titleText = a.getString(R.styleable.InputOne_IO_TitleText);
        // Sizes are read in pixels, so the 16sp default becomes 48 px at a scaled density of 3.
        titleTextSize =
                a.getDimensionPixelSize(R.styleable.InputOne_IO_TitleTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        16F, getContext().getResources().getDisplayMetrics()));
        titleTextColor = a.getColor(R.styleable.InputOne_IO_TitleTextColor, ContextCompat.getColor(getContext(), R.color.white));
        // The title width defaults to 50dp in pixels, and initEditText later gives the title
        // exactly this width.
        titleLength =
                a.getDimensionPixelSize(R.styleable.InputOne_IO_TitleLength, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        50, getContext().getResources().getDisplayMetrics()));

        textSize =
                a.getDimensionPixelSize(R.styleable.InputOne_IO_TextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16F,
                        getContext().getResources().getDisplayMetrics()));
        textColor = a.getColor(R.styleable.InputOne_IO_TextColor, ContextCompat.getColor(getContext(), R.color.white));

        showDelete = a.getBoolean(R.styleable.InputOne_IO_ShowDelete, true);
        hintText = a.getString(R.styleable.InputOne_IO_HintText);
        // The hint color is applied only when hintText is non-empty, as initView shows.
        hintTextColor = a.getColor(R.styleable.InputOne_IO_HintTextColor, ContextCompat.getColor(getContext(), R.color.text_subtlest));

        a.recycle();

        // attrs is passed on because initEditText builds the EditText from the same attribute set.
        initView(context, attrs);
    }

    public InputOne(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InputOne, defStyleAttr, 0);

        titleText = a.getString(R.styleable.InputOne_IO_TitleText);
        titleTextSize =
                a.getDimensionPixelSize(R.styleable.InputOne_IO_TitleTextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        16F, getContext().getResources().getDisplayMetrics()));
        titleTextColor = a.getColor(R.styleable.InputOne_IO_TitleTextColor, ContextCompat.getColor(getContext(), R.color.white));
        titleLength =
                a.getDimensionPixelSize(R.styleable.InputOne_IO_TitleLength, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                        getContext().getResources().getDisplayMetrics()));

        textSize =
                a.getDimensionPixelSize(R.styleable.InputOne_IO_TextSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16F,
                        getContext().getResources().getDisplayMetrics()));
        textColor = a.getColor(R.styleable.InputOne_IO_TextColor, ContextCompat.getColor(getContext(), R.color.white));
        showDelete = a.getBoolean(R.styleable.InputOne_IO_ShowDelete, true);
        hintText = a.getString(R.styleable.InputOne_IO_HintText);
        hintTextColor = a.getColor(R.styleable.InputOne_IO_HintTextColor, ContextCompat.getColor(getContext(), R.color.text_subtlest));

        a.recycle();

        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        // The flag is cleared before the focus listener that reads it is installed.
        error = false;
        View root = LayoutInflater.from(context).inflate(R.layout.view_input_one, this);
        titleView = (TextView) root.findViewById(R.id.input_one_title);
        contentLayout = (LinearLayout) root.findViewById(R.id.input_one_layout);
        lineView = root.findViewById(R.id.input_one_line);
        // This must run before the popup is set up, because the popup anchors to the editText
        // created there.
        initEditText(context, attrs);

        popupWindow = new ListPopupWindow(context);
        hintAdapter = new HintAdapter();
        popupWindow.setAdapter(hintAdapter);
        popupWindow.setAnchorView(editText);
        // The popup is non-modal, so the EditText keeps receiving touches and key input while the
        // list is showing.
        popupWindow.setModal(false);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (hintList != null) {
                    // position indexes hintList directly because HintAdapter shows the entries in
                    // list order. The cursor is then placed after the inserted text.
                    String text = hintList.get(position);
                    editText.setText(text);
                    editText.setSelection(editText.getText().length());
                }
            }
        });

        if (!TextUtils.isEmpty(hintText)) {
            editText.setHint(hintText);
            editText.setHintTextColor(hintTextColor);
        }
    }

    public final void initEditText(Context context, AttributeSet attrs) {

        titleView.setText(titleText);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setTextColor(titleTextColor);
        // The title gets a fixed width of titleLength and fills the row's height.
        LinearLayout.LayoutParams lp = new LayoutParams(titleLength, LayoutParams.MATCH_PARENT);
        titleView.setLayoutParams(lp);

        // The EditText is built from this view's attrs, so standard text attributes set on this
        // view in XML also configure the EditText.
        editText = new EditText(context, attrs);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A weight of 1 lets the field take the row's remaining width, which leaves room for the
        // delete icon added after it.
        layoutParams.weight = 1;
        contentLayout.addView(editText, layoutParams);

        // This removes the EditText's own background; the lineView colors set below show focus and
        // error instead.
        editText.setBackgroundResource(0);
        try {
            // mCursorDrawableRes is a private TextView field, and setting it swaps the cursor
            // drawable.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, R.drawable.bg_edittext_primary_cursor);
        } catch (Exception e) {
            // reflection may fail; the default cursor is kept
        }

        // The padding is in raw pixels, 10 px on each side, not dp.
        editText.setPadding(10, 0, 10, 0);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        editText.setTextColor(textColor);
        editText.setSingleLine(true);
        if (showDelete) {
            deleteIcon = new ImageView(context);
            // The icon is a 20dp square, centered vertically and added after the EditText in the
            // content row.
            int dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F,
                    context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LayoutParams(dimension, dimension);
            params.gravity = Gravity.CENTER_VERTICAL;
            deleteIcon.setImageResource(R.drawable.ic_delete_circle_gray);
            contentLayout.addView(deleteIcon, params);
            deleteIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text also notifies any TextWatchers registered through
                    // addTextChangedListener.
                    editText.setText("");
                }
            });
        }

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus changes recolor the line only while no error is set, so the color chosen
                // by setError is kept.
                if (hasFocus) {
                    if (!error) {
                        lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_primary));
                    }
                } else {
                    if (!error) {
                        lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.border_bold));
                    }
                }
            }
        });
    }

    /**
     * Watchers added here also fire on setText, on hint selection and on the delete icon, not only
     * on typing.
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        // Moves the cursor to the end of the new text.
        editText.setSelection(editText.getText().length());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setError(boolean error) {
        // The flag is stored first so later focus changes leave the error color in place. Clearing
        // the error resets the line to the unfocused color even if the field currently has focus.
        this.error = error;
        if (error) {
            lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.border_error));
        } else {
            lineView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.border_bold));
        }
    }

    public void setEnable(boolean enable) {
        editText.setEnabled(enable);
    }

    public void setHintList(List<String> hintList) {
        this.hintList = hintList;
        updateHintPopup();
    }

    /**
     * A null or empty list dismisses the popup; otherwise the popup is shown and the adapter
     * rereads hintList. The list is held by reference, so after changing it in place, call
     * updateHintPopup again.
     */
    public final void updateHintPopup(){
        if(hintList == null || hintList.size() == 0){
            popupWindow.dismiss();
            return;
        }
        popupWindow.show();
        hintAdapter.notifyDataSetChanged();
    }

    /**
     * This is an inner class, so it reads the enclosing view's hintList on every call. getCount
     * returns 0 for a null list, so getView is reached only when the list is non-null.
     */
    public class HintAdapter extends BaseAdapter{

        public LayoutInflater inflater;

        public HintAdapter(){
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            if (hintList == null)
                return 0;
            return hintList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                // Row views are inflated once and then reused; the holder caches the TextView so
                // rebinding only sets the text.
                convertView = inflater.inflate(R.layout.item_input_hint_listview, null);

                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            String subMessage = hintList.get(position);
            holder.contentView.setText(subMessage);

            return convertView;
        }
    }

    /**
     * Holds the single text view of a hint row.
     */
    public static class ItemViewHolder {
        public TextView contentView;

        public ItemViewHolder(View convertView) {
            contentView = (TextView) convertView.findViewById(R.id.item_content);
        }
    }
}
