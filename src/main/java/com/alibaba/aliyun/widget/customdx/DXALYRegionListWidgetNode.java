/*
 * Renders a horizontally scrolling row of regions for a DinamicX template node and keeps one
 * region marked as selected. Attributes arrive through u (the region JSON array) and y (the
 * selected region id). onCreateView builds the view tree and selects item 0. s rebuilds the tree
 * when the array differs from the one stored in the view's tag, then moves the selection to the
 * matching region. Selection lives only in the views, as a bold name and a visible indicator; a
 * tap reselects the item and posts a ChangeEvent with its index and the parsed region list.
 */
package com.alibaba.aliyun.widget.customdx;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.aliyun.R;
import com.alibaba.android.utils.ui.UiKitUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.List;

/**
 * Expects the tree that buildRegionList makes: a HorizontalScrollView holding one horizontal
 * LinearLayout, which holds one vertical LinearLayout per region with a name TextView and an
 * indicator View. selectRegion and findSelectedIndex return without acting when the shape differs.
 */
public class DXALYRegionListWidgetNode extends DXWidgetNode {

    /**
     * Event id given to each ChangeEvent that onRegionItemClick posts.
     */
    public static final long DXALYREGIONLIST_ONCHANGE = 5288679823228297259L;

    /**
     * Attribute keys matched in u and y to store the region array and the selected id; any other
     * key goes to the superclass.
     */
    public static final long DXALYREGIONLIST_REGIONLIST = 631942658499972394L;
    public static final long DXALYREGIONLIST_SELECTEDREGIONID = 6017356240010128490L;

    public static final long DXALYREGIONLIST_ALYREGIONLIST = 3678044384090141939L;

    /**
     * Set through y, and compared case-insensitively with each region's id in findSelectedIndex.
     */
    public String selectedRegionId;

    /**
     * Raw region array set through u. It is parsed again into a RegionBean list wherever one is
     * needed, and it becomes the tag of the built scroll view so later binds can detect a change.
     */
    public JSONArray regionsJson;
    /**
     * Static, so every instance shares it: each successful buildRegionList overwrites it with the
     * list it just parsed.
     */
    public static List<RegionBean> restoreRegionBeans;

