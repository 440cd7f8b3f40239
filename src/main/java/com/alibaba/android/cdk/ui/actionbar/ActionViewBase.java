package com.alibaba.android.cdk.ui.actionbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.alibaba.android.cdk.ui.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * ActionViewBase is the base class for implementing ActionView.
 *
 */
public abstract class ActionViewBase extends PopupBase implements PopupWindow.OnDismissListener {
    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    /**
     * The default animation style is Animation_Auto
     */
    public static final int ANIM_AUTO = 4;
    public static final int ANIM_POPDOWN = 5;
    protected LayoutInflater inflater;
    protected ViewGroup mTrack;
    protected OnActionItemClickListener mItemClickListener;
    protected OnDismissListener mDismissListener;
    protected List<ActionItem> mActionItemList = new ArrayList<ActionItem>();
    protected boolean mDidAction;
    protected int mChildPos;
    protected boolean onTop;
    protected boolean onLeft;

    protected int mAnimStyle;
    protected boolean mAnimateTrack;
    protected Animation mTrackAnim;

    /**
     * Constructor
     *
     * @param context Context
     * @param rootViewId Layout resource id of the root view
     * @param onTop Whether the view is shown above the anchor
     * @param onLeft Whether the view is shown on the left
     */
    public ActionViewBase(Context context, int rootViewId, boolean onTop, boolean onLeft) {
        super(context);
        this.mContext = context;
        // inflater must be set before setRootViewId below, which inflates with it.
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTrackAnim = AnimationUtils.loadAnimation(context, ResourceIds.AnimRes.alpha_in);
        // Setting the interpolator once here applies it to every later startAnimation of
        // mTrackAnim.
        mTrackAnim.setInterpolator(new TrackInterpolator(this));
        setRootViewId(rootViewId);

        mAnimStyle = ANIM_AUTO;
        mAnimateTrack = true;
        mChildPos = 0;
        this.onTop = onTop;
        this.onLeft = onLeft;
    }

    public boolean isShowing() {
        return mWindow == null ? false : mWindow.isShowing();
    }

    /**
     * Get action item at an index
     *
     * @param index Index of item (position from callback)
     * @return Action Item at the position
     */
    public ActionItem getActionItem(int index) {
        // An index past the end falls back to the first item. Negative indexes are not caught, and
        // on an empty list get(0) throws IndexOutOfBoundsException.
        if (index >= mActionItemList.size()) {
            index = 0;
        }
        return mActionItemList.get(index);
    }

    /**
     * Set root view.
     *
     * @param id Layout resource id
     */
    public void setRootViewId(int id) {
        // Inflated with no parent, so the root gets no layout params from XML; WRAP_CONTENT params
        // are set explicitly below.
        mRootView = inflater.inflate(id, null);
        // mTrack is found inside the new root, so it always belongs to the root shown by
        // setContentView.
        mTrack = (ViewGroup)mRootView.findViewById(ResourceIds.Id.tracks);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setContentView(mRootView);
    }

    /**
     * Enable/Disable track animation.
     *
     * @param enabled True: Enable track animation
     */
    public void mAnimateTrack(boolean enabled) {
        mAnimateTrack = enabled;
    }

    /**
     * Set animation style
     *
     * @param mAnimStyle animation style, default is set to ANIM_AUTO
     */
    public void setAnimStyle(int mAnimStyle) {
        this.mAnimStyle = mAnimStyle;
    }

    /**
     * Process the view for a given {@link ActionItem}. Subclassess may override this method in order to add
     * background, color, etc...
     *
     * @param convertView Convert View.
     * @param item ActionItem.
     * @param index Position of this item.
     */
    protected void processActionItem(final View convertView, ActionItem item, final int index) {
        ;
    }

    /**
     * Add action item
     *
     * @param action {@link ActionItem}
     */
    public void addActionItem(ActionItem action) {
        mActionItemList.add(action);

        View view = inflater.inflate(getItemLayout(), null);

        // The item is styled before its click listener is attached and before it is added to
        // mTrack.
        processActionItem(view, action, mChildPos);

        // mChildPos is both the position reported to the listener and the insertion slot in
        // mTrack. It is captured before the post-increment, so items get 0, 1, 2 in add order.
        final int index = mChildPos;
        final int actionId = action.getActionId();

        view.setOnClickListener(new BaseItemClickListener(this, index, actionId));
        view.setFocusable(true);
        view.setClickable(true);
        mTrack.addView(view, mChildPos++);
    }

    /**
     * Set listener on item click.
     *
     * @param listener
     */
    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Show actionview on screen.
     *
     * @param anchor Show ActionView on which View.
     */
    public abstract void show(View anchor);

    /**
     * Get the layout which will show in Contextview
     *
     * @return
     */
    public abstract int getItemLayout();

    /**
     * Set action view animation style.
     *
     * @param screenWidth Screen width.
     * @param requestedX Horizontal center of the anchor.
     * @param onTop Flag to indicate where the context view display at Top. If set to false, means at bottom.
     */
    protected void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
        // ANIM_AUTO, the default, and any unknown value match no case, so the window keeps its
        // current animation style.
        switch (mAnimStyle) {
            case ANIM_GROW_FROM_LEFT:
                mWindow.setAnimationStyle((onTop ? ResourceIds.Style.Animations_PopUpMenu_Left
                    : ResourceIds.Style.Animations_PopDownMenu_Left));
                break;
            case ANIM_GROW_FROM_RIGHT:
                mWindow.setAnimationStyle((onTop ? ResourceIds.Style.Animations_PopUpMenu_Right
                    : ResourceIds.Style.Animations_PopDownMenu_Right));
                break;
            case ANIM_GROW_FROM_CENTER:
                mWindow.setAnimationStyle((onTop ? ResourceIds.Style.Animations_PopUpMenu_Center
                    : ResourceIds.Style.Animations_PopDownMenu_Center));
                break;
            case ANIM_POPDOWN:
                mWindow.setAnimationStyle(ResourceIds.Style.Animations_PopDownMenu_Top);
                break;
        }
    }

    /**
     * Set listener on window dismissed.
     *
     * @param listener
     */
    public void setOnDismissListener(OnDismissListener listener) {
        // Passing this selects the PopupWindow.OnDismissListener overload, not this method, so
        // there is no recursion. This object then forwards dismissals below.
        setOnDismissListener(this);
        mDismissListener = listener;
    }

    @Override
    public void onDismiss() {
        // The user listener is skipped when mDidAction is true, i.e. when the dismissal follows an
        // item action.
        if (!mDidAction && mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    /**
     * Listener for item click.
     */
    public interface OnActionItemClickListener {
        public abstract void onItemClick(ActionViewBase source, int pos, int actionId);
    }

    /**
     * Listener for window dismiss.
     */
    public interface OnDismissListener {
        public abstract void onDismiss();
    }

    /**
     * 设置ActionView的背景
     * 
     * @param resId
     */
    public void setBackgroudDrawable(int resId) {
        mTrack.setBackgroundDrawable(mContext.getResources().getDrawable(resId));
    }

}
