/*
 * Shows a row of tappable text segments built from segTitles and highlights the one at
 * selectedIndex. The row is built once in onCreateView with a divider between titles. s only
 * restyles the existing children, so titles set after creation do not change the row. A tap writes
 * the index into selectedIndex and posts a ChangeEvent carrying it; the highlight follows the next
 * time s runs.
 */
package com.alibaba.aliyun.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class DXALYSegmentViewWidgetNode extends DXWidgetNode {

    /**
     * Keys matched in u and onSetIntAttribute; the ONCHANGE id is also the event id posted on a
     * tap.
     */
    public static final long DXALYSEGMENTVIEW_SEGTITLES = 2204245166862398653L;
    public static final long DXALYSEGMENTVIEW_ONCHANGE = 5288679823228297259L;
    public static final long DXALYSEGMENTVIEW_ALYSEGMENTVIEW = 1188821869287081058L;
    public static final long DXALYSEGMENTVIEW_SELECTEDINDEX = 4437946449641611086L;
    public JSONArray segTitles;
    public int selectedIndex;

    @Override
    public DXWidgetNode build(Object o) {
        return new DXALYSegmentViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean deep) {
        if (oldWidgetNode != null && oldWidgetNode instanceof DXALYSegmentViewWidgetNode) {
            super.onClone(oldWidgetNode, deep);
            DXALYSegmentViewWidgetNode oldSvw = (DXALYSegmentViewWidgetNode) oldWidgetNode;
            this.segTitles = oldSvw.segTitles;
            this.selectedIndex = oldSvw.selectedIndex;
        }
    }

    /**
     * If no titles were set, three default hour labels are stored into segTitles and used. Each
     * title gets an equal-weight TextView tagged with its index, and a 1×12dp View separates
     * neighbours, so children alternate title, divider, title.
     */
    @Override
    public View onCreateView(Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (segTitles == null) {
            segTitles = new JSONArray();
            segTitles.add("1小时");
            segTitles.add("6小时");
            segTitles.add("12小时");
        }
        if (segTitles != null) {
            List<String> titles = JSON.parseArray(segTitles.toJSONString(), String.class);
            for (int i = 0; i < titles.size(); i++) {
                TextView tv = new TextView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_card_color));
                tv.setTextColor(ContextCompat.getColor(context, R.color.text));
                tv.setTextSize(14);
                tv.setText(titles.get(i));
                tv.setTag(i);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the segment index back from the tag set when the view was built.
                        if (view.getTag() instanceof Integer) {

                            int selectIndex = (int) view.getTag();
                            setSelectedIndex(DXALYSegmentViewWidgetNode.this, selectIndex);
                            postEvent(new ChangeEvent(DXALYSegmentViewWidgetNode.DXALYSEGMENTVIEW_ONCHANGE, selectIndex));

                        }
                    }
                });
                ll.addView(tv);
                if (i < titles.size() - 1) {
                    View view = new View(context);
                    LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(UiKitUtils.dp2px(context, 1),
                            UiKitUtils.dp2px(context, 12));
                    _lp.gravity = Gravity.CENTER_VERTICAL;
                    view.setLayoutParams(_lp);
                    ll.addView(view);
                }
            }
        }

        return ll;
    }

    @Override
    public void r(int widthMeasureSpec, int heightMeasureSpec) {
        super.r(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Children alternate title and divider, so title i sits at child index 2i. The selected title
     * is bold on the card colour and the rest are plain on the subtle colour. A selectedIndex
     * outside the title range leaves every title unselected.
     */
    @Override
    public void s(Context context, View view) {
        super.s(context, view);
        if (view != null && view instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) view;

            // 偶数位是标题，奇数位是分隔线
            for (int i = 0; i < ll.getChildCount(); i++) {
                if (i % 2 != 0) {
                    continue;
                }

                View childView = ll.getChildAt(i);
                if (childView instanceof TextView) {
                    TextView tv = (TextView) childView;
                    if (i == selectedIndex * 2) {
                        applySegmentStyle(tv, true);
                    } else {
                        applySegmentStyle(tv, false);
                    }
                }
            }
        }
    }

    public final void applySegmentStyle(TextView tv, boolean select) {
        if (select) {
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setBackgroundColor(ContextCompat.getColor(tv.getContext(), R.color.bg_card_color));
        } else {
            tv.setTypeface(Typeface.DEFAULT);
            tv.setBackgroundColor(ContextCompat.getColor(tv.getContext(), R.color.bg_subtle));

        }
    }

    @Override
    public void n(Context context, View view, long l) {
        super.n(context, view, l);
    }

    /**
     * Stores the titles array, which is read only when the view is created.
     */
    @Override
    public void u(long l, JSONArray jsonArray) {
        if (l == DXALYSEGMENTVIEW_SEGTITLES) {
            this.segTitles = jsonArray;
        } else {
            super.u(l, jsonArray);
        }
    }

    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object o) {
            return new DXALYSegmentViewWidgetNode();
        }
    }

    @Override
    public void onSetIntAttribute(long l, int i) {
        if (l == DXALYSEGMENTVIEW_SELECTEDINDEX) {
            this.selectedIndex = i;
        } else {
            super.onSetIntAttribute(l, i);
        }
    }

    /**
     * Static setter called by the click handler; returns the index it stored.
     */
    public static int setSelectedIndex(DXALYSegmentViewWidgetNode segmentViewWidgetNode, int index) {
        segmentViewWidgetNode.selectedIndex = index;
        return index;
    }

    /**
     * 点击切换事件
     */
    public static class ChangeEvent extends DXEvent {
        /**
         * 选中index
         */
        public int selectIndex;

        /**
         * The event carries the tapped index along with the ONCHANGE event id.
         */
        public ChangeEvent(long eventId, int selectIndex) {
            super(eventId);
            this.selectIndex = selectIndex;
        }
    }
}
