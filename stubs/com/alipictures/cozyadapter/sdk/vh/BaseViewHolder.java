// Stand-in for the list-adapter library's view holder (com.alipictures.cozyadapter), which no registry serves.
// Only the type is named (the calendar plugin's row holders extend it): a plain RecyclerView holder.
package com.alipictures.cozyadapter.sdk.vh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
