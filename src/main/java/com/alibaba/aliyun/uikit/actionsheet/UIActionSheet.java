/*
 * Builds a bottom sheet dialog of tappable text rows above a separate cancel button, drawn over a
 * dimmed full-window backdrop. The constructor builds the empty view tree once; callers then set
 * the title and cancel label, add plain strings or ActionSheetItem rows, set a listener and call
 * showMenu. Each row gets a view id counted up from itemIdBase, and onClick turns that id back
 * into a zero-based position for the listener. Showing and dismissing slide the sheet and fade the
 * backdrop, with isMenuDismissed keeping repeated calls from stacking animations or content.
 */
package com.alibaba.aliyun.uikit.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.uikit.R;
import com.alibaba.aliyun.uikit.scrollview.MaxHeightScrollView;
import com.alibaba.android.utils.ui.UiKitUtils;

import java.util.List;

/**
 * Acts as its own click listener for every row, the title, the cancel button and the backdrop,
 * telling them apart by view id.
 */
public class UIActionSheet extends Dialog implements View.OnClickListener {

    /**
     * Callback for plain string rows; when set, it takes precedence over the extended listener in
     * onClick.
     */
    public interface MenuItemClickListener {
        /**
         * call back method
         * 
         * @param itemPosition , the index of item in list(started at 0)
         */
        void onItemClick(int itemPosition);
    }

    /**
     * Receives both the position and the itemId of an enabled extended row; it is only consulted
     * when no MenuItemClickListener is set.
     */
    public interface ExtendMenuItemClickListener {
        /**
         * call back method
         * 
         * @param itemPosition , the index of item in list(started at 0)
         * @param itemId , the id of the clicked ActionSheetItem
         */
        void onItemClick(int itemPosition, int itemId);
    }

    public interface Extend2MenuItemClickListener {
        /**
         * call back method
         * 
         * @param itemPosition , the index of item in list(started at 0)
         * @param itemId , the id of the clicked ActionSheetItem
         */
        void onItemClick(int itemPosition, int itemId, boolean checked);
    }

    /**
     * One row of an extended sheet; the object is stored as the row view's tag, so changeItem
     * edits and click checks read this same instance.
     */
    public static class ActionSheetItem {

        public String text;

        /**
         * Color resource id, resolved through ContextCompat when the row is built or changed, not
         * a packed ARGB value.
         */
        public int textColor;

        public int itemId;

        /**
         * Disabled rows still render and still close the sheet when tapped, but their click is not
         * reported.
         */
        public boolean enabled;

        public ActionSheetItem(String text, int textColor,
                               int itemId) {
            this.text = text;
            this.textColor = textColor;
            this.itemId = itemId;
            this.enabled = true;
        }

        public ActionSheetItem(String text, int itemId) {
            this.text = text;
            this.textColor = COLOR_NORMAL;
            this.itemId = itemId;
            this.enabled = true;
        }

        public ActionSheetItem(String text) {
            this.text = text;
            this.textColor = COLOR_NORMAL;
            // -1 marks a row built without an explicit id; changeItem matches on itemId, so it
            // would update only the first such row.
            this.itemId = -1;
            this.enabled = true;
        }

        public ActionSheetItem(String text, int textColor,
                               int itemId, boolean enable) {
            this.text = text;
            this.textColor = textColor;
            this.itemId = itemId;
            this.enabled = enable;
        }
    }

    public List<String> textItems;

    public List<ActionSheetItem> extendItems;

    public Context context;

    /**
     * Milliseconds for the slide-in and fade-in; DISMISS_DURATION is the matching length for the
     * exit.
     */
    public static final int ANIMATION_DURATION = 300;
    public static final int DISMISS_DURATION = 300;

    /**
     * A resolved ARGB color used as the default plain-row text color by the shorter constructors,
     * unlike the resource ids below.
     */
    public static final int DEFAULT_COLOR = Color.rgb(19, 102, 236);
    /**
     * Resource ids meant for ActionSheetItem.textColor; they are resolved only when a row is built
     * or changed.
     */
    public static int COLOR_NORMAL = R.color.text_primary;
    public static int COLOR_DISABLE = R.color.text_subtlest;
    public static int COLOR_WRAN = R.color.text_error;
    public static int COLOR_NORMAL_V2 = R.color.text;

    public View rootView;
    /**
     * itemContainer holds the title and rows inside the scroll view; sheetContainer holds that
     * scroll view plus the cancel button, and is the view that slides.
     */
    public LinearLayout itemContainer, sheetContainer;
    public View backgroundView;
    // item view ids start here; the clicked position is the view id minus this base
    public int itemIdBase = 0x14F85;
    /**
     * Incremented once per row, so with two rows added the ids are base and base+1, reported as
     * positions 0 and 1; the title and cancel button use fixed resource ids and do not consume
     * one.
     */
    public int nextItemId = itemIdBase;
    public MenuItemClickListener onItemClickListener;
    public ExtendMenuItemClickListener extendItemClickListener;

