/*
 * Feeds one filter group's options to a DomainMoreFilterView, with an expand/collapse toggle when
 * the group holds more than COLLAPSED_COUNT options. The constructor takes the option list and
 * FilterItem from a FilterItemEntity and works out whether the group can collapse. getCount and
 * getItemType then agree on where the toggle slot sits; getView inflates one of three layouts by
 * type, and onBindData fills it and wires its clicks. Plain options report item clicks to
 * OnItemCallback, custom options (entity type 1 or -1) report item or edit clicks, and the toggle
 * flips expanded and asks the view to rebuild through notifyChanged.
 */
package com.alibaba.aliyun.biz.products.dtrade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.biz.products.dtrade.DomainMoreFilterActivity;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainFilterEntity;
import com.alibaba.aliyun.component.datasource.entity.products.dtrade.DomainSearchBasicEntity;
import com.alibaba.aliyun.widget.DomainMoreFilterView;

import java.util.List;

public class DomainMoreFilterAdapter extends DomainMoreFilterView.Adapter {
    public static final String TAG = "DomainMoreFilterAdapter";

    /**
     * Slots shown while collapsed. The last slot is the toggle, so 11 options are visible in that
     * state.
     */
    public static final int COLLAPSED_COUNT = 12;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_EXPAND = 2;
    public static final int TYPE_CUSTOM = 3;

    public boolean collapsible = false;
    public boolean expanded = false;

    public List<DomainSearchBasicEntity> entities;
    public DomainFilterEntity.FilterItem filterItem;
    public LayoutInflater inflater;
    public OnItemCallback callback;
    public DomainMoreFilterActivity.FilterItemEntity filterItemEntity;

    public DomainMoreFilterAdapter(Context context, DomainMoreFilterActivity.FilterItemEntity itemEntity, OnItemCallback callback) {
        super(context);
        filterItemEntity = itemEntity;
        entities = itemEntity.basicEntities;
        filterItem = itemEntity.filterItem;
        this.callback = callback;
        updateExpandState();
    }

    /**
     * Recomputes the flags from the list size. For example, 15 entities make the group collapsible
     * and collapsed; 12 or fewer make it not collapsible and leave expanded as it was. A null list
     * leaves both flags untouched. A long list always resets to collapsed, so calling this after
     * the data changes folds the group again.
     */
    public void updateExpandState() {
        if (null == entities) {

            return;
        }

        if (entities.size() > COLLAPSED_COUNT) {
            collapsible = true;
            expanded = false;
        } else {
            collapsible = false;
        }
    }

    public final void dispatchItemClick(DomainSearchBasicEntity entity, int position, View view) {
        if (callback != null) {
            callback.onItemClick(filterItemEntity, entity, this, position);
        }
    }

    public final void dispatchEntityClick(DomainSearchBasicEntity entity, int position, View view) {
        if (callback != null) {
            // Type -1 entries act as edit entries: their whole row goes to onEditClick with the
            // group's FilterItem. Other custom entries go to onItemClick.
            if (entity.type == -1) {
                callback.onEditClick(filterItem, entity, this, position);
            } else {
                callback.onItemClick(filterItemEntity, entity, this, position);
            }
        }
    }

    public final void dispatchEditClick(DomainSearchBasicEntity entity, int position, View view) {
        if (callback != null) {
            callback.onEditClick(filterItem, entity, this, position);
        }
    }


    @Override
    public int getCount() {
        // Worked counts for 15 entities: collapsed gives 12 (11 options plus the toggle), and
        // expanded gives 16 (15 options plus the toggle at index 15). A group that cannot collapse
        // shows exactly its entities and no toggle.
        if (entities == null) {
            return 0;
        }
        if (collapsible) {
            return expanded ? entities.size() + 1 : COLLAPSED_COUNT;
        } else {
            return entities.size();
        }
    }

    public DomainMoreFilterActivity.FilterItemEntity getData() {
        return filterItemEntity;
    }

