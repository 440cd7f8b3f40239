/*
 * List adapter that draws one row per DeviceModel and starts the delete flow from each row's
 * button. A tap asks the registered IDeviceVerification to verify and passes it a
 * DeleteConfirmCallback. When verification succeeds, that callback sends the delete request, and
 * DeleteDeviceCallback then edits this adapter's devices list or closes the page. The adapter
 * keeps its own list, which the constructor fills and appendDeviceList or setDeviceList change
 * later.
 */
package com.taobao.android.verification.devicemanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.android.verification.IDeviceVerification;
import com.taobao.android.verification.R;
import com.taobao.android.verification.devicemanager.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 可信设备列表adapter
 */

public class DeviceManagerAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public View.OnClickListener deleteClickListener;
    /**
     * Starts as a fresh list, so the constructor's copy never aliases the caller's list.
     */
    public List<DeviceModel> devices = new ArrayList<DeviceModel>();

    public DeviceManagerAdapter(Context context,List<DeviceModel> devices) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null or empty argument leaves the list empty rather than null.
        if (devices != null && devices.size() > 0) {
            this.devices.addAll(devices);
        }
    }

    @Override
    public int getCount() {
        // devices can only be null after setDeviceList(null), which yields 0 rows.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // Captured by the click listener below, so each tap deletes the device shown at this
        // position when the row was last bound.
        DeviceModel model = this.devices.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent; the ViewHolder stored as the tag lets recycled rows skip
            // the findViewById lookups.
            convertView = inflater.inflate(R.layout.com_ali_user_item_device_manager, null);
            holder = new ViewHolder();
            holder.deviceType = (ImageView) convertView.findViewById(R.id.com_ali_user_item_device_manager_pic);
            holder.deviceName = (TextView) convertView.findViewById(R.id.com_ali_user_item_device_manager_device_name);
            holder.deviceRegTime = (TextView) convertView.findViewById(R.id.com_ali_user_item_device_manager_device_reg_time);
            holder.deviceStatus = (TextView) convertView.findViewById(R.id.com_ali_user_item_device_manager_device_status);
            holder.currentDevice = (TextView) convertView.findViewById(R.id.com_ali_user_item_device_manager_device_current);
            holder.delete = (ImageButton) convertView.findViewById(R.id.com_ali_user_item_device_manager_device_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 复用的条目也要绑定当前位置的设备
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete(model);
            }
        });

        // os 1 shows the Android icon, os 2 the iOS icon, and any other value the unknown icon.
        if (model.os == 1) {
            holder.deviceType.setImageResource(R.drawable.com_ali_user_device_manager_android);
        } else if (model.os == 2) {
            holder.deviceType.setImageResource(R.drawable.com_ali_user_device_manager_ios);
        } else {
            holder.deviceType.setImageResource(R.drawable.com_ali_user_device_manager_unknow);
        }
        holder.deviceName.setText(TextUtils.isEmpty(model.deviceName) ? context.getString(R.string.com_ali_user_device_manager_unknow) : model.deviceName);
        // gmtCreate is inserted into the join-time string resource as it is.
        holder.deviceRegTime.setText(context.getString(R.string.com_ali_user_device_manager_join_time, model.gmtCreate));
        if (model.masterDevice) {
            holder.deviceStatus.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the status label's space, while the current-device label below uses
            // GONE and collapses its space.
            holder.deviceStatus.setVisibility(View.INVISIBLE);
        }
        if (model.current) {
            holder.currentDevice.setVisibility(View.VISIBLE);
        } else {
          holder.currentDevice.setVisibility(View.GONE);
        }
        return convertView;

    }

    /**
     * 设置删除点击回调
     */
    public void setOnDeleteClickListener(View.OnClickListener onClickListener) {
        this.deleteClickListener = onClickListener;
    }

    public final class ViewHolder {
        public ImageView deviceType;
        public TextView deviceName;
        public TextView deviceRegTime;
        public TextView deviceStatus;
        public TextView currentDevice;

        public ImageButton delete;
    }

    public void setDeviceList(List<DeviceModel> devices) {
        // Unlike the constructor, this stores the caller's list itself rather than a copy.
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void appendDeviceList(List<DeviceModel> devices) {
        // Recreates the list if setDeviceList left it null, so appending still works.
        if (this.devices == null) {
            this.devices = new ArrayList<DeviceModel>();
        }
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    public final void confirmDelete(DeviceModel model){
        // If DeviceManager.init never registered a verification, the tap does nothing.
        IDeviceVerification deviceVerification = DeviceManagerComponent.getInstance().getDeviceVerification();

        if (deviceVerification != null) {
            // The device is deleted only after verify reports success to DeleteConfirmCallback.
            deviceVerification.verify("删除可信设备", new DeleteConfirmCallback(this,model));
        }
    }
}