    /**
     * Resolved color for plain string rows, taken from the theme constructor argument.
     */
    public int textColor;
    public int cancelTextColor;
    public int itemHeight;
    public float textSize;
    public String cancelButtonTitle = "";
    public String title = "";
    public boolean cancelableOnTouchOutside;
    /**
     * True while hidden; showMenu only acts when it is true and dismissMenu only when it is false.
     */
    public boolean isMenuDismissed = true;
    /**
     * Only 1 clips the sheet to rounded corners; the value comes from the main constructor's last
     * argument.
     */
    public int outlineStyle = 0;
    public int cancelMargin;

    public UIActionSheet(Context context) {
        this(context, 16.0f);
    }

    public UIActionSheet(Context context, int outlineStyle, int theme) {
        this(context, outlineStyle, theme, 16.0f, 0);
    }

    public UIActionSheet(Context context, float textSize) {
        // Plain-row text color defaults to DEFAULT_COLOR and the outline style to 0, so corners
        // stay square.
        this(context, DEFAULT_COLOR, DEFAULT_COLOR, textSize,0);
    }

    public UIActionSheet(Context context, int outlineStyle, int theme,
                         float textSize,int outlineStyleSelect) {
        // A title-less full-screen theme, so the window can be pinned to the bottom and its
        // background made transparent in initViews.
        super(context, android.R.style.Theme_NoTitleBar);
        this.itemHeight = UiKitUtils.dp2px(context, 48.0f);
        this.context = context;
        this.cancelTextColor = ContextCompat.getColor(context,
                R.color.text_subtlest);
        this.textColor = theme;
        this.cancelMargin = UiKitUtils.dp2px(this.context, 8.0f);
        this.textSize = textSize;
        this.outlineStyle = outlineStyleSelect;
        // Builds the empty view tree now; rows, the title and the cancel button are only added
        // later by addItems or addExtendItems.
        initViews();
    }

    /**
     * 添加扩展item
     */
    public UIActionSheet addExtendItems(List<ActionSheetItem> extendItems) {
        // Null or empty lists are ignored, leaving no rows and no cancel button.
        if (extendItems != null &&  extendItems.size() > 0) {
            this.extendItems = extendItems;
            // The list is kept by reference; the same objects become row tags, so later changeItem
            // updates also show in this list.
            addItems();
        }
        return this;
    }

    /**
     * The title and cancel label must already be set, since both are read while the rows are built
     * here.
     */
    public UIActionSheet addItems(List<String> textItems) {
        if (textItems != null && textItems.size() > 0) {
            this.textItems = textItems;
            addDefaultItems();
        }
        return this;
    }

    /**
     * Add button to the sheet,note the order of the menu if ascending by default
     */
    public final void addDefaultItems() {

        if (textItems != null && textItems.size() > 0) {

            // The title goes first so it sits above the rows; it is skipped when empty.
            addTitleItem();

            for (int i = 0; i < textItems.size(); i++) {
                TextView textView = new TextView(context);
                textView.setId(nextItemId++);
                textView.setSingleLine();
                // Long labels stay on one line and are shortened in the middle.
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(this);
                textView.setIncludeFontPadding(false);
                textView.setBackgroundResource(getItemBackground());
                textView.setText(textItems.get(i));
                textView.setTextColor(textColor);
                // textSize is applied in dp units, not sp, so it does not follow the system font
                // scale.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                textView.setLayoutParams(params);
                itemContainer.addView(textView);

            }
        }

        // Runs even when textItems is empty, so a direct call still yields a sheet with only the
        // cancel button.
        addCancelButton();
    }

    /**
     * The cancel button goes into sheetContainer after the scroll view, so it stays visible below
     * the list however far the list scrolls; the 8dp top margin separates it from the rows.
     */
    public final void addCancelButton() {
        TextView cancelButton = new TextView(context);
        cancelButton
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        cancelButton.setId(R.id.actionSheetCancelBt);
        cancelButton.setBackgroundResource(getItemBackground());
        // Reads cancelButtonTitle now; changing it after this call does not update the button.
        cancelButton.setText(cancelButtonTitle);
        cancelButton.setTextColor(cancelTextColor);
        cancelButton.setOnClickListener(UIActionSheet.this);
        cancelButton.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        params.topMargin = cancelMargin;
        sheetContainer.addView(cancelButton, params);
    }

