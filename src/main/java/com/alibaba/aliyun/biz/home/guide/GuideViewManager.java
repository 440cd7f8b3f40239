/*
 * Shows each of six numbered guides at most once per manager, through one shared singleton.
 * showGuideView checks the version, then reads and sets the flag for the id. On first use it calls
 * displayGuide, which builds a GuideViewAttr for the id, reuses or recreates the AliyunGuideView
 * dialog for the activity, loads the view into it and shows it with the stored listener. Every
 * builder inflates its own layout and places it at the top-left at full size.
 */
package com.alibaba.aliyun.biz.home.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.alibaba.aliyun.R;

public class GuideViewManager {

    /**
     * Created lazily by getInstance; the shown flags below live on this one object.
     */
    public static GuideViewManager instance;
    /**
     * Each flag is set the first time its id reaches showGuideView, whether or not the dialog then
     * appears.
     */
    public boolean controlShown = false;
    public boolean productControlShown = false;
    public boolean productRamShown = false;
    public boolean mineShown = false;
    public boolean followShown = false;
    public boolean recentShown = false;
    public AliyunGuideView guideView;
    /**
     * Holds the latest listener passed to showGuideView, stored even when the guide is then
     * skipped.
     */
    public GuideViewListener listener;
    /**
     * The activity the current guideView dialog was built for; displayGuide compares it by
     * identity.
     */
    private Activity guideActivity;


    public static final int GUIDE_ID_CONTROL = 1;
    public static final int GUIDE_ID_PRODUCT_CONTROL = 2;
    public static final int GUIDE_ID_PRODUCT_RAM = 3;
    public static final int GUIDE_ID_MINE = 4;
    public static final int GUIDE_ID_FOLLOW = 5;
    public static final int GUIDE_ID_RECENT = 6;

    public static GuideViewManager getInstance() {
        if (instance == null) {
            instance = new GuideViewManager();
        }
        return instance;
    }

    public void showGuideView(Activity activity, int id, GuideViewListener listener) throws Throwable{
        this.listener = listener;
        // isVersionSupported tests only the string passed here, so this literal always lets the
        // call go on.
        if (!isVersionSupported(activity, "7.11.3")) { //仅在指定版本显示引导
            return;
        }
        boolean hasShown = false;
        // Example: the first call with GUIDE_ID_MINE reads mineShown false, sets it true and
        // displays; a second call reads true and shows nothing. An id outside 1 to 6 returns
        // without touching any flag.
        switch (id) {
            case GUIDE_ID_CONTROL:
                hasShown = controlShown;
                controlShown = true;
                break;
            case GUIDE_ID_PRODUCT_CONTROL:
                hasShown = productControlShown;
                productControlShown = true;
                break;
            case GUIDE_ID_PRODUCT_RAM:
                hasShown = productRamShown;
                productRamShown = true;
                break;
            case GUIDE_ID_MINE:
                hasShown = mineShown;
                mineShown = true;
                break;
            case GUIDE_ID_FOLLOW:
                hasShown = followShown;
                followShown = true;
                break;
            case GUIDE_ID_RECENT:
                hasShown = recentShown;
                recentShown = true;
                break;
            default:
                return;
        }
        if (!hasShown) {
            displayGuide(activity, id);
        }
    }

    /**
     * 创建 view_guide_control 布局的模块引导
     */
    public final GuideViewAttr createControlGuide(Activity activity) {
        GuideViewAttr guideViewAttr = new GuideViewAttr();
        Point leftTop = new Point();
        guideViewAttr.leftPoint = leftTop;

        // Point (0,0) with width and height -1, which RelativeLayout reads as MATCH_PARENT, makes
        // the view fill the dialog below topOffset.
        leftTop.x = 0;
        leftTop.y = 0;
        // Inflated with no parent, so the size comes from the width and height set here, not from
        // the layout's root.
        View view = activity.getLayoutInflater().inflate(R.layout.view_guide_control, null);
        guideViewAttr.width = -1;
        guideViewAttr.height = -1;
        guideViewAttr.view = view;
        return guideViewAttr;
    }

    /**
     * 创建 view_guide_product_control 布局的模块引导
     */
    public final GuideViewAttr createProductControlGuide(Activity activity) {
        GuideViewAttr guideViewAttr = new GuideViewAttr();
        Point leftTop = new Point();
        guideViewAttr.leftPoint = leftTop;
        leftTop.x = 0;
        leftTop.y = 0;
        // Each call inflates a fresh view, so no view is shared between two guides.
        View view = activity.getLayoutInflater().inflate(R.layout.view_guide_product_control, null);
        guideViewAttr.width = -1;
        guideViewAttr.height = -1;
        guideViewAttr.view = view;
        return guideViewAttr;
    }

