/*
 * Builds a bottom-anchored full-screen dialog with a dimmed backdrop and a vertical column of
 * buttons, all created in code. The constructor builds the view tree and queues the entry
 * animations. The chained setters store the title and cancel text, and addItems or addExtendItems
 * then create one button per entry plus a title row and a cancel button, so those setters must be
 * called first. showMenu attaches the tree, and every click comes back to onClick, which maps item
 * buttons to positions by their generated ids and hides the sheet with an exit animation that ends
 * in dismiss.
 */
package com.alibaba.android.cdk.ui.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.cdk.ui.ResourceIds;
import com.alibaba.android.utils.display.DensityUtil;

import java.util.List;

/**
 * 弹出的ActionSheet菜单
 */
public class UIActionSheet extends Dialog implements View.OnClickListener {
    /**
     * Vertical column holding the title row, item buttons and cancel button; it slides in and out
     * during the show and hide animations.
     */
    private LinearLayout menuLayout;
    private View backgroundView;
    private boolean cancelableOnTouchOutside;
    private Context context;
    private List<String> stringItems;
    private List<ExtendItem> extendItems;
    private MenuItemClickListener itemClickListener;
    /**
     * Item button ids are handed out from this base upward, and onClick subtracts it to get the
     * item position, so it must not equal any ResourceIds id that onClick checks first.
     */
    private int idBase = 85893;
    /**
     * Advanced once per item button and never reset, so each button added by any addItems or
     * addExtendItems call gets its own id.
     */
    private int nextButtonId = idBase;
    private String cancelButtonTitle = "";
    private String title = "";
    private View contentView;
    /**
     * True until showMenu runs, and true again as soon as dismissMenu starts the exit animation,
     * so repeated show or hide calls do nothing.
     */
    private boolean menuHidden = true;
    /**
     * Shared by the title row and copied for the cancel button, so it must not be changed in
     * place.
     */
    private static final LinearLayout.LayoutParams fullWidthParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    private static final
    int defaultTextColor = Color.rgb(0, 193, 222);
    private
    int topBgRes;
    private
    int middleBgRes;
    private
    int bottomBgRes;
    private
    int singleBgRes;
    private int cancelTextColor;
    private int itemTextColor;
    private int padding;
    private int cancelTopMargin;
    private float textSize;

    public UIActionSheet(Context context) {
        // Defaults to 16 dip text, and the default color for both cancel and item text.
        this(context, 16);
    }

    public UIActionSheet(Context context, float textSize) {
        this(context, defaultTextColor, defaultTextColor, textSize);
    }

    public UIActionSheet(Context context, int cancleTextColor, int itemTextColor) {
        this(context, cancleTextColor, itemTextColor, 16);
    }

    public UIActionSheet(Context context, int cancleTextColor, int itemTextColor, float textSize) {
        // The full-screen, no-title theme lets the content frame cover the whole screen, so the
        // dim backdrop can catch outside taps.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.context = context;
        topBgRes = ResourceIds.Drawable2.actionsheet_normal_bt_top;
        middleBgRes = ResourceIds.Drawable2.actionsheet_normal_bt_middle;
        bottomBgRes = ResourceIds.Drawable2.actionsheet_normal_bt_bottom;
        singleBgRes = ResourceIds.Drawable2.actionsheet_normal_bt_single;
        this.cancelTextColor = cancleTextColor;
        this.itemTextColor = itemTextColor;
        // 10 dp converted to pixels for the screen density; it is used both as the menu padding
        // and as the gap above the cancel button.
        padding = DensityUtil.dp2px(this.context, 10);
        cancelTopMargin = DensityUtil.dp2px(this.context, 10);
        this.textSize = textSize;
        initViews();
    }

