// Stand-in for the Taobao UI kit's circular progress with a caption: the framework's indeterminate progress
// bar, which keeps the caption it is given.
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.widget.ProgressBar;

public class TBCircularProgress extends ProgressBar {
    private String mProgressText;

    public TBCircularProgress(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void setProgressText(String text) {
        mProgressText = text;
        setContentDescription(text);
    }

    public String getProgressText() {
        return mProgressText;
    }
}