    public final void addTitleItem() {
        // TextUtils.isEmpty treats null and the default empty title alike, so no title row is
        // added for either.
        if (!TextUtils.isEmpty(title)) {
            TextView titleTextView = new TextView(context);
            titleTextView.setText(title);
            titleTextView.setTextColor(ContextCompat.getColor(context,
                    R.color.text_subtlest));
            titleTextView.setGravity(Gravity.CENTER);
            // A listener is set so taps on the title are consumed; onClick then returns without
            // dismissing.
            titleTextView.setOnClickListener(this);
            titleTextView.setId(R.id.actionSheetTitle);
            titleTextView
                    .setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            titleTextView.setBackgroundResource(getItemBackground());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
            titleTextView.setLayoutParams(params);
            itemContainer.addView(titleTextView);
        }
    }

    /**
     * Same as addDefaultItems but for ActionSheetItem rows, each tagged with its item so clicks
     * can check enabled and report itemId.
     */
    public final void addItems() {
        if (extendItems != null && extendItems.size() > 0) {
            addTitleItem();

            for (int i = 0; i < extendItems.size(); i++) {
                TextView textView = new TextView(context);
                textView.setId(nextItemId++);
                textView.setTag(extendItems.get(i));
                textView.setOnClickListener(this);
                textView.setGravity(Gravity.CENTER);
                textView.setIncludeFontPadding(false);
                textView.setBackgroundResource(getItemBackground());
                textView.setText(extendItems.get(i).text);
                // Here textColor is a resource id, resolved per row, while plain rows use the
                // already resolved textColor field.
                textView.setTextColor(ContextCompat.getColor(context,extendItems.get(i).textColor));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                textView.setLayoutParams(params);
                itemContainer.addView(textView);
            }
        }
        addCancelButton();
    }

    @Override
    public void dismiss() {
        // Every close path ends here, including the end of the exit animation, so the flag is
        // reset however the dialog goes away.
        super.dismiss();
        isMenuDismissed = true;
    }

    /**
     * Dismiss the action sheet
     */
    public void dismissMenu() {
        // Guards against a second exit animation when the backdrop or cancel button is tapped
        // again during the first.
        if (isMenuDismissed == false) {
            dismissMenuWithAnim();
            // Set as the animation starts; dismiss sets it again when the animation ends.
            isMenuDismissed = true;
        }
    }

