/*
 * Bottom-sheet "more" menu for a mini-program: a full-screen dialog holds a dimmed background with
 * a menu panel anchored at the bottom, showing a grid of entries from MenuConfigProvider for the
 * app's id. Views are built once in the constructor, and only when an App is given. showMenu plays
 * slide-in and fade-in animations and shows the dialog; dismissMenu plays the reverse and calls
 * dismiss when the slide ends, with isMenuHidden making repeated calls do nothing. Item taps in
 * the adapter handle feedback, about and share, record a TrackUtils count, and then close the
 * menu.
 */
package com.alibaba.aliyun.tiny.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.module.share.service.ShareService;
import com.alibaba.aliyun.tiny.menu.MenuConfigProvider;
import com.alibaba.aliyun.tiny.menu.MenuConfigProvider.MenuItem;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.app.TrackUtils;
import com.alibaba.android.utils.router.RouterHelper;
import com.alibaba.android.utils.screen.ScreenUtils;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.ArrayList;
import java.util.List;

public class MoreMenuDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private App app;
    private String appId;
    /**
     * Starts true; showMenu clears it and dismissMenu or dismiss set it, so show and hide never
     * run twice in a row.
     */
    private boolean isMenuHidden = true;
    private View menuView;
    private View rootLayout;
    private TextView titleView;
    private View cancelView;
    private RecyclerView menuRecyclerView;
    private MenuListAdapter menuAdapter;
    private MenuConfigProvider menuConfigProvider;
    private View background;

    public MoreMenuDialog(@NonNull Context context, App app) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.context = context;
        this.app = app;
        // Views and the item list are built only for a non-null app; showMenu uses them, so a
        // dialog created with a null app must not be shown.
        if (this.app != null) {
            this.appId = this.app.getAppId();
            initViews();
        }
    }

    public void initViews() {
        // Hides the soft keyboard of the focused view first; the context must be an Activity for
        // the getCurrentFocus cast.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            View focusView = ((Activity) context).getCurrentFocus();
            if (focusView != null) {
                IBinder ibinder = focusView.getWindowToken();
                imm.hideSoftInputFromWindow(ibinder, 0);
            }
        }
        // createContentView must run before the title is set because it assigns titleView.
        rootLayout = createContentView();
        AppModel appModel = this.app.getData(AppModel.class);
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        titleView.setText(appInfoModel.getName());
        setupMenuList();
        // Bottom gravity plus a fully transparent window background lets the custom dimmed view
        // act as the only backdrop.
        getWindow().setGravity(Gravity.BOTTOM);
        ColorDrawable dw = new ColorDrawable();
        dw.setAlpha(0);
        getWindow().setBackgroundDrawable(dw);
    }

    private View createContentView() {
        menuView = LayoutInflater.from(context).inflate(R.layout.dialog_more_menu, null);
        titleView = menuView.findViewById(R.id.title);
        cancelView = menuView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        menuRecyclerView = (RecyclerView) menuView.findViewById(R.id.menu_recyclerView);
        // Stacks the full-size background first and the menu panel on top; the panel wraps its
        // height and sits at the bottom.
        FrameLayout rootLayout = new FrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        rootLayout.setLayoutParams(lp);
        background = new View(context);
        FrameLayout.LayoutParams lpBg = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        background.setLayoutParams(lpBg);
        // Alpha 136 of 255 gives roughly 53 percent black over the page behind.
        background.setBackgroundColor(Color.argb(136, 0, 0, 0));
        // This id lets onClick tell a tap on the dimmed area apart; both that tap and cancel close
        // the menu.
        background.setId(R.id.moreMenuDialogBg);
        background.setOnClickListener(this);
        FrameLayout.LayoutParams frameLayoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutLp.gravity = Gravity.BOTTOM;
        menuView.setLayoutParams(frameLayoutLp);
        rootLayout.addView(background);
        rootLayout.addView(menuView);
        return rootLayout;
    }

    private void setupMenuList() {
        menuConfigProvider = new MenuConfigProvider(appId);
        List<MenuItem> menuItems = new ArrayList<>();
        // Grid order follows these calls, types 1, 3, 2, 0, 4, 5; a type whose config is missing
        // or has status false is skipped, so the grid can hold fewer than six items.
        addMenuItem(1, menuItems);
        addMenuItem(3, menuItems);
        addMenuItem(2, menuItems);
        addMenuItem(0, menuItems);
        addMenuItem(4, menuItems);
        addMenuItem(5, menuItems);

        // Four columns here; the adapter divides the screen width by the same count, so the two
        // numbers must stay equal.
        menuAdapter = new MenuListAdapter(this, context, menuItems, 4, this.appId);
        // Vertical scrolling is turned off so the grid does not scroll inside the sheet.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        menuRecyclerView.setLayoutManager(gridLayoutManager);
        menuRecyclerView.setFocusable(false);
        menuRecyclerView.setAdapter(menuAdapter);
    }

    private void addMenuItem(int menuType, List<MenuItem> menuItems) {
        MenuItem menu = menuConfigProvider.getMenuConfig(menuType);
        if (menu != null && menu.status) {
            menuItems.add(menu);
        }
    }

    @Override
    public void onClick(View v) {
        int v_id = v.getId();
        if (v_id == R.id.moreMenuDialogBg) {
            dismissMenu();
        } else if (v_id == R.id.cancel) {
            dismissMenu();
        }
    }

    public void showMenu() {
        // The same rootLayout is set as window content on each show, after the animations are
        // started and the dialog is shown.
        if (isMenuHidden) {
            showAnimated();
            getWindow().setContentView(rootLayout);
            isMenuHidden = false;
        }
    }

    public void dismissMenu() {
        // The flag flips at once, while dismiss runs only when the 400 ms slide-out ends, so a
        // showMenu in that window is ignored.
        if (!isMenuHidden) {
            hideAnimated();
            isMenuHidden = true;
        }
    }

    @Override
    public void dismiss() {
        // Keeps the flag in step when the dialog is dismissed directly, for example by a back
        // press, so the next showMenu still opens it.
        super.dismiss();
        isMenuHidden = true;
    }

    private void showAnimated() {
        // Pushes the current app and id into the adapter before showing, since shareApp reads the
        // app from the adapter.
        if (this.menuAdapter != null) {
            this.menuAdapter.setAppId(this.appId);
            this.menuAdapter.setApp(this.app);
        }
        AlphaAnimation animation1 = new AlphaAnimation(0, 1);
        animation1.setDuration(400);
        // Slides the panel up from one full own-height below its place (Y from 1 to 0) while the
        // background fades in, both over 400 ms.
        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation2.setDuration(400);
        background.startAnimation(animation1);
        menuView.startAnimation(animation2);
        show();
    }

    private void hideAnimated() {
        AlphaAnimation animation1 = new AlphaAnimation(1, 0);
        animation1.setDuration(400);
        // Fill-after holds both views at their end state, so they do not snap back into view
        // before dismiss runs.
        animation1.setFillAfter(true);
        TranslateAnimation animation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation2.setDuration(400);
        animation2.setFillAfter(true);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the slide animation ends the dialog; the fade has no listener.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        menuView.startAnimation(animation2);
        background.startAnimation(animation1);
    }

    /**
     * Binds menu items to fixed-width grid cells and runs each item's action on tap; app must be
     * set through setApp before a share tap.
     */
    public static class MenuListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;
        private List<MenuItem> menuItems;
        private String appId;
        private com.alibaba.ariver.app.api.App app;
        private LayoutInflater inflater;
        private int itemWidth;
        private MoreMenuDialog dialog;

        public MenuListAdapter(MoreMenuDialog dialog, Context context, List<MenuItem> menuItems, int spanCount, String appId) {
            this.dialog = dialog;
            this.context = context;
            this.menuItems = menuItems;
            this.appId = appId;
            this.inflater = LayoutInflater.from(context);
            // Cell width is the real screen width divided by spanCount, e.g. 1080 px / 4 = 270 px;
            // the context must be an Activity.
            this.itemWidth = ScreenUtils.getRealWidth((Activity) this.context) / spanCount;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setApp(com.alibaba.ariver.app.api.App app) {
            this.app = app;
        }

        //在这里创建ViewHolder，并设置item的宽度
        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = this.inflater.inflate(R.layout.item_menu, parent, false);
            // Overrides the layout's own width so the cells fill each row evenly.
            itemView.getLayoutParams().width = this.itemWidth;
            itemView.setTag(viewType);
            ViewHolder vh = new ViewHolder(itemView);
            return vh;
        }

        //在这里把菜单数据绑定到item里面定义的控件上
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            getItemCount();
            // Reads the holder's current adapter position and skips -1 (no position) and any index
            // past the list end.
            int position_viewHolder = holder.getAdapterPosition();
            if (position_viewHolder < 0) {
                return;
            }
            if (this.menuItems != null && position_viewHolder < this.menuItems.size() && this.menuItems.get(position_viewHolder) != null) {
                final MenuItem menuItem = this.menuItems.get(position_viewHolder);
                holder.name.setText(menuItem.stringId);
                holder.icon.setImageResource(menuItem.iconId);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (menuItem != null) {
                            // Only items with a non-empty url act; menuId 4 only records a count,
                            // and other ids do nothing before the menu closes.
                            if (!TextUtils.isEmpty(menuItem.url)) {
                                if (menuItem.menuId == 2) {
                                    //feedback
                                    RouterHelper.commonNavigator((Activity) MenuListAdapter.this.context, menuItem.url, "");
                                    TrackUtils.count("MiniAPP", "Feedback");
                                } else if (menuItem.menuId == 3) {
                                    //about
                                    String aboutUrl = menuItem.url + MenuListAdapter.this.appId;
                                    RouterHelper.commonNavigator((Activity) MenuListAdapter.this.context, aboutUrl, "");
                                    TrackUtils.count("MiniAPP", "About");
                                } else if (menuItem.menuId == 0) {
                                    //share
                                    shareApp(menuItem);
                                    TrackUtils.count("MiniAPP", "Share");
                                } else if (menuItem.menuId == 4) {
                                    //setting
                                    TrackUtils.count("MiniAPP", "Setting");
                                }
                            }
                        }
                        // Runs after every tap, including items with no url.
                        dialog.dismissMenu();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        private void shareApp(MenuItem menuItem) {
            // Relies on setApp having run; showAnimated calls it before the dialog is shown.
            AppModel appModel = this.app.getData(AppModel.class);
            AppInfoModel appInfoModel = appModel.getAppInfoModel();
            ShareService shareService = ARouter.getInstance().navigation(ShareService.class);
            if (shareService != null) {
                String logoUrl = appInfoModel.getLogo();
                if (!TextUtils.isEmpty(logoUrl)) {
                    if (!logoUrl.startsWith("http")) {
                        logoUrl = "http:" + logoUrl;
                    }
                }
                // The shared link is the item url with appId appended, built like the about link.
                shareService.open(appInfoModel.getName(), appInfoModel.getDesc(), menuItem.url + appId, logoUrl, null, null);
            }
        }
    }

    /**
     * Holds the icon and label views of one grid cell, looked up once when the cell is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
