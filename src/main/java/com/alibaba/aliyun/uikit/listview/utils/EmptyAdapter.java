/*
 * Shows a single empty-state row inside a list. The adapter always reports one row, which it
 * inflates from list_empty_hint and fills with an optional icon and top and bottom hint texts.
 * Setters only change fields, and the new values take effect the next time getView binds the row.
 */
package com.alibaba.aliyun.uikit.listview.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.uikit.R;

@SuppressLint("NewApi")
public class EmptyAdapter extends BaseAdapter {
    public Context context;

    public String tipTopStr;
    public String tipBottomStr;
    /**
     * 0, the value when a constructor does not set it, means no icon; getView shows the icon only
     * for values above 0.
     */
    public int drawPicId;

    public int getDrawPicId() {
        return drawPicId;
    }

    public String getTipBottomStr() {
        return tipBottomStr;
    }

    public String getTipTopStr() {
        return tipTopStr;
    }

    public EmptyAdapter(Context context, String tipTopStr) {
        this.context = context;
        this.tipTopStr = tipTopStr;
    }

    public EmptyAdapter(Context context, String tipTopStr, String tipBottomStr) {
        this.context = context;
        this.tipTopStr = tipTopStr;
        this.tipBottomStr = tipBottomStr;
    }

    public EmptyAdapter(Context context, int drawPicId, String tipTopStr, String tipBottomStr) {
        this.context = context;
        this.tipTopStr = tipTopStr;
        this.tipBottomStr = tipBottomStr;
        this.drawPicId = drawPicId;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // The single row has no backing data object.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused, so every branch below sets both the content and the
        // visibility, clearing the icon or text a previous binding may have left.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.list_empty_hint, null);
        }
        ImageView imgView = convertView.findViewById(R.id.empty_icon);
        if (drawPicId > 0) {
            imgView.setBackgroundResource(drawPicId);
            imgView.setVisibility(View.VISIBLE);
        } else {
            imgView.setBackground(null);
            imgView.setVisibility(View.GONE);
        }
        TextView bottomTv = convertView.findViewById(R.id.text_bottom);
        TextView topTv = convertView.findViewById(R.id.text_top);
        // A null or empty string hides that text line rather than showing a blank gap.
        if (!TextUtils.isEmpty(tipTopStr)) {
            topTv.setText(tipTopStr);
            topTv.setVisibility(View.VISIBLE);
        } else {
            topTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tipBottomStr)) {
            bottomTv.setText(tipBottomStr);
            bottomTv.setVisibility(View.VISIBLE);
        }else {
            bottomTv.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setDrawPicId(int drawPicId) {
        this.drawPicId = drawPicId;
    }

    public void setTipBottomStr(String tipBottomStr) {
        this.tipBottomStr = tipBottomStr;
    }

    public void setTipTopStr(String tipTopStr) {
        this.tipTopStr = tipTopStr;
    }
}
