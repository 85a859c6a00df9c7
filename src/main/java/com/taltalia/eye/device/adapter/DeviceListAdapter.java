/*
 * Binds a private copy of a device list to list rows, picking each row's icon from channel count,
 * online flag and share flag, and showing a share button that opens the share-management screen
 * for that device's uId. Row views are recycled through a ViewHolder kept in the view's tag.
 * refreshData, remove and insert change the list and then call notifyDataSetChanged, while setData
 * only swaps the list reference and leaves the redraw to the caller.
 */
package com.taltalia.eye.device.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.share.view.DeviceShareManageActivity;
import com.taltalia.qvlib.util.ClickFilter;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    /**
     * Filled by copying in the constructor, so later changes to the caller's list do not reach the
     * adapter until refreshData.
     */
    private List<Device> mData = new ArrayList<>();
    private Context mContext;

    public DeviceListAdapter(List<Device> list, Context context) {
        mData.addAll(list);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Device getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift after insert or remove and are not stable per
        // device.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent without attaching keeps the XML root's layout parameters;
            // the ListView attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_devicemanager_devlist, parent, false);
            holder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
            holder.ivDevice = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.ivDragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
            holder.ivShare = (ImageView) convertView.findViewById(R.id.device_iv_share);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Device device = getItem(position);
        holder.tvDevName.setText(device.getDevName());
        int resID;
        // Example: channelNum 4, online, shared gives the DVR share-on icon; channelNum 1 or 0,
        // offline, not shared gives the IPC off icon.
        if (device.getChannelNum() > 1) {
            if (device.isShowOnline()) {
                resID = device.isShareDevice() ? R.drawable.devicelist_icon_devicdvr_share_on : R.drawable.devicelist_icon_devicdvr_on;
            } else {
                resID = device.isShareDevice() ? R.drawable.devicelist_icon_devicdvr_share : R.drawable.devicelist_icon_devicdvr;
            }
        } else {
            if (device.isShowOnline()) {
                resID = device.isShareDevice() ? R.drawable.devicelist_icon_device_ipc_share_on : R.drawable.devicelist_icon_device_ipc_on;
            } else {
                resID = device.isShareDevice() ? R.drawable.devicelist_icon_device_ipc_share_off : R.drawable.devicelist_icon_device_ipc_off;
            }
        }
        holder.ivDevice.setImageResource(resID);
        // The drag handle in this layout is hidden for every row.
        holder.ivDragHandle.setVisibility(View.GONE);
        // Only devices with source 0 can be shared from here
        boolean isShareFrom = device.getDevSource() != Device.DEV_SOURCE_FROM_BIND;
        // The share button is visible only when the device source equals DEV_SOURCE_FROM_BIND.
        holder.ivShare.setVisibility(isShareFrom ? View.GONE : View.VISIBLE);
        // The listener is set again on every bind because a recycled row still holds the listener
        // of the row it last showed.
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.filter(v.getId())) return;
                // mContext must be an Activity for the cast below; the result comes back to that
                // activity with request code 100, and the uId is read from the list as it stands
                // at click time.
                Intent intent = new Intent(mContext, DeviceShareManageActivity.class);
                intent.putExtra("dev_uId", getItem(position).getuId());
                ((Activity) mContext).startActivityForResult(intent, 100);
            }
        });
        return convertView;
    }

    public void setData(List<Device> list) {
        // After this call the adapter shares the caller's list, so refreshData, remove and insert
        // change that list too.
        this.mData = list;
    }
    public void refreshData(List<Device> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public List<Device> getData() {
        // mData is null only after setData(null).
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    public void remove(int position) {
        // Index-based removal; an index outside 0..size-1 throws IndexOutOfBoundsException.
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void insert(Device device, int position) {
        // position may range from 0 to size inclusive, where size appends at the end.
        mData.add(position, device);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        private TextView tvDevName;
        private ImageView ivDevice;
        private ImageView ivDragHandle;
        private ImageView ivShare;
    }
}
