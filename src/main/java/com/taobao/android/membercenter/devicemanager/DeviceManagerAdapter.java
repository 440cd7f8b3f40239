/*
 * Backs the device list with its own list of DeviceModel entries, filled by the constructor and
 * grown by appendDeviceList. getView inflates rows, caches their views in a ViewHolder, and binds
 * icon, name, join time, badges and a delete button for each position. Deletion runs in order: the
 * verifier from DeviceManagerComponent must succeed, then the delete RPC is sent. On code 3000,
 * deleting the current device finishes the hosting Activity with result 1003, and any other device
 * is removed from the list. The context must be an Activity for that last step, because it is cast
 * to one.
 */
package com.taobao.android.membercenter.devicemanager;

import com.taobao.android.verification.devicemanager.DeviceManagerCallback;
import com.taobao.android.verification.devicemanager.DeviceStatusCallback;
import com.taobao.android.verification.devicemanager.DeviceManagerWebViewActivity;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.android.verification.IDeviceVerification;
import com.taobao.android.membercenter.R;
import com.taobao.android.verification.VerificationCallback;
import com.taobao.android.membercenter.devicemanager.model.DeviceManagerRequestCallback;
import com.taobao.android.verification.devicemanager.model.DeviceModel;
import com.taobao.android.verification.devicemanager.model.MtopDMDeleteDeviceResponseData;

import java.util.ArrayList;
import java.util.List;

public class DeviceManagerAdapter extends BaseAdapter {

    /**
     * The constructor copies entries into this list, so later changes to the caller's list are not
     * seen. setDeviceList instead stores the given list itself, possibly null, which getCount and
     * appendDeviceList both handle.
     */
    private List<DeviceModel>           deviceLists = new ArrayList<DeviceModel>();
    private Context                     context;
    private View.OnClickListener        onDeleteClickListener;
    private LayoutInflater mInflater;

    public DeviceManagerAdapter(Context context, List<DeviceModel> deviceLists) {
		super();
		this.context = context;
        mInflater = LayoutInflater.from(context);
        // A null or empty argument leaves the adapter with zero rows.
        if (deviceLists != null && deviceLists.size() > 0) {
            this.deviceLists.addAll(deviceLists);
        }
    }

    public void setOnDeleteClickListener(View.OnClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Replaces the list by reference and redraws. Passing null makes getCount return 0.
     */
    public void setDeviceList(List<DeviceModel> deviceLists) {
        this.deviceLists = deviceLists;
        notifyDataSetChanged();
    }

    public void appendDeviceList(List<DeviceModel> deviceLists) {
        // Recreates the list if setDeviceList left it null, so appending still works.
        if (this.deviceLists == null) {
            this.deviceLists = new ArrayList<DeviceModel>();
        }
        if (deviceLists != null) {
            this.deviceLists.addAll(deviceLists);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return deviceLists == null ? 0 : deviceLists.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads rows straight from deviceLists, and this method returns null for every
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // position is below getCount, so the list is non-null and the index is in range whenever
        // the list view asks for a row.
        final DeviceModel device = deviceLists.get(position);

        // New rows are inflated once and their child views cached in the tag. Recycled rows fetch
        // the holder instead of calling findViewById again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.com_ali_user_item_device_manager, null);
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
        // 复用的条目也要绑定到当前位置的设备
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDevice(device);
            }
        });

        // os 1 shows the Android icon, 2 the iOS icon, and any other value the unknown-device
        // icon.
        if (device.os == 1) {
            holder.deviceType.setImageResource(R.drawable.com_ali_user_device_manager_android);
        } else if (device.os == 2) {
            holder.deviceType.setImageResource(R.drawable.com_ali_user_device_manager_ios);
        } else {
            holder.deviceType.setImageResource(R.drawable.com_ali_user_device_manager_unknow);
        }
        // An empty or null device name falls back to the localized unknown-device string.
        holder.deviceName.setText(TextUtils.isEmpty(device.deviceName) ? context.getString(R.string.com_ali_user_device_manager_unknow) : device.deviceName);
        // gmtCreate is passed as a format argument to the join-time string resource.
        holder.deviceRegTime.setText(context.getString(R.string.com_ali_user_device_manager_join_time, device.gmtCreate));
        // INVISIBLE keeps the badge's space in the row layout, while the current-device label
        // below uses GONE and gives its space up.
        if (device.masterDevice) {
            holder.deviceStatus.setVisibility(View.VISIBLE);
        } else {
            holder.deviceStatus.setVisibility(View.INVISIBLE);
        }
        if (device.current) {
            holder.currentDevice.setVisibility(View.VISIBLE);
        } else {
            holder.currentDevice.setVisibility(View.GONE);
        }

        return convertView;
    }

    private void deleteDevice(final DeviceModel deviceModel) {
        // If no verifier is available, a delete tap does nothing.
        IDeviceVerification deviceVerification = DeviceManagerComponent.getInstance().getDeviceVerification();
        if (deviceVerification != null) {
            // The text is handed to the verifier as a description of the action. The delete
            // request is sent only from its success callback.
            deviceVerification.verify("删除可信设备", new VerificationCallback() {

                @Override
                public void onSuccess() {
                    // The server-side item id identifies the device to delete.
                    DeviceManagerComponent.getInstance().deleteDevice(deviceModel.itemId, new DeviceManagerRequestCallback() {

                        @Override
                        public void onSuccess(RpcResponse response) {
                            MtopDMDeleteDeviceResponseData deleteDeviceResponseData = (MtopDMDeleteDeviceResponseData) response;
                            if (deleteDeviceResponseData != null && deleteDeviceResponseData.code == 3000) {
                                // Deleting the device in use ends the screen with result 1003
                                // instead of updating the list.
                                if (deviceModel.current) {
                                	((Activity)context).setResult(1003);
                                	((Activity)context).finish();
                                } else {
                                    // Removes by equals on the captured model, then redraws. The
                                    // row count falls by one, which also shifts the next loadMore
                                    // offset.
                                    deviceLists.remove(deviceModel);
                                    DeviceManagerAdapter.this.notifyDataSetChanged();
                                }
                            }
                        }

                        // A failed delete leaves the list unchanged and shows no message.
                        @Override
                        public void onFail(RpcResponse response, int code) {
                        }
                    });
                }

                @Override
                public void onFail(int errorCode, String msg) {
                }
            });
        }
    }

    /**
     * Caches one row's child views. It is stored as the row view's tag and reused when the row is
     * recycled.
     */
    public final class ViewHolder {
        public ImageView    deviceType;
        public TextView     deviceName;
        public TextView     deviceRegTime;
        public TextView     deviceStatus;
        public TextView     currentDevice;
        public ImageButton  delete;
    }
}
