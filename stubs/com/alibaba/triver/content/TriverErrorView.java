// Stand-in for the mini-app kit's error view: a plain text view.
package com.alibaba.triver.content;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ariver.app.api.ui.ErrorView;

public class TriverErrorView implements ErrorView {
    private final TextView view;

    public TriverErrorView(Context context) {
        view = new TextView(context);
    }

    @Override
    public View getView() {
        return view;
    }
}
