/*
 * Hosts a set of tab pages under one fragment. It reads the tab model, start path, window model
 * and start query from its arguments, then builds a root view holding a page container and, when
 * mNeedActionBar is set, a nav bar from IWMLNavBarService. onViewCreated creates a
 * TabFragmentManager over the child fragment manager, registers it with the router, adds a bottom
 * bar and selects the first tab, which routes through the tab change listener into PageRouter.
 * Most page-level calls are forwarded to tabManager's current tab and fall back to the base class.
 * showTabBar and hideTabBar animate the bottom bar and keep the page container's bottom margin in
 * step with it.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.windmill.WMLServiceManager;
import com.taobao.windmill.res.WMLResources;
import com.taobao.windmill.bundle.container.context.IWMLContext;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.router.TabFragmentManager;
import com.taobao.windmill.bundle.container.router.PageRouter;
import com.taobao.windmill.bundle.container.utils.AppNameUtils;
import com.taobao.windmill.bundle.container.widget.WMLTabbarView;
import com.taobao.windmill.rt.event.AppEvent;
import com.taobao.windmill.service.IWMLNavBarService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WMLTabFragment extends WMLBaseFragment {

    private WMLAppManifest.TabPageModel mTabPageModel; // tabPage
    private WMLTabbarView mTabbar;      // bottom tabbar.
    private LinearLayout mBottomBarContainer;
    private View mTabbarBorderLineView;
    /**
     * Children are placed here by the tab fragment manager, and its bottom margin is what keeps
     * page content clear of an opaque tab bar.
     */
    private FrameLayout mPageContainer; // page container for sub Fragment.
    /**
     * -1 means no tab switch has succeeded yet; it is updated only after a successful router
     * switch or a switchTabBar call.
     */
    private int mCurrentIndex = -1;

    /**
     * Holds a path, not an index: it is matched against tab page names and passed to isPathInTabs
     * to pick the initial tab.
     */
    private String mStartedPath;
    private AppInfoModel mAppInfo;
    private IWMLNavBarService mNavBarService;
    private INavBarBridge mNavBar;
    private AppConfigModel.WindowModel mWindowModel;

    /**
     * Decides the whole view layout: when true, this fragment owns a nav bar and its lifecycle;
     * when false, no nav bar is created here and getNavBar asks the current tab instead.
     */
    private boolean mNeedActionBar = false;
    private TabFragmentManager tabManager;
    private String mStartQuery;


    public enum TabBarAnimType{
        ALPHA,
        TRANS,
        NULL,
        OTHER
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null arguments bundle must be set before onCreate, since getArguments() is read
        // here without a check.
        Bundle args = getArguments();
        mTabPageModel = (WMLAppManifest.TabPageModel)args.getSerializable("key_page_tab_model");
        mStartedPath = args.getString("key_page_tab_start_index");
        mWindowModel = (AppConfigModel.WindowModel) args.getSerializable("key_page_window_model");
        mStartQuery = args.getString("key_page_tab_query");

    }

    /**
     * build tabbar and set it to rootView.
     * @param rootView
     */
    private void buildTabbar(ViewGroup rootView){

        // Without tabs no bar is built, so mTabbar, mBottomBarContainer and mTabbarBorderLineView
        // stay null; showTabBar and hideTabBar then do nothing.
        if (mTabPageModel == null || mTabPageModel.tabs == null || mTabPageModel.tabs.isEmpty()) {
            return;
        }

        mTabbar = new WMLTabbarView(getContext());
        mTabbar.setId(WMLResources.id.rap_tabbar_id);
        mTabbar.setOnTabChangeListener(new WMLTabbarView.OnTabChangeListener() {
            @Override
            public void onChange(int index, WMLAppManifest.TabItemModel tabItemModel, boolean force) {

                // Tabs that only fire an event are consumed here, so no page switch happens and
                // the selected index stays as it was.
                if (getWMContainerContext() == null || resolveTabBarEvent(tabItemModel)) {
                    return;
                }

                PageRouter router = getWMContainerContext().getRouter();
                String targePathAndQuery;

                // If this tab's page is the one the fragment was started with (compared after
                // pageNameFilter on both sides), the original start path is reused so the first
                // visit keeps it exactly; other tabs build their URL from the tab item. Either way
                // the start query is attached.
                if (tabItemModel.pageName != null && !TextUtils.isEmpty(mStartedPath)
                        && TextUtils.equals(WMLAppManifest.pageNameFilter(mStartedPath), WMLAppManifest.pageNameFilter(tabItemModel.pageName))) {
                    targePathAndQuery = AppNameUtils.appUrlQuery(mStartedPath, mStartQuery);
                } else {
                    targePathAndQuery = AppNameUtils.appUrlQuery(tabItemModel, mStartQuery);
                }

                // force is true for the initial selection made in onViewCreated, so the first tab
                // is switched even if the router already considers it current.
                boolean switchSuccess = router.switchPage(force, index, targePathAndQuery);


                // When the router cannot switch, the target is opened as a normal page instead,
                // and the tab bar highlight does not move to the tapped tab.
                if(!switchSuccess){
                    router.openPage(targePathAndQuery);
                    // This resets the bar with -1 only while no switch has succeeded yet; after
                    // that, the previous highlight is left untouched.
                    if (mCurrentIndex == -1) {
                        mTabbar.setSelected(mCurrentIndex);
                    }
                }else{
                    mCurrentIndex = index;
                    mTabbar.setSelected(mCurrentIndex);
                }
            }
        });

        mTabbar.init(mTabPageModel);


        // The outer container is 1 px taller than the bar to make room for the border line above
        // it: if dp2px(49) returns 98, the container is 99 px high.
        FrameLayout.LayoutParams tabLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                AppNameUtils.dp2px(49) + 1
        );
        tabLP.gravity = Gravity.BOTTOM;


        mBottomBarContainer = new LinearLayout(getContext());
        mBottomBarContainer.setId(WMLResources.id.rap_tabbar_container_id);
        mBottomBarContainer.setOrientation(LinearLayout.VERTICAL);

        mTabbarBorderLineView=new View(getContext());
        // The 1 px border line sits on top of the bar in a vertical LinearLayout, so its color
        // shows as a separator between page and tab bar.
        mTabbarBorderLineView.setBackgroundColor(AppNameUtils.parseColor(mTabPageModel.getBorderColor()));
        LinearLayout.LayoutParams borderLp=new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1
        );
        mBottomBarContainer.addView(mTabbarBorderLineView,borderLp);

        LinearLayout.LayoutParams tabLP2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppNameUtils.dp2px(49)
        );
        mBottomBarContainer.addView(mTabbar,tabLP2);

        int bgColor = AppNameUtils.parseColor(mTabPageModel.getBackgroundColor());
        // Shifting right by 24 and masking with 0xFF isolates the alpha byte, and the mask removes
        // sign extension from the arithmetic shift. 0xFFFFFFFF gives 0xFF and reserves space below
        // the page, while 0x80FFFFFF gives 0x80 and lets the page run under the translucent bar.
        if((bgColor>>24&0xFF)==0xFF){
            // This needs mPageContainer to already have MarginLayoutParams from onCreateView. The
            // params object is edited in place with no setLayoutParams call, so the change depends
            // on the coming layout pass.
            ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)mPageContainer.getLayoutParams();
            lp.setMargins(0,0,0,AppNameUtils.dp2px(49) + 1);
        }

        // add tabbar.
        rootView.addView(mBottomBarContainer, tabLP);
    }

    /**
     * Returns true only when the item has no page path, does have an event name, and a runtime
     * instance exists to receive the global event. In every other case it returns false and the
     * caller goes on to route to a page.
     */
    private boolean resolveTabBarEvent(WMLAppManifest.TabItemModel tabItemModel) {

        if (tabItemModel == null || tabItemModel.itemModel == null) {
            return false;
        }

        if (!TextUtils.isEmpty(tabItemModel.itemModel.pagePath) || TextUtils.isEmpty(tabItemModel.itemModel.pageEvent)) {
            return false;
        }

        AppEvent appEvent = AppEvent.create().withName(tabItemModel.itemModel.pageEvent);

        // The event object is built before this check, but it is sent only when a runtime instance
        // is available; otherwise the tap is treated as a page switch.
        if (getWMContainerContext() == null || getWMContainerContext().getRuntimeInstance() == null) {
            return false;
        }

        getWMContainerContext().getRuntimeInstance().sendGlobalEvent(appEvent);

        return true;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Without a container context no page container is created, and onViewCreated then skips
        // all of its setup because it makes the same null check.
        if (getWMContainerContext() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        mAppInfo = getWMContainerContext().getAppInfo();

        // page container.
        mPageContainer = new FrameLayout(getContext());
        mPageContainer.setId(WMLResources.id.wml_tab_page_container);

        if (!mNeedActionBar) {

            // The tab bar is added later to this same FrameLayout by buildTabbar, with bottom
            // gravity, so it overlays the bottom of the page container.
            FrameLayout rootView = new FrameLayout(getContext());

            FrameLayout.LayoutParams pageLP = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            rootView.addView(mPageContainer,pageLP);

            return rootView;

        }else {

            // mPageModel is inherited from the base fragment and is passed through to the service
            // together with the window model read in onCreate.
            mNavBarService = WMLServiceManager.getService(IWMLNavBarService.class);

            ViewGroup rootView = (ViewGroup) inflater.inflate(WMLResources.layout.wml_page_layout, container, false);

            mNavBar = mNavBarService.getNavBar(getContext(), (IWMLContext) getWMContainerContext(), mWindowModel, mPageModel, mPageContainer);
            // The page container is added before the nav bar content, so in z-order the nav bar is
            // drawn above the pages.
            rootView.addView(mPageContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            rootView.addView(mNavBar.getContentView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            return rootView;
        }
    }

    /**
     * Changes only the highlight and mCurrentIndex; it does not ask the router to switch, and
     * negative indexes are ignored.
     */
    public void switchTabBar(int index){
        if (index >= 0) {
            mTabbar.setSelected(index);
            mCurrentIndex = index;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getWMContainerContext() != null){
            if (mNeedActionBar) {
                // mNavBarService and mNavBar are set in onCreateView only on the mNeedActionBar
                // branch, which is the same flag guarding this block.
                mNavBarService.onPageShown(mNavBar, (IWMLContext) getWMContainerContext());

                mNavBar.setOnBackClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // If the current tab is a WMLFragment with a back event name, the back tap
                        // is handed to the runtime as a global event and nothing is popped.
                        if (tabManager != null && tabManager.getCurrentTab() != null && tabManager.getCurrentTab() instanceof WMLFragment) {
                            String backEvent = ((WMLFragment)tabManager.getCurrentTab()).mBackEvent;
                            if (!TextUtils.isEmpty(backEvent) && getWMContainerContext() != null && getWMContainerContext().getRuntimeInstance() != null) {
                                getWMContainerContext().getRuntimeInstance().sendGlobalEvent(AppEvent.create().withName(backEvent));
                                return;
                            }
                        }

                        // Without a back event, the router pops the page; the activity is finished
                        // only when no router can be reached.
                        if(getWMContainerContext() != null && getWMContainerContext().getRouter() != null){
                            getWMContainerContext().getRouter().pop();
                        }else{
                            getActivity().finish();
                        }

                    }
                });

                mNavBar.setOnCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            }

             // The manager must exist and be registered with the router before the first changeTab
             // below, since that call's listener goes through router.switchPage.
             tabManager =  new TabFragmentManager(getActivity(),this.getChildFragmentManager(), getWMContainerContext().getManifest(),!mNeedActionBar);

            getWMContainerContext().getRouter().updateCurrentTabPage(new ArrayList<>(),tabManager);


            // onCreateView returns a ViewGroup on both branches, which makes this cast valid; it
            // must run after the page container is attached, because buildTabbar reads its layout
            // params.
            buildTabbar((ViewGroup) view);

            boolean added = false;

            if (!TextUtils.isEmpty(mStartedPath)) {
                int index = mTabPageModel.isPathInTabs(mStartedPath);
                // Only a positive index is used. Any other result, including 0, falls through to
                // changeTab(0, true), which selects the first tab anyway.
                if (index > 0) {
                    mTabbar.changeTab(index, true);
                    added = true;
                }
            }

            if (!added) {
                mTabbar.changeTab(0, true);
            }

        }
    }

    /**
     * re fetch data for sub fragments.
     */
    @Override
    public void reload(){

        super.reload();

        // Only visible children that are WMLBaseFragment are reloaded, so hidden tabs keep their
        // current data until they are shown again.
        List<Fragment> list = getChildFragmentManager().getFragments();
        if(list != null && !list.isEmpty()){
            for(Fragment item : list){
                if(!item.isHidden() && item instanceof WMLBaseFragment){
                    ((WMLBaseFragment) item).reload();
                }
            }
        }
    }

    @Override
    public INavBarBridge getNavBar() {
        // With its own nav bar this returns mNavBar; otherwise it returns the current tab's nav
        // bar, or null if there is no tab manager or the tab is not a WMLBaseFragment.
        return mNeedActionBar ? mNavBar : (tabManager != null && tabManager.getCurrentTab() instanceof WMLBaseFragment) ? ((WMLBaseFragment)tabManager.getCurrentTab()).getNavBar() : null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        if(null != mNavBar){
            if(!hidden){
                mNavBar.onResume();
            }else{
                mNavBar.onPause();
            }
        }

        // Only children that are not hidden get the change. Hidden tabs were already hidden by tab
        // switching and must not be told they became visible.
        List<Fragment> list = getChildFragmentManager().getFragments();

        if (list != null && !list.isEmpty()) {
            for(Fragment item : list){
                if(!item.isHidden()){
                    item.onHiddenChanged(hidden);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mobile Navigate
        if(null != mNavBar){
            mNavBar.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Mobile Navigate
        if(null != mNavBar){
            mNavBar.onStart();
        }
    }

    @Override
    public void onStop() {
        // Mobile Navigate
        if(null != mNavBar){
            // The nav bar is stopped before super.onStop and destroyed before super.onDestroy, the
            // reverse of start and resume where it follows the super call.
            mNavBar.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Mobile Navigate
        if(null != mNavBar){
            mNavBar.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mobile Navigate
        if(null != mNavBar){
            mNavBar.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results go only to visible children, so a result reaches the tab on screen and not every
        // tab in the manager.
        List<Fragment> list = getChildFragmentManager().getFragments();

        if (list != null && !list.isEmpty()) {
            for(Fragment item : list){
                if(!item.isHidden()){
                    item.onActivityResult(requestCode,resultCode,data);
                }
            }
        }
    }

    @Override
    public void setContentViewTop(String top, String color) {
        // This and the following overrides apply the call to the current tab when it is a
        // WMLBaseFragment. For anything else they do nothing or return false, without falling back
        // to the base class.
        if(tabManager!=null && tabManager.getCurrentTab()!=null){
            Fragment item=tabManager.getCurrentTab();
            if(item instanceof WMLBaseFragment){
                ((WMLBaseFragment) item).setContentViewTop(top,color);
            }
        }
    }

    @Override
    public void setContentViewBg(String bgColor, String bgPic, String bgPos) {
        if(tabManager!=null && tabManager.getCurrentTab()!=null){
            Fragment item=tabManager.getCurrentTab();
            if(item instanceof WMLBaseFragment){
                ((WMLBaseFragment) item).setContentViewBg(bgColor,bgPic,bgPos);
            }
        }
    }

    @Override
    public void enableContentPullDown(boolean enable) {
        if(tabManager!=null && tabManager.getCurrentTab()!=null){
            Fragment item=tabManager.getCurrentTab();
            if(item instanceof WMLBaseFragment){
                ((WMLBaseFragment) item).enableContentPullDown(enable);
            }
        }
    }

    @Override
    public boolean startPullDownRefresh() {
        if(tabManager!=null && tabManager.getCurrentTab()!=null){
            Fragment item=tabManager.getCurrentTab();
            if(item instanceof WMLBaseFragment){
                return ((WMLBaseFragment) item).startPullDownRefresh();
            }
        }
        return false;
    }

    @Override
    public boolean stopPullDownRefresh() {
        if(tabManager!=null && tabManager.getCurrentTab()!=null){
            Fragment item=tabManager.getCurrentTab();
            if(item instanceof WMLBaseFragment){
                return ((WMLBaseFragment) item).stopPullDownRefresh();
            }
        }
        return false;
    }

    @Override
    public boolean setBackgroundTextStyle(String style) {

        if(tabManager!=null && tabManager.getCurrentTab()!=null){
            Fragment item=tabManager.getCurrentTab();
            if(item instanceof WMLBaseFragment){
               return ((WMLBaseFragment) item).setBackgroundTextStyle(style);
            }
        }
        return false;
    }

    public WMLAppManifest.TabPageModel getTabPageModel() {
        return mTabPageModel;
    }

    @Override
    public String getPageName() {
        // Page name, page id and monitor data are taken from the current tab when there is one,
        // and fall back to this fragment's own base values before tabManager exists.
        if (tabManager != null && tabManager.getCurrentTab() instanceof WMLBaseFragment) {
            WMLBaseFragment fragment = (WMLBaseFragment) tabManager.getCurrentTab();
            return fragment.getPageName();
        }
        return super.getPageName();
    }

    @Override
    public void updatePageName(String pageName) {
        if (tabManager != null && tabManager.getCurrentTab() instanceof WMLBaseFragment) {
            WMLBaseFragment fragment = (WMLBaseFragment) tabManager.getCurrentTab();
            fragment.updatePageName(pageName);
            return;
        }
        super.updatePageName(pageName);
    }

    @Override
    public String getPageId() {
        if (tabManager != null && tabManager.getCurrentTab() instanceof WMLBaseFragment) {
            WMLBaseFragment fragment = (WMLBaseFragment) tabManager.getCurrentTab();
            return fragment.getPageId();
        }

        return super.getPageId();
    }

    @Override
    public void addMonitorDimension(Map<String, String> content) {
        if (null!=tabManager && tabManager.getCurrentTab() instanceof WMLBaseFragment) {
            WMLBaseFragment fragment = (WMLBaseFragment) tabManager.getCurrentTab();
            fragment.addMonitorDimension(content);
        } else {
            super.addMonitorDimension(content);
        }
    }

    @Override
    public void addMonitorMeasure(Map<String, String> content) {
        if (null!=tabManager && tabManager.getCurrentTab() instanceof WMLBaseFragment) {
            WMLBaseFragment fragment = (WMLBaseFragment) tabManager.getCurrentTab();
            fragment.addMonitorMeasure(content);
        } else {
            super.addMonitorMeasure(content);
        }
    }


    public WMLTabbarView getTabbar() {
        return mTabbar;
    }

    public void setTabbarBorderLineColor(String hexColor) {
        // Empty input is ignored. The border view exists only after buildTabbar has built a bar,
        // so this must not run before onViewCreated on a fragment that has tabs.
        if (!TextUtils.isEmpty(hexColor)) {
            mTabbarBorderLineView.setBackgroundColor(AppNameUtils.parseColor(hexColor));
        }
    }

    /**
     * Clears the bottom margin so pages fill the space under the hidden bar; setLayoutParams is
     * called so the new margin is laid out.
     */
    private void resetTabMargin(){
        ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)mPageContainer.getLayoutParams();
        lp.setMargins(0,0,0,0);
        mPageContainer.setLayoutParams(lp);
    }

    private void setTabMargin(){
        // Uses the same opaque-background rule as buildTabbar, so translucent bars never reserve
        // space, even after being shown again.
        int bgColor = AppNameUtils.parseColor(mTabPageModel.getBackgroundColor());
        if((bgColor>>24&0xFF)==0xFF){
            ViewGroup.MarginLayoutParams lp=(ViewGroup.MarginLayoutParams)mPageContainer.getLayoutParams();
            lp.setMargins(0,0,0,AppNameUtils.dp2px(49) + 1);
            mPageContainer.setLayoutParams(lp);
        }
    }

    public void showTabBar(TabBarAnimType type) {

        if(mBottomBarContainer!=null){
            // a null type falls through to the default branch
            switch (type == null ? TabBarAnimType.OTHER : type){
                // Fades in from alpha 0 over 500 ms. The page margin is applied only when the fade
                // ends, so content does not shrink while the bar is still transparent.
                case ALPHA:
                    mBottomBarContainer.setAlpha(0f);
                    mBottomBarContainer.setVisibility(View.VISIBLE);

                    ValueAnimator va = ValueAnimator.ofFloat(0,1f);
                    va.setDuration(500);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation){
                            float value= (float) animation.getAnimatedValue();
                            mBottomBarContainer.setAlpha(value);
                        }
                    });
                    va.setInterpolator(new AccelerateDecelerateInterpolator());
                    va.addListener(new Animator.AnimatorListener(){

                        @Override
                        public void onAnimationStart(Animator animation) {
                            //do nothing
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                           setTabMargin();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            //do nothing
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            //do nothing
                        }
                    });
                    va.start();
                    break;

                case TRANS:
                    // Slides from one bar height below its place up to its layout position; if the
                    // container has not been measured yet, getHeight() is 0 and there is no
                    // visible movement.
                    TranslateAnimation aim = new TranslateAnimation(0,0, mBottomBarContainer.getHeight(),0);
                    mBottomBarContainer.setAlpha(1f);
                    mBottomBarContainer.setVisibility(View.VISIBLE);
                    aim.setDuration(500);
                    aim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            //do nothing
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                          setTabMargin();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            //do nothing
                        }
                    });
                    aim.setInterpolator(new AccelerateDecelerateInterpolator());
                    aim.setFillAfter(false);
                    mBottomBarContainer.startAnimation(aim);
                    break;

                // NULL shows the bar at once with alpha reset to 1. The default branch only makes
                // it visible, so any alpha left by an earlier fade-out stays in place.
                case NULL:
                    mBottomBarContainer.setAlpha(1f);
                    mBottomBarContainer.setVisibility(View.VISIBLE);
                    setTabMargin();
                    break;

                default:
                    mBottomBarContainer.setVisibility(View.VISIBLE);
                    setTabMargin();
                    break;
            }
        }
    }

    public void hideTabBar(TabBarAnimType type) {

        if(mBottomBarContainer!=null){

            // a null type falls through to the default branch
            switch (type == null ? TabBarAnimType.OTHER : type){
                // The bar stays VISIBLE while it fades to 0 and becomes GONE, with its margin
                // cleared, only in the end callback, so the page keeps its margin during the fade.
                case ALPHA:
                    mBottomBarContainer.setAlpha(1f);
                    mBottomBarContainer.setVisibility(View.VISIBLE);

                    // After this fade the container's alpha is left at 0. The ALPHA, TRANS and
                    // NULL show paths set alpha again, but the default show branch does not.
                    ValueAnimator va = ValueAnimator.ofFloat(1f,0);
                    va.setDuration(500);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation){
                            float value= (float) animation.getAnimatedValue();
                            mBottomBarContainer.setAlpha(value);
                        }
                    });
                    va.addListener(new AnimatorListenerAdapter(){
                        @Override
                        public void onAnimationEnd(Animator animator){
                            super.onAnimationEnd(animator);
                            mBottomBarContainer.setVisibility(View.GONE);
                            resetTabMargin();
                        }
                    });
                    va.setInterpolator(new AccelerateDecelerateInterpolator());
                    va.start();
                    break;

                case TRANS:
                    // Slides down by its own height. With fillAfter false the view would snap back
                    // after the animation, which is why it is set GONE in the end callback.
                    TranslateAnimation aim = new TranslateAnimation(0,0, 0, mBottomBarContainer.getHeight());
                    mBottomBarContainer.setAlpha(1f);
                    mBottomBarContainer.setVisibility(View.VISIBLE);
                    aim.setDuration(500);
                    aim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            //do nothing
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mBottomBarContainer.setVisibility(View.GONE);
                            resetTabMargin();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            //do nothing
                        }
                    });
                    aim.setInterpolator(new AccelerateDecelerateInterpolator());
                    aim.setFillAfter(false);
                    mBottomBarContainer.startAnimation(aim);
                    break;

                case NULL:
                    mBottomBarContainer.setAlpha(1f);
                    mBottomBarContainer.setVisibility(View.GONE);
                    resetTabMargin();
                    break;

                default:
                    mBottomBarContainer.setVisibility(View.GONE);
                    resetTabMargin();
                    break;
            }
        }
    }

    @Override
    public boolean onBack() {
        // Returns false when there is no current tab or the tab does not implement
        // IBackSelfFragment, leaving the back press to the caller.
        return tabManager!=null && tabManager.getCurrentTab()!=null && tabManager.getCurrentTab() instanceof IBackSelfFragment ? ((IBackSelfFragment)tabManager.getCurrentTab()).onBack() : false;
    }

    public Fragment getCurrentTab() {
        // Null until onViewCreated has created tabManager, or while the manager has no current
        // tab.
        return tabManager != null && tabManager.getCurrentTab() != null ? tabManager.getCurrentTab() : null;
    }
}
