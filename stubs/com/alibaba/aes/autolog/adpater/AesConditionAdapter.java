// Stand-in for the page-tracking SDK's settings list adapter (com.alibaba.aes.autolog.adpater.AesConditionAdapter): the options, the chosen one marked.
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
        clickPosition = items == null ? 0 : Math.max(items.indexOf(clickData), 0);
    }

    public int getClickPosition() {
        return clickPosition;
    }

    public void updateClickData(int position) {
        clickPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setSelected(position == clickPosition);
        return view;
    }
}
