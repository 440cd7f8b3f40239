/*
 * Feeds a list view with delivery-address rows and highlights the selected one. getView inflates a
 * row or reuses a recycled one, caches a DeliverAddrHolder in the view tag, and hands it to
 * bindView, which fills the text and wires click and long-click to the listener. Selection state
 * lives in mCurrentAddress and mLastHolder, which click handling and binding both read and write.
 * A click restores the old row's colours, reports the pick, then paints the new row. Binding
 * paints the row whose id matches mHomeDeliverID. setData replaces the whole list and triggers a
 * rebind.
 */
package com.alibaba.triver.ebiz.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.triver.ebiz.model.DeliverAddrInfo;
import com.alibaba.triver.gethome.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 送到哪儿
 */
public class DeliverAddrAdapter extends BaseAdapter {

    /**
     * Read only by ChangeHolderStyle, to look up colour resources.
     */
    Activity activity;
    /**
     * Adapter-owned list: setData copies entries into it instead of keeping the caller's list.
     */
    private List<DeliverAddrInfo> mList = new ArrayList<>();
    private DeliverAddrAdapter.OnAddressOptionListener listener;
    /**
     * Id of the address to highlight while binding; null or empty means no row is highlighted on
     * bind.
     */
    private String mHomeDeliverID = null;
    /**
     * Together with mLastHolder, the address last painted as selected and the holder showing it,
     * used to restore that row once another is selected.
     */
    private DeliverAddrInfo mCurrentAddress;
    private DeliverAddrHolder mLastHolder;

    /**
     * Does not notify the list, so the new id only shows on the next bind, for example after
     * setData.
     */
    public void setHomeAddressId(String id) {
        mHomeDeliverID = id;
    }

    public DeliverAddrAdapter(Activity activity, DeliverAddrAdapter.OnAddressOptionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DeliverAddrInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setData reorders the list.
        return position;
    }

    /**
     * getView casts the tag to DeliverAddrHolder, so an override must return that type or a
     * subclass.
     */
    protected BaseItemHolder view2Holder(View convertView) {
        return new DeliverAddrHolder(convertView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row exists; the holder goes into the tag so reuse
        // skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.triver_gethome_item_delivery_address_list, parent, false);
            convertView.setTag(view2Holder(convertView));
        }
        bindView((DeliverAddrHolder)convertView.getTag(), position);

        return convertView;
    }