    /**
     * 创建 view_guide_ram_control 布局的模块引导
     */
    public final GuideViewAttr createRamControlGuide(Activity activity) {
        GuideViewAttr guideViewAttr = new GuideViewAttr();
        Point leftTop = new Point();
        guideViewAttr.leftPoint = leftTop;
        leftTop.x = 0;
        leftTop.y = 0;
        // Same placement as the control guide: the top-left at full size.
        View view = activity.getLayoutInflater().inflate(R.layout.view_guide_ram_control, null);
        guideViewAttr.width = -1;
        guideViewAttr.height = -1;
        guideViewAttr.view = view;
        return guideViewAttr;
    }

    /**
     * 创建 view_guide_mine 布局的模块引导
     */
    public final GuideViewAttr createMineGuide(Activity activity) {
        GuideViewAttr guideViewAttr = new GuideViewAttr();
        Point leftTop = new Point();
        guideViewAttr.leftPoint = leftTop;
        leftTop.x = 0;
        leftTop.y = 0;
        // Same full-size, top-left placement, using this guide's own layout.
        View view = activity.getLayoutInflater().inflate(R.layout.view_guide_mine, null);
        guideViewAttr.width = -1;
        guideViewAttr.height = -1;
        guideViewAttr.view = view;
        return guideViewAttr;
    }

    /**
     * 创建 view_guide_follow 布局的模块引导
     */
    public final GuideViewAttr createFollowGuide(Activity activity) {
        GuideViewAttr guideViewAttr = new GuideViewAttr();
        Point leftTop = new Point();
        guideViewAttr.leftPoint = leftTop;
        leftTop.x = 0;
        leftTop.y = 0;
        // Same full-size, top-left placement, using this guide's own layout.
        View view = activity.getLayoutInflater().inflate(R.layout.view_guide_follow, null);
        guideViewAttr.width = -1;
        guideViewAttr.height = -1;
        guideViewAttr.view = view;
        return guideViewAttr;
    }

    /**
     * 创建 view_guide_recent 布局的模块引导
     */
    public final GuideViewAttr createRecentGuide(Activity activity) {
        GuideViewAttr guideViewAttr = new GuideViewAttr();
        Point leftTop = new Point();
        guideViewAttr.leftPoint = leftTop;
        leftTop.x = 0;
        leftTop.y = 0;
        // Same full-size, top-left placement, using this guide's own layout.
        View view = activity.getLayoutInflater().inflate(R.layout.view_guide_recent, null);
        guideViewAttr.width = -1;
        guideViewAttr.height = -1;
        guideViewAttr.view = view;
        return guideViewAttr;
    }

    public final GuideViewAttr createGuideAttr(Activity activity, int id) {
        // Stays null for an unknown id, which displayGuide treats as nothing to show.
        GuideViewAttr guideViewAttr = null;
        switch (id) {
            case GUIDE_ID_CONTROL:
                guideViewAttr = createControlGuide(activity);
                break;
            case GUIDE_ID_PRODUCT_CONTROL:
                guideViewAttr = createProductControlGuide(activity);
                break;
            case GUIDE_ID_PRODUCT_RAM:
                guideViewAttr = createRamControlGuide(activity);
                break;
            case GUIDE_ID_MINE:
                guideViewAttr = createMineGuide(activity);
                break;
            case GUIDE_ID_FOLLOW:
                guideViewAttr = createFollowGuide(activity);
                break;
            case GUIDE_ID_RECENT:
                guideViewAttr = createRecentGuide(activity);
                break;
            default:
                break;
        }
        return guideViewAttr;
    }

    public final void displayGuide(Activity activity, int id) throws Throwable{
        GuideViewAttr guideViewAttr = createGuideAttr(activity, id);
        if (guideViewAttr == null) {
            return;
        }
        // One dialog is reused for every guide shown from the same activity, and is created again
        // when the activity changes.
        if (guideView == null || guideActivity != activity) {
            guideView = new AliyunGuideView(activity);
            guideActivity = activity;
        }
        // setView swaps the content even if the dialog is already showing; showGuide then does
        // nothing and keeps the old listener.
        guideView.setView(guideViewAttr.leftPoint, guideViewAttr.width, guideViewAttr.height, guideViewAttr.view);
        guideView.showGuide(listener);
    }

    public final boolean isVersionSupported(Context context, String version) {
        boolean result = false;
        // The context is not read; only a case-insensitive match on "7.11.3" returns true.
        if ("7.11.3".equalsIgnoreCase(version)) {
            result = true;
        }
        return result;
    }



}
