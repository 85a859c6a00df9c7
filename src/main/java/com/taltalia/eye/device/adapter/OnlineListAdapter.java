/*
 * Lists devices found by a search and marks each as already added when its uId matches one in
 * DeviceManager.getDeviceList(). That uId set is rebuilt only in setData; the constructor leaves
 * it empty, so every row shows as addable until setData is first called. A row tap hands its
 * Device to the OnClickListener, and rows already added are disabled.
 */
package com.taltalia.eye.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnlineListAdapter extends BaseAdapter {

    private List<Device> searchDevList;
    private Context context;
    public OnClickListener onClickListener;
    /**
     * Snapshot of uIds already in DeviceManager, taken at the last setData call.
     */
    private Set<String> addedDeviceUid = new HashSet<>();

    public OnlineListAdapter(List<Device> searchDevList, Context context) {
        super();
        // Held by reference, not copied.
        this.searchDevList = searchDevList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return searchDevList.size();
    }

    public void setData(List<Device> devList) {
        this.searchDevList = devList;
        // Cleared before refilling so a uId no longer in DeviceManager stops showing as added.
        addedDeviceUid.clear();
        for (Device device : DeviceManager.getDeviceList()) {
            addedDeviceUid.add(device.getuId());
        }
        notifyDataSetChanged();
    }

    @Override
    public Device getItem(int position) {
        return searchDevList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the layout parameters of the row's XML root are dropped
            // and the ListView applies its defaults.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_onlinesearchactivity_devlist, null);
            holder.tvIp = (TextView) convertView.findViewById(R.id.tv_ipaddress);
            holder.tvDevModel = (TextView) convertView.findViewById(R.id.tv_devmodel);
            holder.ivDevice = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvUid = (TextView) convertView.findViewById(R.id.tv_uid);
            holder.tvAddStatus = (TextView) convertView.findViewById(R.id.tv_add_status);
            holder.rlMain = (RelativeLayout) convertView.findViewById(R.id.rl_main);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Device device = searchDevList.get(position);
        holder.tvIp.setText(device.getIp());
        holder.tvUid.setText(device.getuId());
        // The model text is blanked on each bind so a recycled row shows nothing stale.
        holder.tvDevModel.setText("");
        // Every search result gets the same online DVR icon, whatever its channel count.
        holder.ivDevice.setImageResource(R.drawable.devicelist_icon_devicdvr_on);

        boolean isAdded = addedDeviceUid.contains(device.getuId());
        holder.tvAddStatus.setBackgroundResource(isAdded ? R.drawable.publico_selector_round_rect_grey : R.drawable.publico_selector_round_rect);
        holder.tvAddStatus.setText(isAdded ? R.string.key_added : R.string.key_add);
        // A disabled view does not run its click listener, so added devices never reach
        // onItemClick.
        holder.rlMain.setEnabled(!isAdded);
        // The lambda captures this row's Device, and replacing the listener on each bind keeps
        // recycled rows from reporting an old device.
        holder.rlMain.setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onItemClick(device);
            }
        });

        return convertView;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onItemClick(Device device);
    }

    private class ViewHolder {
        private TextView tvIp;
        private TextView tvDevModel;
        private TextView tvUid;
        private TextView tvAddStatus;
        private ImageView ivDevice;
        private RelativeLayout rlMain;
    }
}
