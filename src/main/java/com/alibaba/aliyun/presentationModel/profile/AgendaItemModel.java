/*
 * Presents one agenda row. updateData stores the entity and its list position, and for load-more
 * rows it shows load_more and hides loading. The getters derive display values from the stored
 * entity. onCancelFollow and showIndoorMap pass the entity back to the owning AgendaListModel.
 * Every getter reads mEntity, so updateData must run before any of them is called.
 */
package com.alibaba.aliyun.presentationModel.profile;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.launcher.AppContext;

import org.robobinding.itempresentationmodel.ItemContext;
import org.robobinding.itempresentationmodel.ItemPresentationModel;

public class AgendaItemModel implements ItemPresentationModel<AgendaEntityEx> {

    /**
     * The owning list model that receives the cancel and map actions.
     */
    private AgendaListModel mModel;

    /**
     * The position at the last updateData; it is sent with a cancel so the list model knows which
     * row it came from.
     */
    private int mPosition;

    private AgendaEntityEx mEntity;

    public AgendaItemModel(AgendaListModel model) {
        mModel = model;
    }

    @Override
    public void updateData(AgendaEntityEx data, ItemContext itemContext) {
        mEntity = data;
        mPosition = itemContext.getPosition();
        // Only the two load-more view types touch these views; other rows leave them unchanged.
        if (data.viewType == AgendaEntityEx.VIEW_TYPE_LOAD_MORE_NOT_START || data.viewType == AgendaEntityEx.VIEW_TYPE_LOAD_MORE_END) {
            itemContext.getItemView().findViewById(R.id.load_more).setVisibility(View.VISIBLE);
            itemContext.getItemView().findViewById(R.id.loading).setVisibility(View.GONE);
        }
    }

    public String getTopic() {
        return mEntity.topic;
    }

    public String getType() {
        return mEntity.type;
    }

    public boolean isTypeVis() {
        // equalsIgnoreCase(null) is false, so a null type counts as visible; "normal" in any case
        // hides it.
        return !"NORMAL".equalsIgnoreCase(mEntity.type);
    }

    /**
     * Returns null for a null or empty type. "VIP" gets bg_v5_fill_btn, and every other value gets
     * bg_rectangle_c1_full_round. The match is case-sensitive, so "vip" goes to the default
     * branch.
     */
    public Drawable getTypeBackground() {
        Drawable typeBg = null;
        if (!TextUtils.isEmpty(mEntity.type)) {
            switch (mEntity.type) {
                case "VIP":
                    typeBg = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.bg_v5_fill_btn);
                    break;
                case "TI":
                    typeBg = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.bg_rectangle_c1_full_round);
                    break;
                // default is placed directly above "NORMAL", so unknown types fall through into
                // that branch.
                default:
                case "NORMAL":
                    typeBg = ContextCompat.getDrawable(AppContext.getInstance(), R.drawable.bg_rectangle_c1_full_round);
                    break;
            }
        }
        return typeBg;
    }

    public String getPeriod() {
        return mEntity.period;
    }

    public String getLecturer() {
        return mEntity.lecturer;
    }

    public String getPlace() {
        return mEntity.place;
    }

    public boolean isPlaceVis() {
        return !TextUtils.isEmpty(mEntity.place);
    }

    public boolean isDividerVis() {
        return mEntity.hasDivider;
    }

    public void onCancelFollow() {
        // Does nothing when the entity has no id, so the list model is never asked to cancel a row
        // without one.
        if (!TextUtils.isEmpty(mEntity.id)) {
            mModel.onCancelFollow(mEntity, mPosition);
        }
    }

    public void showIndoorMap() {
        mModel.showIndoorMap(mEntity);
    }

    public boolean isMapValid() {
        // Both the map URL and the source id are needed; if either is null or empty the map is
        // treated as unavailable.
        return !TextUtils.isEmpty(mEntity.amapUrl) && !TextUtils.isEmpty(mEntity.sourceId);
    }

    public boolean isNotStart() {
        // Stays true until the entity's hasEnd flag is set.
        return !mEntity.hasEnd;
    }

}
