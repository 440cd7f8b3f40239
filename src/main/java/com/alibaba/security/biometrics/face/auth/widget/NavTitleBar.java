/*
 * Provides a title bar view that inflates its own child layout, shows a title and a back button,
 * and offers left and right icon buttons plus a removable badge view. XML attributes supply the
 * initial title and whether text may be set on the back button. onFinishInflate then resolves the
 * child views, applies the title and installs a default back handler. Icon setters size each
 * button from its drawable, cap it to the configured icon width, and center it within that width
 * using margins.
 */
package com.alibaba.security.biometrics.face.auth.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.security.biometrics.res.ResourceIds;
import com.alibaba.security.biometrics.log.Logger;
import com.taobao.verify.Verifier;

public class NavTitleBar extends RelativeLayout {

    private Button mLeftButton;
    private TextView mTitleTextView;
    private TextView mSecondTitleTextView;
    private Button mRightButton;
    private Button mBackButton;
    private LinearLayout mTitleLinearLayout;
    private LinearLayout mSwitchContainer;
    private View mNewFlagView;
    private String mTitleText;
    private boolean showBackButton;
    private boolean showSwitchContainer;

    /**
     * Extra spacing added to the right button's right margin and between the buttons; they start
     * at zero, and at zero the icon margins come from centering alone.
     */
    float margin_right = 0f;
    float margin_right_generic = 0f;

    /**
     * icon_height and icon_width are read from dimension resources in the constructor; icon_width
     * is the slot width that layoutButton scales and centers icons against.
     */
    float icon_height = 0f;
    float icon_width = 0f;
    float touch_height = 0f;
    float touch_width = 0f;

    float margin_seperator = 0f;

    public NavTitleBar(Context context, AttributeSet attr) {
        super(context, attr);
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
        // Inflating with attachToRoot true makes the layout's children direct children of this
        // bar, which onFinishInflate then finds by id.
        LayoutInflater.from(context).inflate(ResourceIds.layout.face_nav_title_bar, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attr, ResourceIds.styleable.NavTitleBar);
        mTitleText = typedArray.getString(ResourceIds.styleable.NavTitleBar_navTitleText);
        // Back button text is accepted by default; XML can set navShowBackButton to false to block
        // setBackButtonText. After recycle the TypedArray must not be read again.
        showBackButton = typedArray.getBoolean(ResourceIds.styleable.NavTitleBar_navShowBackButton, true);
        typedArray.recycle();

        icon_height = getResources().getDimensionPixelSize(ResourceIds.dimen.title_bar_icon_height);
        icon_width = getResources().getDimensionPixelSize(ResourceIds.dimen.title_bar_icon_width);
    }

    /**
     * Runs after the XML children exist, so the lookups here succeed; the getters and setters
     * below use these fields.
     */
    @Override
    protected void onFinishInflate() {
        mTitleTextView = (TextView) findViewById(ResourceIds.id.abface_title_bar_title);
        mSecondTitleTextView = (TextView) findViewById(ResourceIds.id.abface_title_bar_title_second);
        mBackButton = (Button) findViewById(ResourceIds.id.face_nav_title_bar_back_button);
        mLeftButton = (Button) findViewById(ResourceIds.id.face_nav_title_bar_left_button);
        mRightButton = (Button) findViewById(ResourceIds.id.face_nav_title_bar_right_button);
        mTitleLinearLayout = (LinearLayout) findViewById(ResourceIds.id.abface_title_bar_top_ll);

        setTitleText(mTitleText);
        // Installs the default back handler, which setBackButtonListener later replaces.
        initBackbutton();
    }

    public void setTitleText(String text) {
        mTitleTextView.setText(text);
    }

    /**
     * Ignored when navShowBackButton is false, whereas setBackButtonListener shows the button
     * regardless of that flag.
     */
    public void setBackButtonText(String text) {
        if (showBackButton) {
            mBackButton.setVisibility(View.VISIBLE);
            mBackButton.setText(text);
        }
    }

    public void setBackButtonListener(OnClickListener listener) {
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(listener);
    }