    public void initViews() {
        // 隐藏输入键盘
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context is cast to Activity only when an input method is active, so in that case the
        // constructor needs an Activity context.
        if (imm.isActive()) {
            View currentView = ((Activity) context).getCurrentFocus();
            if (currentView != null) {
				                imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
        }
        // Must run before the animations below, since it creates backgroundView and menuLayout.
        contentView = createContentView();
        //开始动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);
        // Moves the menu from one full own height below its place up into place, while the
        // backdrop fades in over the same 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        backgroundView.startAnimation(alphaAnimation);
        menuLayout.startAnimation(translateAnimation);
        getWindow().setGravity(Gravity.BOTTOM);
        // An alpha-zero window background leaves only the backdrop's translucent black visible
        // behind the menu.
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(colorDrawable);
    }

    private View createContentView() {
        // The frame stacks the backdrop under the menu; both fill the width, and the menu is
        // pinned to the bottom.
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        frameLayout.setLayoutParams(params);
        // 背景View
        backgroundView = new View(context);
        backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Black at alpha 136 of 255, about 53 percent opacity, as the dim layer.
        backgroundView.setBackgroundColor(Color.argb(136, 0, 0, 0));
        backgroundView.setId(ResourceIds.Id.actionSheetBg);
        // Backdrop clicks reach onClick under the actionSheetBg id, where cancelableOnTouchOutside
        // decides whether they close the sheet.
        backgroundView.setOnClickListener(this);
        // 菜单
        menuLayout = new LinearLayout(context);
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        menuParams.gravity = Gravity.BOTTOM;
        menuLayout.setLayoutParams(menuParams);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(backgroundView);
        frameLayout.addView(menuLayout);
        return frameLayout;
    }

    /**
     * add stringItems 方法被调用时添加每个item的Button
     */
    private void addStringButtons() {
        // An empty list still gets a cancel button, but no title row.
        if (stringItems == null || stringItems.size() <= 0) {
            addCancelButton();
            return;
        }
        // The title row goes in before the items, so it sits at the top of the column.
        addTitleView();
        for (int i = 0; i < stringItems.size(); i++) {
            Button bt = new Button(context);
            bt.setId(nextButtonId++);
            bt.setOnClickListener(this);
            // getButtonBackground reads only the array's length; for 3 items and no title, button
            // 0 gets the top background.
            String[] stringArray = new String[stringItems.size()];
            bt.setBackgroundResource(getButtonBackground(stringItems.toArray(stringArray), i));
            bt.setText(stringItems.get(i));
            bt.setTextColor(itemTextColor);
            bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            menuLayout.addView(bt);
        }
        // The cancel button is added last, below the items.
        addCancelButton();
    }

    private void addExtendButtons() {
        if (extendItems == null || extendItems.size() <= 0) {
            addCancelButton();
            return;
        }
        addTitleView();
        for (int i = 0; i < extendItems.size(); i++) {
            Button bt = new Button(context);
            bt.setId(nextButtonId++);
            bt.setOnClickListener(this);
            String[] stringArray = new String[extendItems.size()];
            // The array is left unfilled, since only its length is read to pick the background.
            bt.setBackgroundResource(getButtonBackground(stringArray, i));
            bt.setText(extendItems.get(i).text);
            // Each extended item uses its own text color instead of itemTextColor.
            bt.setTextColor(extendItems.get(i).textColor);
            bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            menuLayout.addView(bt);
        }
        addCancelButton();

    }

    private void addTitleView() {
        // A null or empty title adds no row, which also changes the backgrounds that
        // getButtonBackground picks.
        if (!TextUtils.isEmpty(title)) {
            TextView bt = new TextView(context);
            bt.setText(title);
            bt.setTextColor(Color.GRAY);
            bt.setGravity(Gravity.CENTER);
            // A listener and id let onClick receive taps on the title and ignore them, instead of
            // the taps passing to the backdrop beneath.
            bt.setOnClickListener(this);
            bt.setId(ResourceIds.Id.actionSheetTitle);
            bt.setBackgroundResource(ResourceIds.Drawable2.actionsheet_top_normal);
            menuLayout.addView(bt, fullWidthParams);
        }
    }

    private void addCancelButton() {
        Button bt = new Button(context);
        bt.getPaint().setFakeBoldText(true);
        bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        bt.setId(ResourceIds.Id.actionSheetCancelBt);
        bt.setBackgroundResource(ResourceIds.Drawable2.actionsheet_cancel_bt);
        bt.setText(cancelButtonTitle);
        bt.setTextColor(cancelTextColor);
        bt.setOnClickListener(this);
        // 复制一份，避免修改共享的布局参数
        LinearLayout.LayoutParams fullWidthParamsss = new LinearLayout.LayoutParams(fullWidthParams);
        // The top margin separates the cancel button from the item group by cancelTopMargin.
        fullWidthParamsss.topMargin = cancelTopMargin;
        menuLayout.addView(bt, fullWidthParamsss);
        // A transparent column with even padding leaves a padding-wide margin on every side of the
        // buttons.
        menuLayout.setBackgroundColor(Color.TRANSPARENT);
        menuLayout.setPadding(padding, padding, padding, padding);
    }

    /**
     * 根据item的总数和当前item的index决定该item的背景
     */
    private int getButtonBackground(String[] stringItems, int i) {
        // With a title, the title row acts as the top piece, so the first item gets the middle
        // background. For example, 3 items give middle, middle, bottom with a title, and top,
        // middle, bottom without one. A single item gets bottom with a title and single without.
        boolean hasTitle = !TextUtils.isEmpty(title);
        int buttonBackground;
        if (hasTitle) {
            if (stringItems.length < 2) {
                buttonBackground = bottomBgRes;
            } else if (stringItems.length == 2) {
                if (i == 0) {
                    buttonBackground = middleBgRes;
                } else {
                    buttonBackground = bottomBgRes;
                }
            } else {
                if (i == 0) {
                    buttonBackground = middleBgRes;
                } else if (i == stringItems.length - 1) {
                    buttonBackground = bottomBgRes;
                } else {
                    buttonBackground = middleBgRes;
                }
            }
        } else {
            if (stringItems.length < 2) {
                buttonBackground = singleBgRes;
            } else if (stringItems.length == 2) {
                if (i == 0) {
                    buttonBackground = topBgRes;
                } else {
                    buttonBackground = bottomBgRes;
                }
            } else {
                if (i == 0) {
                    buttonBackground = topBgRes;
                } else if (i == stringItems.length - 1) {
                    buttonBackground = bottomBgRes;
                } else {
                    buttonBackground = middleBgRes;
                }
            }
        }
        return buttonBackground;
    }

    /**
     * 显示菜单，此方法必须调用，否则菜单是不显示的
     */
    public void showMenu() {
        // Only the first call while hidden shows the dialog and puts the frame built in initViews
        // into its window.
        if (menuHidden) {
            show();
            getWindow().setContentView(contentView);
            menuHidden = false;
        }
    }

    /**
     * 隐藏菜单
     */
    public void dismissMenu() {
        if (!menuHidden) {
            // The flag flips right away, before the 300 ms animation ends, so clicks during the
            // exit do not start it again.
            startHideAnimation();
            menuHidden = true;
        }
    }

    private void startHideAnimation() {
        AlphaAnimation hideBgAnimation = new AlphaAnimation(1.0f, 0.0f);
        hideBgAnimation.setDuration(300);
        // Fill-after holds the faded end state until dismiss, so the backdrop does not flash back
        // before the dialog closes.
        hideBgAnimation.setFillAfter(true);
        TranslateAnimation menuAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        menuAnimation.setDuration(300);
        menuAnimation.setFillAfter(true);
        menuAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog is actually dismissed only here, after the menu has slid fully off
                // screen.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        menuLayout.startAnimation(menuAnimation);
        backgroundView.startAnimation(hideBgAnimation);
    }


    public UIActionSheet setCancelButtonTitle(String cancelButtonTitle) {
        this.cancelButtonTitle = cancelButtonTitle;
        return this;
    }

    public UIActionSheet setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Defaults to false, so backdrop taps are ignored unless this is set.
     */
    public UIActionSheet setCancelableOnTouchMenuOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    /**
     * A null or empty list is ignored and adds no buttons, not even the cancel button.
     */
    public UIActionSheet addItems(List<String> stringItems) {
        if (stringItems == null || stringItems.size() <= 0) {
            return this;
        }
        // The buttons are built now, so later changes to the list do not update the sheet.
        this.stringItems = stringItems;
        addStringButtons();
        return this;
    }

    public UIActionSheet addExtendItems(List<ExtendItem> items) {
        if (items == null || items.size() <= 0) {
            return this;
        }
        this.extendItems = items;
        addExtendButtons();
        return this;
    }

    public UIActionSheet setOnItemClickListener(MenuItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.Id.actionSheetBg) {
            if (cancelableOnTouchOutside) {
                dismissMenu();
            }
        } else if (id == ResourceIds.Id.actionSheetTitle) {
            //ignore
        } else if (id == ResourceIds.Id.actionSheetCancelBt) {
            dismissMenu();
        } else {
            dismissMenu();
            if (itemClickListener != null) {
                // The position is the id's offset from idBase: the third item button has id 85895
                // and reports 2. The listener runs as the exit animation starts, not after it.
                itemClickListener.onItemClick(v.getId() - idBase);
            }
        }
    }

    /**
     * Receives the zero-based position of the tapped item button, counted in the order the buttons
     * were added.
     */
    public interface MenuItemClickListener {
        void onItemClick(int itemPosition);
    }

    /**
     * An item whose label carries its own text color.
     */
    public static class ExtendItem {
        String text;
        int textColor;

        public ExtendItem(String text, int textColor) {
            this.text = text;
            this.textColor = textColor;
        }
    }
}
