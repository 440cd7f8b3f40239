// Stand-in for the auto-tracking SDK's settings list adapter (missing from the tree): marks the chosen row.
package com.alibaba.aes.autolog.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class AesConditionAdapter extends ArrayAdapter<String> {
    private int clickPosition;

    public AesConditionAdapter(Context context, int resource, List<String> items) {
        super(context, resource, android.R.id.text1, items);
    }

    public void setClickData(List<String> items, String clickData) {
        clickPosition = Math.max(0, items == null ? 0 : items.indexOf(clickData));
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void updateClickData(int position) {
        clickPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        v.setSelected(position == clickPosition);
        v.setActivated(position == clickPosition);
        return v;
    }
}