    public void setSwitchContainerVisiable(boolean show) {
        mSwitchContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds the view to this bar and keeps it so unAttachNewFlagView can remove it; attaching again
     * overwrites the kept reference, so only the latest view is removed later.
     */
    public void attachNewFlagView(View view) {
        mNewFlagView = view;
        addView(mNewFlagView);
    }

    /**
     * Removes the stored view, not the argument, and does nothing if none is attached.
     */
    public void unAttachNewFlagView(View view) {
        if (mNewFlagView != null) {
            removeView(mNewFlagView);
            mNewFlagView = null;
        }
    }

    public void setLeftButtonListener(OnClickListener l) {
        mLeftButton.setOnClickListener(l);
    }

    public void setRightButtonListener(OnClickListener l) {
        mRightButton.setOnClickListener(l);
    }

    public Button getLeftButton() {
        return mLeftButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public Button getBackButton() {
        return mBackButton;
    }

    public TextView getSecondTitleTextView() {
        return mSecondTitleTextView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    public void setLeftButtonIconResource(int resourceId) {
        setLeftButtonIcon(getResources().getDrawable(resourceId));
    }

    public void setRightButtonIconResource(int resourceId) {
        setRightButtonIcon(getResources().getDrawable(resourceId));
    }

    /**
     * The left and right buttons must sit in a LinearLayout, since their layout params are cast to
     * LinearLayout.LayoutParams.
     */
    public void setLeftButtonIcon(Drawable drawable) {
        layoutButton(drawable, (LinearLayout.LayoutParams) mLeftButton.getLayoutParams(), 0f, margin_seperator, icon_height, icon_width, mLeftButton);
    }

    public void setRightButtonIcon(Drawable drawable) {
        layoutButton(drawable, (LinearLayout.LayoutParams) mRightButton.getLayoutParams(), margin_seperator, margin_right, icon_height, icon_width, mRightButton);
    }

    /**
     * Mutates the button's existing layout params in place and sets the drawable as its
     * background; a null drawable leaves the button untouched.
     */
    private void layoutButton(Drawable drawable, MarginLayoutParams lp, float leftDis, float rightDis, float defaultHeight, float defaultWidth, Button button) {
        if (drawable != null) {
            int h = drawable.getCurrent().getIntrinsicHeight();
            int w = drawable.getCurrent().getIntrinsicWidth();

            // Wide icons are scaled down keeping their aspect ratio, and height is not capped
            // separately. Example with defaultWidth 48: a 96x64 drawable becomes 48x32, while a
            // 24x24 one keeps its size.
            if (w > defaultWidth) {
                h = (int) (h * defaultWidth / w);
                w = (int) defaultWidth;
            }

            lp.height = h;
            lp.width = w;

            button.setBackgroundDrawable(drawable);

            // Half of the unused slot width goes on each side to center the icon. Example: a
            // 24-wide icon in a 48 slot gets 12 plus leftDis on the left and 12 plus rightDis on
            // the right.
            lp.leftMargin = (int) ((defaultWidth - w) / 2 + leftDis);
            lp.rightMargin = (int) ((defaultWidth - w) / 2 + rightDis);
            Logger.d("leftMargin=" + lp.leftMargin + ", rightMargin=" + lp.rightMargin);
        }
    }

    private void adjustTouchDelegate(Button button, float touch_height, float touch_width) {
        Rect bounds = new Rect();
        button.getHitRect(bounds);

        if (bounds.height() < touch_height) {
            int dis = (int) ((touch_height - bounds.height()) / 2);
            bounds.top -= dis;
            bounds.bottom += dis;
        }

        if (bounds.width() < touch_width) {
            int dis = (int) ((touch_width - bounds.width()) / 2);
            bounds.left -= dis;
            bounds.right += dis;
        }

        TouchDelegate touch = new TouchDelegate(bounds, button);
        if (View.class.isInstance(button.getParent())) {
            ((View) button.getParent()).setTouchDelegate(touch);
        }
    }

    private void initBackbutton() {
        mBackButton.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
            }

            @Override
            public void onClick(View view) {
                // Hides the soft keyboard, then hands off to the hosting Activity's back handling;
                // if the context is not an Activity, only the keyboard is hidden. Any exception
                // along the way is printed and swallowed, which also skips onBackPressed.
                try {
                    Context context = getContext();
                    InputMethodManager mInputManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    mInputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (context != null && context instanceof Activity) {
                        ((Activity) context).onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
