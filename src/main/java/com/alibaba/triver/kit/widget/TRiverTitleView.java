/*
 * A vertical LinearLayout that acts as a navigation bar: it stacks an inflated title bar above a
 * bottom strip and hosts pluggable IAction objects in left, right, three center, and bottom
 * panels. Every added action also goes into one shared list, mActions, and most setters walk that
 * list, forwarding logo, title, tag, click listeners, background and style only to actions that
 * implement the matching interface. The current text style and background alpha are kept, so
 * actions added later pick up the style and backgrounds set later get the alpha. Show and hide can
 * fade or slide the bar over 500 ms, and any visibility change also starts or stops a loading
 * action if one is present.
 */
package com.alibaba.triver.kit.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.utils.DisplayUtils;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.IAction;
import com.alibaba.triver.kit.api.widget.ITitleView;
import com.alibaba.triver.kit.api.widget.action.IAppLogoAction;
import com.alibaba.triver.kit.api.widget.action.IAppNameAction;
import com.alibaba.triver.kit.api.widget.action.IBackableAction;
import com.alibaba.triver.kit.api.widget.action.IBackgroundAction;
import com.alibaba.triver.kit.api.widget.action.ICloseableAction;
import com.alibaba.triver.kit.api.widget.action.ILoadingAction;
import com.alibaba.triver.kit.api.widget.action.ITagAction;

import java.util.ArrayList;
import java.util.List;

public class TRiverTitleView extends LinearLayout implements ITitleView {
    private LinearLayout mLeftPanel;
    private LinearLayout mRightPanel;
    private LinearLayout mCenterPanel;
    private LinearLayout mCenterLeftPanel;
    private LinearLayout mCenterRightPanel;
    private ViewGroup mNavigatorBarBottom;
    /**
     * Holds actions from every panel in insertion order. The clear methods tell panels apart only
     * by each action's location field (0 left, 1 right, 2 center, 3 bottom); the add methods here
     * do not set it.
     */
    private List<IAction> mActions = new ArrayList<>();
    private ViewGroup mTitleBar;
    /**
     * Last background given to setTitleBarBgDrawable or setTitleBarBgColor; null until one of them
     * runs.
     */
    private Drawable mBgDrawable;
    private Context mContext;
    /**
     * Drawable alpha in the 0–255 range that Drawable.setAlpha takes. It is separate from the view
     * alpha that the show and hide animations change.
     */
    private int mAlpha = 255;

    /**
     * Each constructor stores the context and then runs init, so the panels exist before any
     * action method is called.
     */
    public TRiverTitleView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    public TRiverTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public TRiverTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setId(R.id.triver_title_bar_view);
        setOrientation(VERTICAL);
        setBackgroundResource(android.R.color.white);
        // Inflating with this as root attaches the layout as children, which is why findViewById
        // on the next line can find the title bar.
        inflate(getContext(), R.layout.triver_navigationbar, this);
        mTitleBar = findViewById(R.id.titlebar);

        // The bottom layout is inflated second, so in this vertical layout it sits below the title
        // bar.
        inflate(getContext(), R.layout.triver_navigatorbar_bottom, this);
        mNavigatorBarBottom =  findViewById(R.id.titleBarBottom);

