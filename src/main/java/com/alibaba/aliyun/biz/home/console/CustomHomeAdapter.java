/*
 * Renders the activity's card list, one row per HomeResult, with a title, an in-use switch, a drag
 * handle and a new tag; tapping a row opens a preview dialog. Each bound switch is remembered in
 * switchButtons so a toggle can re-evaluate all of them: a checked switch is disabled whenever
 * only one card is in use, so the last card can't be turned off. Touching the handle asks the
 * OnStartDragListener to start a drag, and onItemMove reorders the shared list in place.
 */
package com.alibaba.aliyun.biz.home.console;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.aliyun.R;
import com.alibaba.aliyun.component.datasource.oneconsoleAPI.products.ecs.response.HomeResult;
import com.alibaba.aliyun.widget.ProductDesDialog;
import com.alibaba.aliyun.widget.SwitchButton;
import com.alibaba.aliyun.widget.recyclerview.ItemTouchHelperAdapter;
import com.alibaba.aliyun.widget.recyclerview.OnStartDragListener;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CustomHomeAdapter extends RecyclerView.Adapter<CustomHomeAdapter.CustomHomeViewHolder> implements ItemTouchHelperAdapter {
    /**
     * The activity's own list, not a copy; onItemMove reorders it directly, so the saved order
     * follows the drag.
     */
    private final List<HomeResult> results;
    private final OnStartDragListener dragListener;
    private LayoutInflater inflater;
    /**
     * Every distinct row switch ever bound; holders are reused, so it grows only with the number
     * of holders created.
     */
    private List<SwitchButton> switchButtons = new ArrayList<>();
    private ProductDesDialog previewDialog;

    CustomHomeAdapter(OnStartDragListener dragListener, List<HomeResult> results) {
        this.dragListener = dragListener;
        this.results = results;
    }

    @NonNull
    @Override
    public CustomHomeAdapter.CustomHomeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (inflater == null) {
            inflater = LayoutInflater.from(viewGroup.getContext());
        }
        return new CustomHomeViewHolder(inflater.inflate(R.layout.item_custom_home, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CustomHomeViewHolder customHomeViewHolder, int i) {

        if (!switchButtons.contains(customHomeViewHolder.switchButton)) {
            switchButtons.add(customHomeViewHolder.switchButton);
        }

        HomeResult result = results.get(i);

        customHomeViewHolder.nameText.setText(result.getTitle());

        customHomeViewHolder.itemView.setOnClickListener(v -> {
            openPreview(customHomeViewHolder, result, v);
        });

        // The listener is cleared before setChecked so restoring a recycled row's state doesn't
        // fire toggleModule against the item the row was last bound to.
        customHomeViewHolder.switchButton.setOnCheckedChangeListener(null);
        customHomeViewHolder.switchButton.setChecked(result.isUsing());
        // A checked switch is enabled only when more than one card is in use: with one card on,
        // its switch is locked; with two on, either can be turned off.
        customHomeViewHolder.switchButton.setEnabled(!customHomeViewHolder.switchButton.isChecked() || hasMultipleUsing());
        customHomeViewHolder.switchButton.setOnCheckedChangeListener((buttonView, isChecked) -> toggleModule(result, buttonView, isChecked));

        customHomeViewHolder.dragView.setOnTouchListener((v, event) -> handleTouch(customHomeViewHolder, v, event));

        customHomeViewHolder.newTag.setVisibility(result.isNew() ? View.VISIBLE : View.GONE);
    }

    private void openPreview(@NonNull CustomHomeViewHolder customHomeViewHolder, HomeResult result, View v) {
        TrackUtils.count(CustomHomeActivity.Module, "OpenPreview");
        if (previewDialog != null) {
            previewDialog.dismiss();
        }
        // Any open preview is dismissed first so only one is shown; the row's context is cast to
        // Activity, so the list must live in an activity.
        previewDialog = new ProductDesDialog((Activity) customHomeViewHolder.itemView.getContext(), result);
        previewDialog.show();
    }

    private void toggleModule(HomeResult result, SwitchButton buttonView, boolean isChecked) {
        result.setUsing(isChecked);
        TrackUtils.count(CustomHomeActivity.Module, "ToggleModule");
        // Counted once after updating the item, then applied to every tracked switch so the lock
        // moves to whichever card is left on.
        final boolean multipleUsing = hasMultipleUsing();
        for (SwitchButton switchButton : switchButtons) {
            switchButton.setEnabled(!switchButton.isChecked() || multipleUsing);
        }
    }

    /**
     * A press on the handle starts a drag at once rather than after a long press; the release is
     * passed on as a click, and both are consumed.
     */
    private boolean handleTouch(CustomHomeViewHolder customHomeViewHolder, View v1, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN && dragListener != null) {
            TrackUtils.count(CustomHomeActivity.Module, "MoveModule");
            dragListener.onStartDrag(customHomeViewHolder);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            customHomeViewHolder.dragView.performClick();
            return true;
        }
        return false;
    }

    private boolean hasMultipleUsing() {
        int cnt = 0;
        for (HomeResult result : results) {
            if (result.isUsing()) {
                cnt += 1;
            }
        }
        return cnt > 1;
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Remove then insert: moving from 0 to 2 in A, B, C gives B, C, A.
        HomeResult item = results.remove(fromPosition);
        results.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    static class CustomHomeViewHolder extends RecyclerView.ViewHolder {

        final View dragView;
        final SwitchButton switchButton;
        final TextView nameText;
        final TextView newTag;

        CustomHomeViewHolder(@NonNull View itemView) {
            super(itemView);
            dragView = itemView.findViewById(R.id.dragView);
            switchButton = itemView.findViewById(R.id.switchBtn);
            nameText = itemView.findViewById(R.id.cardName);
            newTag = itemView.findViewById(R.id.tag_new);
        }
    }
}