    /**
     * getView and onBindData both call this, so the layout chosen and the binding done for a
     * position always agree. Entity types 1 and -1 take the custom layout, except in the
     * collapsed toggle slot.
     */
    @Override
    public int getItemType(int position) {
        // The bounds check keeps out the expanded toggle slot at index entities.size(), which has
        // no entity. The second clause makes the collapsed toggle slot (index 11) a toggle even
        // when entity 11 is custom.
        if (position < entities.size() && !(collapsible && !expanded && position == COLLAPSED_COUNT - 1)) {
            int type = entities.get(position).type;
            if (type == 1 || type == -1) {
                return TYPE_CUSTOM;
            }
        }
        if (!collapsible) {
            return TYPE_ITEM;
        }
        // In an expanded group of 15 entities, position 15 is TYPE_EXPAND. In a collapsed group,
        // position 11 is TYPE_EXPAND; every other position is a plain item.
        return expanded ? (position == entities.size() ? TYPE_EXPAND : TYPE_ITEM) :
                (position == COLLAPSED_COUNT - 1 ? TYPE_EXPAND : TYPE_ITEM);
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        if (inflater == null) {
            // The inflater is created lazily from the base adapter's context, because the
            // constructor never sets it.
            inflater = LayoutInflater.from(context);
        }

        int type = getItemType(position);
        if (type == TYPE_ITEM) {
            return inflater.inflate(R.layout.item_domain_more_filter, parent, false);
        } else if (type == TYPE_CUSTOM) {
            return inflater.inflate(R.layout.item_domain_more_custom, parent, false);
        } else {
            return inflater.inflate(R.layout.item_domain_expand_more, parent, false);
        }
    }

    @Override
    public void onBindData(View view, int position) {
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }

        int type = getItemType(position);
        if (type == TYPE_ITEM) {
            // The item_domain_more_filter root is itself the TextView, so the row view is cast
            // directly.
            DomainSearchBasicEntity entity = entities.get(position);

            TextView textView = (TextView) view;
            textView.setText(entity.title);
            textView.setSelected(entity.selected);
            view.setOnClickListener(v -> dispatchItemClick(entity, position, v));
        } else if (type == TYPE_CUSTOM) {
            DomainSearchBasicEntity entity = entities.get(position);

            TextView textView = view.findViewById(R.id.label);
            ImageView editButton = view.findViewById(R.id.edit);
            // The edit icon is hidden for type -1 entries, whose row click already leads to
            // editing, and is shown for type 1 entries.
            editButton.setVisibility(entity.type == -1 ? View.GONE : View.VISIBLE);
            textView.setText(entity.title);
            view.setSelected(entity.selected);
            view.setOnClickListener(v -> dispatchEntityClick(entity, position, v));
            editButton.setOnClickListener(v -> dispatchEditClick(entity, position, v));
        } else {
            TextView textView = view.findViewById(R.id.label);
            ImageView arrow = view.findViewById(R.id.arrow);

            // The label and arrow are set from expanded here and again in toggleExpand, so they
            // stay consistent on a rebind.
            textView.setText(expanded ? "收起" : "展开");
            arrow.setImageResource(expanded ? R.drawable.arrow_up_181818 : R.drawable.arrow_down_181818);
            view.setOnClickListener(v -> toggleExpand(textView, arrow, v));
        }
    }

    /**
     * Updates the toggle's own label and arrow right away, then notifyChanged lets the view pick
     * up the new count and item types.
     */
    public final void toggleExpand(TextView textView, ImageView arrow, View view) {
        expanded = !expanded;
        textView.setText(expanded ? "收起" : "展开");
        arrow.setImageResource(expanded ? R.drawable.arrow_up_181818 : R.drawable.arrow_down_181818);
        notifyChanged();
    }

    public interface OnItemCallback {
        void onItemClick(DomainMoreFilterActivity.FilterItemEntity itemName, DomainSearchBasicEntity entry, DomainMoreFilterAdapter adapter, int position);

        void onEditClick(DomainFilterEntity.FilterItem content, DomainSearchBasicEntity entry, DomainMoreFilterAdapter adapter, int position);
    }

}
