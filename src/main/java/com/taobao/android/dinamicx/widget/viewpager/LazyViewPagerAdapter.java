/*
 * Holds unrendered page frames in lazyViews, keyed by position, until renderView fills one.
 * renderView then places the frame at the container child index equal to its position, records it
 * in renderedViews so the base notifyPager can render it again, and tags it so later calls find it
 * in the container. destroyItem does nothing, so attached pages stay in the container and a tagged
 * page is not rendered twice through renderView.
 */
package com.taobao.android.dinamicx.widget.viewpager;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.exception.DXExceptionUtil;
import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXTemplateWidgetNode;
import com.taobao.android.dinamicx.widget.DXViewPager;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.List;

/**
 * instantiateItem creates empty frames, or returns a page already rendered. A page is rendered when it becomes the primary item,
 * via renderView.
 */
public class LazyViewPagerAdapter extends ViewPagerAdapter {

    /**
     * An entry is added by instantiateItem and removed once renderView has rendered that position.
     */
    public SparseArray<View> lazyViews = new SparseArray<>();

    public LazyViewPagerAdapter(DXViewPager pager, List<DXWidgetNode> nodes, Context context) {
        super(pager, nodes, context);
    }

    /**
     * instantiateItem and renderView both find rendered pages with findViewWithTag, so they must
     * share this exact format.
     */
    public final String getViewTag(int postion) {
        return "LazyViewPagerAdapter:" + postion;
    }

    /**
     * Returns an empty frame without rendering anything, or null when nodes or the render pipeline
     * are missing.
     */
    public View createLazyView(int position) {
        if (this.nodes != null && this.renderPipeline != null) {
            DXWidgetNode node = this.nodes.get(position);
            DXNativeFrameLayout rootView = new DXNativeFrameLayout(context);
            DXRuntimeContext childContext = node.getDXRuntimeContext().cloneWithWidgetNode(node);
            DXError dxError = new DXError(childContext.getBizType());
            dxError.dxTemplateItem = childContext.getDxTemplateItem();
            childContext.setDxError(dxError);

            return rootView;
        } else {
            return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A tagged page is already rendered and attached, so it is reused as is.
        View renderedView = container.findViewWithTag(getViewTag(position));
        if (renderedView != null) {
            return renderedView;
        }
        View rootView = createLazyView(position);
        // The frame is not added to the container here; renderView attaches it.
        lazyViews.put(position, rootView);
        return rootView;
    }



    /**
     * Overrides the base placeholder swap, so rendered pages remain in the container and keep
     * their tags.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }


    public boolean isLazyItem(int position) {
        return lazyViews.get(position) != null;
    }

    public View renderView(ViewGroup container, int position) {
        // The tag check makes repeated calls for one position cheap: only the first one renders.
        View rootView = container.findViewWithTag(getViewTag(position));
        if (rootView == null) {
            // 从懒加载数组中取出view
            rootView = lazyViews.get(position);
            int parentWidthSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(pager.getMeasuredWidth(), 1073741824);
            int parentHeightSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(pager.getMeasuredHeight(), 1073741824);
            DXWidgetNode dxWidgetNode = nodes.get(position);
            DXRuntimeContext childContext = dxWidgetNode.getDXRuntimeContext().cloneWithWidgetNode(dxWidgetNode);
            DXError renderError = new DXError(childContext.getBizType());
            renderError.dxTemplateItem = childContext.getDxTemplateItem();
            childContext.setDxError(renderError);
            if (dxWidgetNode instanceof DXTemplateWidgetNode) {
                dxWidgetNode.setLayoutWidth(-1);
                dxWidgetNode.setLayoutHeight(-1);
            }
            // The measure specs come from the pager's current measured size, so the page is sized
            // to the pager.
            renderPipeline.renderWidgetNode(dxWidgetNode, null, rootView, childContext, 2, 8, parentWidthSpec, parentHeightSpec, position);

            // Recorded so the base notifyPager re-renders this page later.
            renderedViews.put(position, rootView);

            try {
                addItemView(container, position, rootView);
            } catch (Exception e) {
                // A failure while placing the view is only printed; the view is still tagged and
                // leaves lazyViews.
                DXExceptionUtil.printStack(e);
            }

            // Tagging after the frame is placed lets the lookups at the top of this method and in
            // instantiateItem find it next time.
            rootView.setTag(getViewTag(position));
            lazyViews.remove(position);
        }
        return rootView;


    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // ViewPager calls this for the current page, which is the point where lazy rendering
        // happens.
        renderView(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }

}