    /**
     * get ride of the action sheet with a animation effect
     */
    public final void dismissMenuWithAnim() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(DISMISS_DURATION);
        // Fill-after holds the faded, off-screen state until the window is removed, so the sheet
        // does not flash back in place.
        alphaAnimation.setFillAfter(true);
        // Moves down by one full height of the sheet, from its place to just below it.
        Animation transAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        transAnimation.setDuration(DISMISS_DURATION);
        transAnimation.setFillAfter(true);
        transAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog is only dismissed after the slide finishes; the fade has the same
                // duration, so both end together.
                dismiss();
            }
        });
        sheetContainer.startAnimation(transAnimation);
        backgroundView.startAnimation(alphaAnimation);
    }

    public final int getItemBackground() {
        return R.drawable.actionsheet_bg;
    }

    /**
     * The backdrop is added to the FrameLayout first, so the sheet draws on top of it and takes
     * taps inside its own bounds.
     */
    public final View getMenuView() {
        FrameLayout menuView = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        menuView.setLayoutParams(params);

        backgroundView = new View(context);
        backgroundView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Black at alpha 136 of 255, about 53 percent, dimming the screen behind the sheet.
        backgroundView.setBackgroundColor(Color.argb(136, 0, 0, 0));
        backgroundView.setId(R.id.actionSheetBg);
        backgroundView.setOnClickListener(this);

        sheetContainer = new LinearLayout(context);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.BOTTOM;
        sheetContainer.setLayoutParams(params2);
        sheetContainer.setBackgroundResource(R.color.bg);
        sheetContainer.setOrientation(LinearLayout.VERTICAL);
        // Rounded 16dp corners need both the outline provider and clipToOutline, or the children
        // would still draw square corners.
        if (outlineStyle == 1) {
            sheetContainer.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            UiKitUtils.dp2px(getContext(), 16.0f));
                }
            });
            sheetContainer.setClipToOutline(true);
        }

        // Caps the height of the row list so long lists scroll inside it rather than growing the
        // sheet without limit.
        MaxHeightScrollView scrollView = new MaxHeightScrollView(this.context);
        ViewGroup.LayoutParams scrollParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(scrollParams);
        // 设置最大高度
        scrollView.setMaxHeight(UiKitUtils.dp2px(this.context, UiKitUtils.getDisplayHeight(this.context) / 2.0f));
        itemContainer = new LinearLayout(context);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemContainer.setLayoutParams(containerParams);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemContainer);
        sheetContainer.addView(scrollView);

        menuView.addView(backgroundView);
        menuView.addView(sheetContainer);

        return menuView;
    }

    /**
     * show the action sheet use animator
     */
    public final void showMenuWithAnim() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        // Starts one full sheet height below its place and slides up to it.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(ANIMATION_DURATION);
        backgroundView.startAnimation(alphaAnimation);
        sheetContainer.startAnimation(translateAnimation);
        // show() runs here, and showMenu then sets the content view after this method returns.
        show();
    }

    /**
     * @param item 修改变化之后的item，直接替换
     */
    public void changeItem(ActionSheetItem item) {
        // Only extended sheets carry tagged rows; plain sheets and a null item are no-ops.
        if (extendItems == null || extendItems.isEmpty()) {
            return;
        }
        if (item == null) {
            return;
        }
        View view = null;
        int n = itemContainer.getChildCount();
        // Scans rows for the first tag with the same itemId; the title and plain rows have no tag
        // and are skipped.
        for (int i = 0; i < n; i++) {
            View child = itemContainer.getChildAt(i);
            if (child instanceof TextView) {
                ActionSheetItem childItem = (ActionSheetItem) child.getTag();
                if (childItem != null && childItem.itemId == item.itemId) {
                    // The tagged object is updated in place rather than replaced, so the
                    // extendItems list and later clicks see the new enabled flag.
                    childItem.enabled = item.enabled;
                    childItem.text = item.text;
                    childItem.textColor = item.textColor;
                    ((TextView) child).setText(childItem.text);
                    ((TextView) child).setTextColor(ContextCompat.getColor(context,childItem.textColor));
                    view = child;
                    break;
                }
            }
        }
        // No matching itemId leaves the sheet unchanged.
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * initialize views in the action sheet
     */
    public void initViews() {
        // Hides any open soft keyboard before the sheet appears; when the keyboard service is
        // active the context is cast to Activity, so a non-Activity context fails here.
        InputMethodManager imm =
                (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View target =
                    ((Activity) context).getCurrentFocus();
            if (target != null) {
                imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
            }
        }
        // The view tree is built here but only set as content in showMenu.
        rootView = getMenuView();
        this.getWindow().setGravity(Gravity.BOTTOM);
        Drawable dw = new ColorDrawable();
        // A fully transparent window background lets the backdrop's own dim show instead of the
        // theme's background.
        dw.setAlpha(0);
        this.getWindow().setBackgroundDrawable(dw);
        // Lets the dialog window draw under the status bar.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void onClick(View v) {
        // Fixed ids identify backdrop, cancel and title; any other id is a row created with
        // nextItemId.
        int id = v.getId();
        if (id == R.id.actionSheetBg) {
            // Backdrop taps close the sheet only after setCancelableOnTouchMenuOutside(true); the
            // field defaults to false.
            if (this.cancelableOnTouchOutside) {
                dismissMenu();
            }
        } else if (id == R.id.actionSheetCancelBt) {
            dismissMenu();
        } else if (id == R.id.actionSheetTitle) {
            return;
        } else {
            // Rows close immediately without the exit animation, before the listener runs, and
            // even when the row is disabled.
            dismiss();
            if (onItemClickListener != null) {
                ActionSheetItem tagged = (ActionSheetItem) v.getTag();
                // Plain rows have no tag and always report; extended rows report only when
                // enabled. Position is id minus base, so the third row added, id base+2, is
                // reported as 2.
                if (tagged == null || tagged.enabled) {
                    onItemClickListener.onItemClick(v.getId() - itemIdBase);
                }
            } else if (extendItemClickListener != null) {
                ActionSheetItem item = (ActionSheetItem) v.getTag();
                if (item != null && item.enabled) {
                    extendItemClickListener.onItemClick(
                            v.getId() - itemIdBase, item.itemId);
                }
            }
        }
    }

    public UIActionSheet setCancelButtonTitle(String title) {
        this.cancelButtonTitle = title;
        return this;
    }

    /**
     * Until this is called with true, backdrop taps are ignored.
     */
    public UIActionSheet setCancelableOnTouchMenuOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public UIActionSheet setExtendOnItemClickListener(
            ExtendMenuItemClickListener extendMenuItemClickListener) {
        this.extendItemClickListener = extendMenuItemClickListener;
        return this;
    }

    /**
     * add a listener for the callback when user click the item
     * 
     * @param itemClickListener , interface's callback listener
     */
    public UIActionSheet setOnItemClickListener(
            MenuItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
        return this;
    }

    /**
     * Must be called before rows are added, since addTitleItem reads the title at that point.
     */
    public UIActionSheet setTitle(String title) {
        this.title = title;
        return this;
    }

    public void showMenu() {
        // Repeated calls while showing do nothing, so animations and content are not reapplied.
        if (isMenuDismissed == true) {
            showMenuWithAnim();
            // Sets the view tree built in initViews after show(); the same rootView is reused each
            // time the sheet reopens.
            getWindow().setContentView(rootView);
            isMenuDismissed = false;
        }
    }
}
