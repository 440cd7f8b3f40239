// Stand-in for the UI kit's icon-font view: shows the glyph text in the colour given, centred (the kit's
// icon font itself is not here, so the system font draws it).
package com.alipay.mobile.antui.iconfont;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AUIconView extends TextView {
    public AUIconView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setIconfontUnicode(String unicode) {
        setText(unicode);
    }

    public void setIconfontColor(int color) {
        setTextColor(color);
    }
}
