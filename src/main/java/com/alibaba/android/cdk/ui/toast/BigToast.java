/*
 * Wraps a platform Toast around an inflated view with text and an optional icon, placed near the
 * top of the screen. The makeText overloads fill in defaults (no icon, short duration) and all
 * lead to the private constructor, which builds the toast once. Later calls to setContent,
 * setGravity, show and cancel act on that same toast and view.
 */
package com.alibaba.android.cdk.ui.toast;

import android.content.Context;
import android.support.annotation.IntDef;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.cdk.ui.ResourceIds;
import com.alibaba.android.utils.screen.ScreenUtils;

public class BigToast {

    /**
     * These are the class's own values, not the platform Toast constants. The constructor maps
     * LENGTH_SHORT to short and every other value to long.
     */
    public static final int LENGTH_LONG = 0;
    public static final int LENGTH_SHORT = 1;

    @IntDef({LENGTH_LONG, LENGTH_SHORT})
    public @interface Duration {
    }

    private Toast toast;

    public static BigToast makeText(Context context, CharSequence content){
        // -1 is the no-icon marker that the constructor checks.
        return makeText(context,content,-1);
    }

    public static BigToast makeText(Context context, CharSequence content, int iconId){
        return makeText(context, content, iconId, LENGTH_SHORT);
    }

    public static BigToast makeText(Context context, CharSequence content, int iconId, @Duration int duration) {
        return new BigToast(context, content, duration, iconId);
    }

    private BigToast(Context context, CharSequence content, @Duration int duration, int iconId) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceIds.Layout.toast_content, null);
        TextView tv = (TextView) view.findViewById(ResourceIds.Id.content);
        ImageView img = (ImageView) view.findViewById(ResourceIds.Id.icon);
        // Without an icon, the icon view keeps the visibility set by the layout.
        if (iconId != -1) {
            img.setImageResource(iconId);
            img.setVisibility(View.VISIBLE);
        }
        tv.setText(content);
        toast = new Toast(context);
        toast.setDuration(duration == LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        // Top-centered, with a vertical offset of 120 dp converted to pixels for the device
        // density.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dp2px(context, 120));
        toast.setView(view);
    }

    public void setContent(CharSequence content, int iconId) {
        if ( toast != null ) {
            View view = toast.getView();
            TextView tv = (TextView) view.findViewById(ResourceIds.Id.content);
            ImageView img = (ImageView) view.findViewById(ResourceIds.Id.icon);
            // Null or empty text leaves the current text unchanged instead of clearing it.
            if (!TextUtils.isEmpty(content) && tv != null) {
                tv.setText(content);
            }
            if ( img != null ) {
                // Here any id of zero or less hides the icon, while the constructor checks only
                // for -1.
                if ( iconId > 0 ) {
                    img.setImageResource(iconId);
                    img.setVisibility(View.VISIBLE);
                } else {
                    img.setVisibility(View.GONE);
                }

            }
        }
    }

    public void show(){
        if ( toast != null ) {
            toast.show();
        }
    }


    public void setGravity(int gravity, int xOffset, int yOffset){
        if ( toast != null ) {
            toast.setGravity(gravity,xOffset,yOffset);
        }
    }

    public void cancel(){
        if ( toast!= null ) {
            toast.cancel();
        }
    }

}
