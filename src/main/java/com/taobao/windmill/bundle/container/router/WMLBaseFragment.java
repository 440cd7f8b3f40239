/*
 * Base fragment for container pages. It holds the page model and pre-build flag read from its
 * arguments, a container context, a page name and optional monitoring extras. The context comes
 * from setActivity or is resolved from the host activity on the first getWMContainerContext call,
 * and onDestroy drops it. Subclasses must supply the nav bar and may override the styling and
 * pull-down hooks, which here do nothing or return false.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.taobao.windmill.basic.IBasicContext;
import com.taobao.windmill.bundle.container.core.AppInfoModel;
import com.taobao.windmill.bundle.container.core.IWMLContext;
import com.taobao.windmill.bundle.container.frame.INavBarBridge;
import com.taobao.windmill.bundle.container.launcher.MonitorExtra;
import com.taobao.windmill.bundle.container.router.fragment.IBackSelfFragment;

import java.util.Map;

public abstract class WMLBaseFragment extends Fragment implements IBasicContext, IBackSelfFragment {
    protected IWMLContext mContext;
    protected WMLPageModel mPageModel;
    protected MonitorExtra mMonitorExtra;
    protected String mPageId;
    private String mPageName = "Page_MiniApp";
    /**
     * Starts at -1; nothing in this class assigns it.
     */
    public int mTabIndex = -1;
    protected boolean preBuild = false;

    /**
     * Fragment arguments may carry a serialized WMLPageModel under "key_page_model" and a boolean
     * under "key_pre_build". Missing keys or missing arguments leave the defaults of null and
     * false.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null && bundle.containsKey("key_page_model")) {
            this.mPageModel = (WMLPageModel)bundle.getSerializable("key_page_model");
        }
        if (bundle != null && bundle.containsKey("key_pre_build")) {
            this.preBuild = bundle.getBoolean("key_pre_build", false);
        }

    }

    /**
     * Here reload only clears the pre-build flag.
     */
    public void reload() {
        this.preBuild = false;
    }

    /**
     * An activity that does not implement IWMLContext is ignored, and any earlier context is kept.
     */
    public void setActivity(Activity activity) {
        if (activity instanceof IWMLContext) {
            this.mContext = (IWMLContext)activity;
        }

    }

    /**
     * Clearing the field stops the fragment from holding the activity after destruction. A later
     * getWMContainerContext call resolves it again from getActivity.
     */
    public void onDestroy() {
        super.onDestroy();
        this.mContext = null;
    }

    /**
     * Recurses up through WMLBaseFragment parents, so the result is true only when this fragment
     * and every such ancestor pass. Nested fragments check isVisible and the user-visible hint.
     * The topmost one checks that it is not hidden, that its view exists and is VISIBLE, and the
     * hint.
     */
    public boolean isVisibleWithParent() {
        Fragment fragment = this.getParentFragment();
        if(fragment instanceof WMLBaseFragment){
            return isVisible() && getUserVisibleHint() && ((WMLBaseFragment) fragment).isVisibleWithParent();
        }else{
            return !isHidden()&& getView()!=null&&getView().getVisibility()==View.VISIBLE &&getUserVisibleHint();
        }
    }

    /**
     * Returns the cached context if there is one. Otherwise it caches and returns the host
     * activity when that activity implements IWMLContext, and returns null in any other case, such
     * as when detached.
     */
    public IWMLContext getWMContainerContext() {
        if (this.mContext != null) {
            return this.mContext;
        } else {
            if (this.getActivity() instanceof IWMLContext) {
                this.mContext = (IWMLContext)this.getActivity();
                return this.mContext;
            }

            return null;
        }
    }

    public void setContentViewTop(String navBgColor, String navStyle) {
    }

    public void setContentViewBg(String bgColor, String bgImg, String bgRepeat) {
    }

    public void enableContentPullDown(boolean enable) {
    }

    public void updatePageName(String pageName) {
        this.mPageName = pageName;
    }

    public String getPageName() {
        return this.mPageName;
    }

    public WMLPageModel getPageModel() {
        return this.mPageModel;
    }

    /**
     * Null or empty maps are ignored. MonitorExtra is created on the first non-empty map, and
     * putAll lets later calls overwrite earlier values for the same key.
     */
    public void addMonitorDimension(Map<String, String> dimensions) {
        if (dimensions != null && !dimensions.isEmpty()) {
            if (this.mMonitorExtra == null) {
                this.mMonitorExtra = new MonitorExtra();
            }

            this.mMonitorExtra.dimensionValues.putAll(dimensions);
        }

    }

    /**
     * The same rules as addMonitorDimension apply, but the values go into the measure map.
     */
    public void addMonitorMeasure(Map<String, String> measures) {
        if (measures != null && !measures.isEmpty()) {
            if (this.mMonitorExtra == null) {
                this.mMonitorExtra = new MonitorExtra();
            }

            this.mMonitorExtra.measureValues.putAll(measures);
        }

    }

    public MonitorExtra getMonitorExtra() {
        return this.mMonitorExtra;
    }

    public String getPageId() {
        return this.mPageId;
    }

    /**
     * This default and the two methods below return false; subclasses that support these features
     * override them.
     */
    public boolean stopPullDownRefresh() {
        return false;
    }

    public boolean startPullDownRefresh() {
        return false;
    }

    public boolean setBackgroundTextStyle(String textStyle) {
        return false;
    }

    /**
     * Reads the field directly, not through getWMContainerContext, so it returns null until a
     * context is set, and also when the context does not implement IBasicContext.
     */
    public String getContextId() {
        return this.mContext instanceof IBasicContext ? ((IBasicContext)this.mContext).getContextId() : null;
    }

    public void resetPageModel(WMLPageModel pageModel) {
        this.mPageModel = pageModel;
    }

    public void refreshUIWithPageModel(AppInfoModel appInfoModel) {
    }

    public abstract INavBarBridge getNavBar();


}
