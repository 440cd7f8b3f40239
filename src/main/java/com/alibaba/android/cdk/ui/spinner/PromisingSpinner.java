package com.alibaba.android.cdk.ui.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A {@link android.widget.Spinner} that also notifies its listener
 * when the already selected item is selected again.
 */
public class PromisingSpinner extends Spinner{

    public PromisingSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
    public PromisingSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    
    public PromisingSpinner(Context context) {
		super(context);
	}

    @Override
    public void setSelection(int position, boolean animate) {
        // Read before super.setSelection, because afterwards the selected position always equals
        // position and the check would always pass.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // Only a repeat of the current position gets this extra call, so a changed selection is
        // not reported twice by this class.
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Reselect the same item so any listener will get a callback
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Reselect the same item so any listener will get a callback
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