    /**
     * Recycled rows are rebound to other positions, so both listeners are set again here to
     * capture this position's addrInfo, and the highlight is recomputed.
     */
    protected void bindView(final DeliverAddrHolder holder, final int position) {
        // 设置数据显示
        final DeliverAddrInfo addrInfo = mList.get(position);

        holder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a click neither reports nor changes the selection.
                if (listener != null) {
                    // restore the previously selected holder
                    if (mLastHolder != null) {
                        // Restoring first matters when the same row is clicked twice: it is
                        // restored, then painted as selected again.
                        ChangeHolderStyle(mLastHolder, mCurrentAddress,true);
                    }

                    // 把新的holder选中
                    listener.onClick(addrInfo, position);
                    ChangeHolderStyle(holder, addrInfo, false);

                    // 更新当前holder
                    mCurrentAddress = addrInfo;
                    mLastHolder = holder;
                }
            }
        });
        holder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongClick(addrInfo);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // Plain strings here drop any coloured spans left from an earlier selected paint; the home
        // row gets its spans back below.
        holder.nameView.setText(addrInfo.getName());
        holder.phoneView.setText(addrInfo.getMobile());
        String address = addrInfo.getAddress();
        holder.locationView.setText(address);

        // Example: with mHomeDeliverID "a1", the row whose id is "a1" is painted selected and
        // becomes mLastHolder. Each address must have a non-null id while a home id is set,
        // because equals is called on it.
        if (mHomeDeliverID != null && !mHomeDeliverID.isEmpty() && addrInfo.getId().equals(mHomeDeliverID)) {
            // When the same holder is rebound, the restore is skipped, so the row is not painted
            // white and then selected again.
            if (mLastHolder != null && mLastHolder != holder) {
                ChangeHolderStyle(mLastHolder, mCurrentAddress, true);
            }
            ChangeHolderStyle(holder, addrInfo, false);
            mCurrentAddress = addrInfo;
            mLastHolder = holder;
        } else {
            // A row that is not the home row gets a white background whatever it showed before it
            // was recycled.
            holder.containerView.setBackgroundColor(Color.WHITE);
            // Forgets the holder once it shows another address, so a later click does not restore
            // colours onto the wrong row.
            if (holder == mLastHolder) {
                mLastHolder = null;
            }
        }
    }

    /**
     * Restore paints a white background, black name and mobile, and the address in a resource
     * colour; otherwise it paints the selected background with all text white. It returns without
     * change if a needed view, the id or the address is null.
     */
    private void ChangeHolderStyle(DeliverAddrHolder holder, DeliverAddrInfo addrInfo, boolean isRestore) {
        if (holder == null || holder.containerView == null || holder.nameView == null || holder.locationView == null
        || addrInfo == null || addrInfo.getId() == null || addrInfo.getAddress() == null)
            return;

        if (isRestore) {
            holder.containerView.setBackgroundColor(Color.WHITE);

            if (addrInfo.getName() != null) {
                SpannableString style = new SpannableString(addrInfo.getName());
                style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, style.length(), 0);
                holder.nameView.setText(style);
            } else {
                holder.nameView.setText("");
            }

            if (addrInfo.getMobile() != null) {
                SpannableString style = new SpannableString(addrInfo.getMobile());
                style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, style.length(), 0);
                holder.phoneView.setText(style);
            } else {
                holder.phoneView.setText("");
            }

            if (addrInfo.getAddress() != null) {
                SpannableString style = new SpannableString(addrInfo.getAddress());
                style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.triver_address_list_item_text_color2)), 0, style.length(), 0);
                holder.locationView.setText(style);
            } else {
                holder.locationView.setText("");
            }
        } else {
            holder.containerView.setBackgroundColor(activity.getResources().getColor(R.color.triver_address_list_item_select_bg));

            if (addrInfo.getName() != null) {
                SpannableString style = new SpannableString(addrInfo.getName());
                style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, style.length(), 0);
                holder.nameView.setText(style);
            } else {
                holder.nameView.setText("");
            }

            if (addrInfo.getMobile() != null) {
                SpannableString style = new SpannableString(addrInfo.getMobile());
                style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, style.length(), 0);
                holder.phoneView.setText(style);
            } else {
                holder.phoneView.setText("");
            }

            if (addrInfo.getAddress() != null) {
                SpannableString style = new SpannableString(addrInfo.getAddress());
                style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, style.length(), 0);
                holder.locationView.setText(style);
            } else {
                holder.locationView.setText("");
            }
        }
    }

    /**
     * Keeps the first four characters and appends "...": "ABCDEF" gives "ABCD...", while a name of
     * four or fewer characters comes back unchanged; a null name throws NullPointerException.
     */
    private String getShortName(String name) {
        if (name.length() > 4)
            return name.substring(0, 4) + "...";
        else
            return name;
    }

    /**
     * 设置数据
     */
    public void setData(List<DeliverAddrInfo> list) {
        mList.clear();
        // A null list leaves the adapter empty.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * containerView is the root view itself, so the whole row takes clicks and the background
     * colour.
     */
    static class DeliverAddrHolder extends  BaseItemHolder{

        public View rootView;
        public View containerView;
        public TextView nameView;
        public TextView phoneView;
        public TextView locationView;

        public DeliverAddrHolder(View rootView) {
            this.rootView = rootView;
            this.nameView = (TextView)rootView.findViewById(R.id.delivery_address_name);
            this.phoneView = (TextView)rootView.findViewById(R.id.delivery_address_phone);
            this.locationView = (TextView)rootView.findViewById(R.id.delivery_address_location);
            this.containerView = rootView;
        }
    }

    public interface OnAddressOptionListener {
        void onClick(DeliverAddrInfo addr, int pos);

        void onLongClick(DeliverAddrInfo addr);
    }
}