        //设置顶部标题栏的高度
        ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
        // The title bar height comes from the registered IPageLoadProxy. setTag can later grow it.
        layoutParams.height = RVProxy.get(IPageLoadProxy.class).getDefaultTitleBarHeight(getContext(), null);
        mTitleBar.setLayoutParams(layoutParams);
        // Starts at 0, so below KitKat no status bar offset is added. For example, with a 72 px
        // status bar on a notched MIUI device where 3 dp converts to 9 px, the top padding becomes
        // 63 px.
        int paddingTop = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //首先加上状态栏高度
            paddingTop += DisplayUtils.getStatusBarHeight(getContext());
            //如果是MIUI的刘海屏，减去3dp的padding
            if ("1".equals(DisplayUtils.get("ro.miui.notch"))) {
                paddingTop -= DisplayUtils.dip2px(getContext(), 3);
            }
        }
        // Keeps the existing left padding, replaces the top padding, and sets right and bottom to
        // 0.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), paddingTop, 0, 0);
        // The panels can only be looked up after both inflations above.
        mRightPanel = findViewById(R.id.right_panel);
        mLeftPanel = findViewById(R.id.left_panel);
        mCenterPanel = (LinearLayout) findViewById(R.id.center_panel);
        mCenterLeftPanel = (LinearLayout) findViewById(R.id.center_left_panel);
        mCenterRightPanel = (LinearLayout) findViewById(R.id.center_right_panel);

    }

    @Override
    public View getContentView() {
        // Returns the whole bar, including the bottom strip, not just the title bar part.
        return TRiverTitleView.this;
    }

    @Override
    public Drawable getContentBgDrawable() {
        return this.mBgDrawable;
    }

    /**
     * Stores the alpha even when there is no background yet, so the next background set picks it
     * up. The current drawable is changed in place.
     */
    public void setTitleBarAlpha(int alpha) {
        mAlpha = alpha;
        if (mBgDrawable != null) {
            mBgDrawable.setAlpha(alpha);
        }
    }


    @Override
    public void clearLeftActions() {
        mLeftPanel.removeAllViews();
        // Iterates from the end so that removing by index does not shift and skip the element
        // after a removed one.
        for (int i = mActions.size() - 1; i >= 0; i--) {
            if (mActions.get(i).location == 0) {
                mActions.remove(i);
            }
        }
    }

    @Override
    public void addLeftAction(IAction action) {
        if (action != null) {
            mActions.add(action);
            mLeftPanel.addView(action.getView(getContext()));
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    @Override
    public void clearRightActions() {
        mRightPanel.removeAllViews();
        for (int i = mActions.size() - 1; i >= 0; i--) {
            if (mActions.get(i).location == 1) {
                mActions.remove(i);
            }
        }
    }

    @Override
    public void addRightAction(IAction action) {
        if (action != null) {
            mActions.add(action);
            // Inserting at index 0 puts each new action leftmost in the right panel. Adding A and
            // then B gives the order B, A, so the first action added ends up at the far right.
            mRightPanel.addView(action.getView(getContext()), 0);  //右侧靠右侧排列
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    @Override
    public void clearCenterActions() {
        // Drops the list entries with location 2, then empties all three center panels.
        for (int i = mActions.size() - 1; i >= 0; i--) {
            if(mActions.get(i).location == 2) {
                mActions.remove(i);
            }
        }
        mCenterRightPanel.removeAllViews();
        mCenterLeftPanel.removeAllViews();
        mCenterPanel.removeAllViews();
    }

    @Override
    public void addCenterAction(IAction action, int centerLocation) {
        switch (centerLocation) {
            case 0:
                mCenterLeftPanel.addView(action.getView(getContext()));
                break;
            case 1:
                mCenterRightPanel.addView(action.getView(getContext()));
                break;
            case 2:
                mCenterPanel.addView(action.getView(getContext()));
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(mTextStyle)) {
            action.setStyle(mTextStyle);
        }
        mActions.add(action);

    }

    @Override
    public void clearBottomAction() {
        mNavigatorBarBottom.removeAllViews();
        for (int i = mActions.size() - 1; i >= 0; i--) {
            if (mActions.get(i).location == 3) {
                mActions.remove(i);
            }
        }
    }

    @Override
    public void addBottomAction(IAction action) {
        if (action != null) {
            mNavigatorBarBottom.addView(action.getView(getContext()));
            mActions.add(action);
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    @Override
    public void removeAction(IAction action) {
        if (action != null) {
            mActions.remove(action);
            View actionView = action.getView(getContext());
            mCenterLeftPanel.removeView(actionView);
            mCenterPanel.removeView(actionView);
            mCenterRightPanel.removeView(actionView);
            mLeftPanel.removeView(actionView);
            mRightPanel.removeView(actionView);
            mNavigatorBarBottom.removeView(actionView);
        }
    }

    @Override
    public void setTitleBarBgDrawable(Drawable bgDrawable) {
        // The stored alpha is applied before the drawable is shown. A null drawable clears the
        // background and is passed on to the actions as null.
        if (bgDrawable != null) {
            bgDrawable.setAlpha(mAlpha);
        }
        this.mBgDrawable = bgDrawable;
        // View.setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackgroundDrawable(mBgDrawable);
        } else {
            mTitleBar.setBackground(mBgDrawable);
        }
        // IBackgroundAction actions receive the same drawable as the bar.
        for (IAction action : mActions) {
            if (action instanceof IBackgroundAction) {
                ((IBackgroundAction) action).setTitleBarBgDrawable(mBgDrawable);
            }
        }
    }

    @Override
    public void setTitleBarBgColor(int bgColor) {
        // Each call builds a new ColorDrawable and replaces mBgDrawable, so later setTitleBarAlpha
        // calls affect only this newest drawable.
        ColorDrawable backgroundColorDrawable = new ColorDrawable(bgColor);
        // mAlpha starts at 255. Until setTitleBarAlpha is called, a color set here is applied fully
        // opaque.
        backgroundColorDrawable.setAlpha(mAlpha);
        this.mBgDrawable = backgroundColorDrawable;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mTitleBar.setBackgroundDrawable(mBgDrawable);
        } else {
            mTitleBar.setBackground(mBgDrawable);
        }
        for (IAction action : mActions) {
            if (action instanceof IBackgroundAction) {
                ((IBackgroundAction) action).setTitleBarBgDrawable(mBgDrawable);
            }
        }
    }


    /**
     * Changes only the title bar's layout height in pixels. The bottom strip is not affected.
     */
    public void setBarHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mTitleBar.getLayoutParams();
        layoutParams.height = height;
        mTitleBar.setLayoutParams(layoutParams);
    }

    public int getBarHeight() {
        // Reads the layout parameter, not the measured height.
        return mTitleBar.getLayoutParams().height;
    }

    @Override
    public void setLogo(String iconUrl) {
        for (IAction action : mActions) {
            if (action instanceof IAppLogoAction) {
                ((IAppLogoAction) action).setLogo(iconUrl);
            }
        }
    }

    public void setLogo(Drawable defaultLogoDrawable) {
        for (IAction action : mActions) {
            if (action instanceof IAppLogoAction) {
                ((IAppLogoAction) action).setLogo(defaultLogoDrawable);
            }
        }
    }

    @Override
    public void setTitle(String name) {
        for(IAction action : mActions) {
            if (action instanceof IAppNameAction) {
                ((IAppNameAction)action).setName(name);
            }
        }
    }

    /**
     * Each call with a non-empty tag adds 16.5 dp to the current height. From height H, two such
     * calls give H + 33 dp. A null or empty tag leaves the height as it is.
     */
    protected void setTag(String tag) {
        for (IAction action : mActions) {
            if (action instanceof ITagAction) {
                ((ITagAction)action).setTag(tag);
            }
        }
        if (!TextUtils.isEmpty(tag)) {
            setBarHeight(getBarHeight() + DisplayUtils.dip2px(mContext, 16.5f));
        }
    }

    /**
     * Only actions already in mActions receive the listener. Actions added afterwards do not.
     */
    public void setOnBackClickListener(OnClickListener backClickListener) {
        for (IAction action : mActions) {
            if (action instanceof IBackableAction) {
                ((IBackableAction) action).setOnBackClickListener(backClickListener);
            }
        }
    }

    public void setOnCloseClickListener(OnClickListener closeClickListener) {
        for (IAction action : mActions) {
            if (action instanceof ICloseableAction) {
                ((ICloseableAction) action).setOnCloseClickListener(closeClickListener);
            }
        }
    }

    /**
     * Runs each action's onShow and then, if a style is set, applies that style again.
     */
    public void onShow() {
        for (IAction action : mActions) {
            action.onShow();
            if (!TextUtils.isEmpty(mTextStyle)) {
                action.setStyle(mTextStyle);
            }
        }
    }

    /**
     * Forwards destruction to each action in insertion order. The list and panels are left as they
     * are.
     */
    public void onDestroy() {
        for (IAction action : mActions) {
            action.onDestroy();
        }
    }

    public void onHide() {
        for (IAction action : mActions) {
            action.onHide();
        }
    }

    /**
     * Null until setStyle runs. A null or empty value means the add methods and onShow skip
     * styling.
     */
    protected String mTextStyle;

    @Override
    public void setStyle(String style) {
        mTextStyle = style;
        for (IAction action : mActions) {
            action.setStyle(mTextStyle);
        }
    }

    @Override
    public <T> T getAction(Class<T> actionClass) {
        for (IAction action : mActions) {
            if (actionClass.isInstance(action)) {
                return (T) action;
            }
        }
        return null;
    }

    @Override
    public List<IAction> getActions() {
        // Returns the field itself, so changes made by the caller alter the list that the clear
        // and broadcast methods use.
        return mActions;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        ILoadingAction loadingAction = getAction(ILoadingAction.class);
        if (loadingAction != null) {
            if (visibility == VISIBLE) {
                loadingAction.showLoading();
            } else {
                loadingAction.hideLoading();
            }
        }
    }

    @Override
    public void showTitleBar(NavigatorBarAnimType barAnimType) {
        if(getVisibility() == View.VISIBLE) {
            return;
        }
        if(barAnimType == NavigatorBarAnimType.NULL) {
            setAlpha(1);
            setVisibility(View.VISIBLE);
        } else if(barAnimType == NavigatorBarAnimType.ALPHA) {
            // Alpha is set to 0 before the view becomes visible, so the fade starts from
            // transparent.
            setAlpha(0);
            setVisibility(View.VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // ValueAnimator.ofFloat reports boxed Float values.
                    float value = (Float) animation.getAnimatedValue();
                    setAlpha(value);
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.start();
        } else if(barAnimType == NavigatorBarAnimType.TRANS) {
            // The start offset is minus the current height, so the bar begins just above its own
            // top edge and slides down to 0.
            final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -1.0f
                    * getHeight(), 0);
            setAlpha(1);
            setVisibility(View.VISIBLE);

            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            // With fillAfter false the animation's transform is dropped when it ends. Since the
            // end offset is 0, the bar stays where its layout puts it.
            translateAnimation.setFillAfter(false);
            startAnimation(translateAnimation);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTitleBar(NavigatorBarAnimType barAnimType) {
        if(getVisibility() == View.GONE) {
            return;
        }
        if(barAnimType == NavigatorBarAnimType.NULL) {
            setAlpha(1);
            setVisibility(View.GONE);
        } else if(barAnimType == NavigatorBarAnimType.ALPHA) {
            setAlpha(1);
            // The bar is made visible first so the fade can be seen. Through the setVisibility
            // override, this also shows loading until the end listener sets GONE.
            setVisibility(View.VISIBLE);
            ValueAnimator backAnimator = ValueAnimator.ofFloat(1, 0);
            backAnimator.setDuration(500);
            backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    setAlpha(value);
                }
            });
            backAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // GONE is set only after the fade ends. Setting it earlier would cut the fade
                    // off.
                    setVisibility(View.GONE);
                }
            });
            backAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            backAnimator.start();
        } else if(barAnimType == NavigatorBarAnimType.TRANS) {
            // Slides from its position up by its own current height.
            final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -1.0f
                    * getHeight());
            setAlpha(1);
            setVisibility(View.VISIBLE);

            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set once the slide has finished.
                    setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

            });
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setFillAfter(false);
            startAnimation(translateAnimation);
        } else {
            // Any other value hides the bar at once, without animation.
            setVisibility(View.GONE);
        }
    }
}
