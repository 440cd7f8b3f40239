/*
 * Supplies ViewPager pages by rendering each widget node into a fresh frame, eagerly in
 * instantiateItem, through a render pipeline owned by this adapter. Pages are placed so that each
 * container child's index equals its page position, with plain Views filling gaps and standing in
 * for destroyed pages. Every rendered root is recorded by position in renderedViews, which
 * notifyPager walks to render the same nodes again into the existing roots using the passed
 * pager's measured size. The page object handed to ViewPager is the root view itself, which
 * isViewFromObject compares by identity.
 */
package com.taobao.android.dinamicx.widget.viewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.DXSimpleRenderPipeline;
import com.taobao.android.dinamicx.exception.DXExceptionUtil;
import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXTemplateWidgetNode;
import com.taobao.android.dinamicx.widget.DXViewPager;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Keyed by position and iterated in insertion order by notifyPager; no method here removes
     * entries.
     */
    public LinkedHashMap<Integer, View> renderedViews = new LinkedHashMap();
    public DXViewPager pager;
    public List<DXWidgetNode> nodes;
    public DXSimpleRenderPipeline renderPipeline;
    public Context context;

    public ViewPagerAdapter(DXViewPager viewpager, List<DXWidgetNode> children, Context context) {
        this.pager = viewpager;
        this.nodes = children;
        UUID uuid = UUID.randomUUID();
        // Each adapter gets its own pipeline, built from the pager's engine context and identified
        // by a random UUID string.
        this.renderPipeline = new DXSimpleRenderPipeline(viewpager.getDXRuntimeContext().getEngineContext(), 3, uuid.toString());
        this.context = context;
    }

    /**
     * Keeps each child's index equal to its page position, the layout that destroyItem's swap also
     * preserves.
     */
    public void addItemView(ViewGroup container, int position, View rootView) {


        // A position equal to the child count appends at the end.
        if (position == container.getChildCount()) {

            container.addView(rootView, position, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        } else if (position < container.getChildCount()) {
            // The child already at that index, often a placeholder, is replaced.
            container.removeViewAt(position);
            container.addView(rootView, position, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // 需要添加position -（currentCount）个占位的空view，再添加rootView
            int placeholderCount = position - container.getChildCount();
            // With 2 children and position 4, placeholders go to indexes 2 and 3 and rootView then
            // to index 4.
            for (int i = 0; i < placeholderCount; i++) {
                container.addView(new View(this.context), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            container.addView(rootView, position, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }

    }


    @Override
    public int getCount() {
        // A null node list yields zero pages.
        return this.nodes != null ? this.nodes.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    public View getCurrentView(int position) {
        return this.renderedViews.get(position);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Without nodes or a pipeline, null is returned and nothing is added to the container.
        if (this.nodes != null && this.renderPipeline != null) {
            DXWidgetNode node = this.nodes.get(position);
            DXNativeFrameLayout rootView = new DXNativeFrameLayout(context);
            // The node renders with a cloned runtime context carrying a fresh DXError for this
            // page's biz type and template item.
            DXRuntimeContext childContext = node.getDXRuntimeContext().cloneWithWidgetNode(node);
            DXError dxError = new DXError(childContext.getBizType());
            dxError.dxTemplateItem = childContext.getDxTemplateItem();
            childContext.setDxError(dxError);
            int parentWidthSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(pager.getMeasuredWidth(), 1073741824);
            int parentHeightSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(pager.getMeasuredHeight(), 1073741824);
            if (node instanceof DXTemplateWidgetNode) {
                node.setLayoutWidth(-1);
                node.setLayoutHeight(-1);
            }

            // Fills rootView with the node's rendered views, sized from the pager's measured
            // dimensions.
            renderPipeline.renderWidgetNode(node, null, rootView, childContext, 2, 8, parentWidthSpec, parentHeightSpec, position);

            renderedViews.put(position, rootView);


            try {
                // Attaching failures are only printed; the page is still recorded and returned.
                addItemView(container, position, rootView);
            } catch (Exception e) {
                DXExceptionUtil.printStack(e);
            }

            return rootView;
        } else {
            return null;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Swaps only the view for a placeholder, keeping child indexes equal to positions. Its
        // renderedViews entry stays, so notifyPager still re-renders it.
        int index = container.indexOfChild((View) object);
        if (index >= 0) {
            container.removeViewAt(index);
            container.addView(new View(this.context), index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The pager reference is replaced first, so the re-render below and later pages use the new
     * pager's size.
     */
    public void notifyPager(DXViewPager pager) {
        this.pager = pager;
        this.getCount();
        Iterator it = this.renderedViews.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Integer, View> entry = (Map.Entry) it.next();
            // Each recorded position must still index into nodes, which setChildren may have
            // replaced.
            DXWidgetNode node = this.nodes.get(entry.getKey());
            View rootView = entry.getValue();
            DXRuntimeContext childContext = node.getDXRuntimeContext().cloneWithWidgetNode(node);
            int parentWidthSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(this.pager.getMeasuredWidth(), 1073741824);
            int parentHeightSpec = DXWidgetNode.DXMeasureSpec.makeMeasureSpec(this.pager.getMeasuredHeight(), 1073741824);
            if (node instanceof DXTemplateWidgetNode) {
                node.setLayoutWidth(-1);
                node.setLayoutHeight(-1);
            }

            // Renders into the existing root, so pages refresh without being added to the
            // container again.
            this.renderPipeline.renderWidgetNode(node, null, rootView, childContext, 2, 8, parentWidthSpec, parentHeightSpec, entry.getKey());
        }

    }

    public void setChildren(List<DXWidgetNode> children) {
        // Only swaps the list: pages already rendered keep their content until notifyPager or a
        // new instantiateItem renders them.
        this.nodes = children;
    }
}