    /**
     * INVISIBLE rather than GONE keeps the hidden indicator's space, so an item has the same
     * height whether or not it is selected. findSelectedIndex reads the selection back from this
     * visibility.
     */
    public final void setViewVisible(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Bolds the name and shows the indicator of the item at selectedPosition, and clears every
     * other item. Children that are not two-child LinearLayouts are skipped but still counted, so
     * positions are child indices. A negative position passes the guard and clears all items; a
     * position at or past the array size leaves the views untouched.
     */
    public final void selectRegion(View regionListView, int selectedPosition) {
        if (!(regionListView instanceof HorizontalScrollView) || regionsJson == null
                || selectedPosition >= regionsJson.size()) {
            return;
        }
        HorizontalScrollView outLayout = (HorizontalScrollView) regionListView;
        if (outLayout.getChildCount() != 1 || !(outLayout.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        // inside of outLayout comprises regionContainerList
        LinearLayout regionContainerList = (LinearLayout) outLayout.getChildAt(0);
        int regionNum = regionContainerList.getChildCount();
        for (int i=0; i<regionNum; i++) {
            View child = regionContainerList.getChildAt(i);
            if (!(child instanceof  LinearLayout)) {
                continue;
            }
            // inside of each regionIntroduction comprises regionNameTextView and regionTagView
            LinearLayout regionIntroduction = (LinearLayout) child;
            if (regionIntroduction.getChildCount() != 2) {
                continue;
            }
            if (regionIntroduction.getChildAt(0) instanceof TextView) {
                TextView regionNameTextView = (TextView) regionIntroduction.getChildAt(0);
                setRegionTextStyle(regionNameTextView, i == selectedPosition);
            }
            if (regionIntroduction.getChildAt(1) instanceof View) {
                View regionTagView = regionIntroduction.getChildAt(1);
                setViewVisible(regionTagView, i == selectedPosition);
            }
        }
    }

    /**
     * Selection is shown by weight only; the text colour set in buildRegionList stays the same.
     */
    public final void setRegionTextStyle(TextView regionNameTextView, boolean isSelected) {
        if (isSelected) {
            regionNameTextView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            regionNameTextView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * @return -2 error, -1 has selected, >=0 need to select
     */
    public final int findSelectedIndex(String selectedRegionId, View regionListView) {
        if (TextUtils.isEmpty(selectedRegionId)) {
            return -2;
        }
        if (regionListView == null || !(regionListView instanceof HorizontalScrollView)) {
            return -2;
        }

        HorizontalScrollView outLayout = (HorizontalScrollView) regionListView;
        if (outLayout.getChildCount() != 1 || !(outLayout.getChildAt(0) instanceof LinearLayout)) {
            return -2;
        }

        // inside of outLayout comprises regionContainerList
        LinearLayout regionListContainer = (LinearLayout) outLayout.getChildAt(0);

        // Index of the first item whose indicator is visible, that is, the item currently drawn as
        // selected; it stays -1 when no item is.
        int currentSelectedIndex = -1;
        int regionNum = regionListContainer.getChildCount();
        for (int i=0; i<regionNum; i++) {
            View child = regionListContainer.getChildAt(i);
            if (!(child instanceof  LinearLayout)) {
                continue;
            }
            // inside of each regionIntroduction comprises regionNameTextView and regionTagView
            LinearLayout regionIntroduction = (LinearLayout) child;
            if (regionIntroduction.getChildCount() != 2) {
                continue;
            }
            View regionTagView = regionIntroduction.getChildAt(1);
            if (regionTagView.getVisibility() == View.VISIBLE) {
                currentSelectedIndex = i;
                break;
            }
        }

        List<RegionBean> regionBeans = null;
        try {
            // Parsing runs inside try, so a null regionsJson or a parse failure ends in -2 rather
            // than an exception.
            regionBeans = JSON.parseArray(regionsJson.toJSONString(), RegionBean.class);

            int selectIndex = -1;
            // The loop has no break, so when ids repeat (ignoring case) the last match wins.
            for (int i=0; i<regionBeans.size(); i++) {
                if (selectedRegionId.equalsIgnoreCase(regionBeans.get(i).getRegionId())) {
                    selectIndex = i;
                }
            }
            // Example: ids a, b, c with item 0 drawn as selected and selectedRegionId "B".
            // selectIndex is 1, which differs from 0, so 1 is returned for the caller to select.
            // With "a" the result is -1. With an unknown id, or with no item drawn as selected, it
            // is -2.
            if (selectIndex != -1 && currentSelectedIndex != -1) {
                if (selectIndex == currentSelectedIndex) {
                    return -1;
                } else {
                    return selectIndex;
                }
            } else {
                return -2;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * Parses regionsJson, builds one 44dp-high horizontal row holding a vertical item per region,
     * and replaces the children of regionListView with that row. Each item's tag is its index, and
     * its click calls onRegionItemClick with the list parsed here. If parsing fails, the bare
     * container is returned unattached, and regionListView keeps its old children and tag.
     */
    public final View buildRegionList(Context context, View regionListView) {
        // inside of outline, there is only one regionList
        // each region consists of regionTextView and indicatorView
        LinearLayout regionListContainer = new LinearLayout(context);

        List<RegionBean> regionBeans;
        try {
            regionBeans = JSON.parseArray(regionsJson.toJSONString(), RegionBean.class);
            restoreRegionBeans = regionBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return regionListContainer;
        }

        regionListContainer.setOrientation(LinearLayout.HORIZONTAL);
        int regionListContainerHeight = UiKitUtils.dp2px(context, 44);
        LinearLayout.LayoutParams regionListContainerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, regionListContainerHeight);
        regionListContainer.setLayoutParams(regionListContainerParams);

        int regionNum = regionBeans.size();
        for (int i=0; i<regionNum; i++) {
            RegionBean regionBean = regionBeans.get(i);
            // Stops at the first region lacking an id or a name, so that region and every later
            // one are left out, even complete ones.
            if (TextUtils.isEmpty(regionBean.getRegionId())
                    || TextUtils.isEmpty(regionBean.getRegionName())) {
                break;
            }

            // region sample
            TextView regionTextView = new TextView(context);
            regionTextView.setPadding(
                    UiKitUtils.dp2px(context, 16), UiKitUtils.dp2px(context, 10),
                    UiKitUtils.dp2px(context, 16), 0
            );
            LinearLayout.LayoutParams regionTextParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            regionTextView.setLayoutParams(regionTextParams);
            regionTextView.setGravity(Gravity.CENTER);
            regionTextView.setTextColor(ContextCompat.getColor(context, R.color.text));
            regionTextView.setTextSize(14F);
            regionTextView.setText(regionBean.getRegionName());

            View indicatorView = new View(context);
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                    UiKitUtils.dp2px(context, 20), UiKitUtils.dp2px(context, 3));
            indicatorParams.topMargin = UiKitUtils.dp2px(context, 8);
            indicatorParams.bottomMargin = UiKitUtils.dp2px(context, 2);
            indicatorView.setLayoutParams(indicatorParams);
            indicatorView.setBackgroundColor(ContextCompat.getColor(context, R.color.text_selected));
            // Every item starts unselected; the caller picks the selection afterwards.
            indicatorView.setVisibility(View.INVISIBLE);

            LinearLayout regionContainer = new LinearLayout(context);
            regionContainer.setOrientation(LinearLayout.VERTICAL);
            regionContainer.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams regionContainerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, regionListContainerHeight);
            regionContainer.setLayoutParams(regionContainerParams);
            // The index that onRegionItemClick reads back to know which item was tapped.
            regionContainer.setTag(Integer.valueOf(i));
            regionContainer.addView(regionTextView);
            regionContainer.addView(indicatorView);

            regionContainer.setOnClickListener(view ->
                    onRegionItemClick(regionListView, regionBeans, view)
            );

            regionListContainer.addView(regionContainer);
        }

        // Stored so isRegionListChanged can compare the next array with the one this row was built
        // from.
        regionListView.setTag(regionsJson);
        if (regionListView instanceof ViewGroup) {
            ViewGroup outline = (ViewGroup) regionListView;
            outline.removeAllViews();
            outline.addView(regionListContainer);
        }
        return regionListContainer;
    }

    /**
     * Wraps the region row in a full-width horizontal scroller with no scroll bar; the row itself
     * comes from the regionsJson field through buildRegionList.
     */
    public final View createRegionContainer(Context context, JSONArray regions) {
        // the outside layout is ScrollView that is scrolled horizontally
        HorizontalScrollView regionListView = new HorizontalScrollView(context);
        regionListView.setHorizontalScrollBarEnabled(false);

        ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        regionListView.setLayoutParams(viewParams);

        buildRegionList(context, regionListView);
        return regionListView;
    }

    /**
     * Tells whether one item container (name plus indicator) is drawn as selected, by the
     * visibility of its second child; any other view shape gives false.
     */
    public final boolean hasSelectedRegion(View outLayout) {
        if (!(outLayout instanceof ViewGroup)) {
            return false;
        }

        ViewGroup viewCon = (ViewGroup) outLayout;
        if (viewCon.getChildCount() != 2) {
            return false;
        }

        return (viewCon.getChildAt(1).getVisibility() == View.VISIBLE);
    }

    /**
     * Ignores views whose tag is not the Integer index set in buildRegionList. It updates the
     * highlight before posting the event, so listeners see the new selection already drawn.
     */
    public final void onRegionItemClick(View regionListView, List<RegionBean> regionBeans, View currentView) {
        if (!(currentView.getTag() instanceof Integer)) {
            return;
        }
        int clickRegionIndex = (int) currentView.getTag();

        selectRegion(regionListView, clickRegionIndex);

        ChangeEvent ev = new ChangeEvent(DXALYREGIONLIST_ONCHANGE, clickRegionIndex, regionBeans);
        this.postEvent(ev);
    }

    /**
     * Returns true only when both arrays parse and the lists differ under List.equals, which
     * compares RegionBean elements pairwise in order. A view without a JSONArray tag, a null new
     * array, or a parse failure gives false, so no rebuild happens.
     */
    public final boolean isRegionListChanged(View regionListView, JSONArray rawNewRegionsJson) {
        if (!(regionListView instanceof ViewGroup)
                || !(regionListView.getTag() instanceof JSONArray)) {
            return false;
        }

        List<RegionBean> oldRegions = null;
        List<RegionBean> newRegions = null;
        try {
            oldRegions = JSON.parseArray(((JSONArray) regionListView.getTag()).toJSONString(), RegionBean.class);
            newRegions = JSON.parseArray(rawNewRegionsJson.toJSONString(), RegionBean.class);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        if (oldRegions == null || newRegions == null) {
            return false;
        }

        return !oldRegions.equals(newRegions);
    }

    /**
     * Creates a fresh node with no attributes, the same as Builder.build.
     */
    @Override
    public DXWidgetNode build(Object o) {
        return new DXALYRegionListWidgetNode();
    }

    /**
     * Copies the two attribute values from the source node, the array by reference. When the
     * source is not this type, the superclass copy is skipped as well.
     */
    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean isClone) {
        if (oldWidgetNode == null || !(oldWidgetNode instanceof DXALYRegionListWidgetNode)) {
            return;
        }
        super.onClone(oldWidgetNode, isClone);
        DXALYRegionListWidgetNode that = (DXALYRegionListWidgetNode) oldWidgetNode;
        this.regionsJson = that.regionsJson;
        this.selectedRegionId = that.selectedRegionId;
    }

    @Override
    public View onCreateView(Context context) {
        // The first creation always starts with item 0 selected; s later moves the selection to
        // selectedRegionId.
        View outView = createRegionContainer(context, regionsJson);

        // select the first region
        selectRegion(outView, 0);

        return outView;
    }

    @Override
    public void s(Context context, View viewWillBind) {
        super.s(context, viewWillBind);
        // Read from the current view, and read again after any rebuild, which resets the selection
        // to item 0; then a non-negative index overrides it. A result of -1 or -2 leaves the
        // selection as it is.
        int selectedIndex = findSelectedIndex(selectedRegionId, viewWillBind);

        boolean changed = isRegionListChanged(viewWillBind, regionsJson);
        if (changed) {
            // if the regions changed, rebuild the region list
            buildRegionList(context, viewWillBind);
            selectRegion(viewWillBind, 0);
            selectedIndex = findSelectedIndex(selectedRegionId, viewWillBind);
        }
        if (selectedIndex >= 0) {
            selectRegion(viewWillBind, selectedIndex);
        }

    }

    @Override
    public void r(int width, int height) {
        super.r(width, height);
    }

    @Override
    public void n(Context context, View view, long args) {
        super.n(context, view, args);
    }

    /**
     * For the region-list key the array is kept; every other key goes to the superclass.
     */
    @Override
    public void u(long key, JSONArray value) {
        if (key == DXALYREGIONLIST_REGIONLIST) {
            regionsJson = value;
        } else {
            super.u(key, value);
        }
    }

    /**
     * For the selected-id key the string is kept; every other key goes to the superclass.
     */
    @Override
    public void y(long key, String value) {
        if (key == DXALYREGIONLIST_SELECTEDREGIONID) {
            selectedRegionId = value;
        } else {
            super.y(key, value);
        }
    }



    /**
     * Factory that creates a fresh node with no attributes set.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new DXALYRegionListWidgetNode();
        }
    }

    /**
     * Posted on each tap. selectIndex is the tapped item's position and beans is the list parsed
     * when the row was built, so beans.get(selectIndex) is the tapped region.
     */
    public static class ChangeEvent extends DXEvent {

        public int selectIndex;
        public List<RegionBean> beans;

        public ChangeEvent(long eventId, int selectIndex, List<RegionBean> beans) {
            super(eventId);
            this.selectIndex = selectIndex;
            this.beans = beans;
        }
    }
}
