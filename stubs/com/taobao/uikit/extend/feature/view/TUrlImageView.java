// Stand-in for the Taobao UI kit's URL image view: keeps the URL it is given and shows the placeholder; no network loading.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class TUrlImageView extends ImageView {
    private String imageUrl;
    private int placeholderResId;
    private int errorResId;
    private String priorityModuleName;
    private IPhenixListener<SuccPhenixEvent> succListener;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Remembers the URL and shows the placeholder (an empty URL shows the error image). */
    public void setImageUrl(String url) {
        imageUrl = url;
        int res = (url == null || url.isEmpty()) ? errorResId : placeholderResId;
        if (res != 0) {
            setImageResource(res);
        } else {
            setImageDrawable(null);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPlaceHoldImageResId(int resId) {
        placeholderResId = resId;
    }

    public void setErrorImageResId(int resId) {
        errorResId = resId;
    }

    public void setPriorityModuleName(String name) {
        priorityModuleName = name;
    }

    public TUrlImageView succListener(IPhenixListener<SuccPhenixEvent> listener) {
        succListener = listener;
        return this;
    }
}
