// Stand-in for the image picker's icon-font label (com.taobao.android.pissarro.view.IconFontTextView): the icon font is
// not bundled, so the icon's text shows in the default font.
package com.taobao.android.pissarro.view;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;

public class IconFontTextView extends AppCompatTextView {
    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
