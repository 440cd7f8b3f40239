// Stand-in for the Taobao image view that loads URLs through Phenix: shows the placeholder (or a "res://" image); nothing is fetched.
package com.taobao.uikit.extend.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class TUrlImageView extends ImageView {
    private String imageUrl;
    private int placeHoldResId;
    private int errorResId;
    private String priorityModuleName;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
        if (url == null || url.isEmpty()) {
            if (errorResId != 0) {
                setImageResource(errorResId);
            }
            return;
        }
        PhenixCreator creator = Phenix.instance().load(url).placeholder(placeHoldResId);
        if (succListener != null) {
            creator.succListener(succListener);
        }
        if (failListener != null) {
            creator.failListener(failListener);
        }
        creator.into(this);
    }

    /** Loads the current URL again. */
    public void reload() {
        setImageUrl(imageUrl);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setPlaceHoldImageResId(int resId) {
        this.placeHoldResId = resId;
    }

    public void setErrorImageResId(int resId) {
        this.errorResId = resId;
    }

    /** Nothing is fetched, so no size is adjusted to a loaded image either way. */
    public void setSkipAutoSize(boolean skip) {
    }

    public void setPriorityModuleName(String name) {
        this.priorityModuleName = name;
    }

    public TUrlImageView failListener(IPhenixListener<FailPhenixEvent> listener) {
        this.failListener = listener;
        return this;
    }

    public TUrlImageView succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }
}
