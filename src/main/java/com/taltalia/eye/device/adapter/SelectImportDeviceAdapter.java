/*
 * Lists devices offered for import, greying out those that cannot be imported with a tip text
 * giving the reason, and giving importable ones a select toggle whose icon follows
 * getImportDevState. The adapter never changes an item's state: tapping the toggle only passes the
 * row position to OnClickSelectStateBtnListener, and the row shows a new state after refreshData
 * or notifyDataSetChanged. Data handling matches the device list adapter: the constructor copies
 * the list, and setData swaps the reference without notifying.
 */
package com.taltalia.eye.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.device.entity.ImportDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SelectImportDeviceAdapter extends BaseAdapter {
    /**
     * Starts as a copy of the constructor list; after setData it is the caller's list itself.
     */
    private List<ImportDeviceInfo> mData = new ArrayList<>();
    private Context mContext;
    private OnClickSelectStateBtnListener mClickSelectBtnListener;

    public SelectImportDeviceAdapter(List<ImportDeviceInfo> list, Context context) {
        mData.addAll(list);
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ImportDeviceInfo getItem(int position) {
        return mData.get(position);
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
            // No parent is given, so the XML root's layout parameters are dropped.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_item_select_imprt_device, null);
            holder.ivDevice = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvDevName = (TextView) convertView.findViewById(R.id.tv_dev_name);
            holder.tvUidOrIp = (TextView) convertView.findViewById(R.id.device_tv_dev_uid_or_ip);
            // Setting the tag before the last two lookups is harmless because the tag holds the
            // same holder object that they fill.
            convertView.setTag(holder);
            holder.ivSelectState = (ImageView) convertView.findViewById(R.id.device_iv_select_state);
            holder.tvDisableTip = (TextView) convertView.findViewById(R.id.device_tv_disable_tip);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImportDeviceInfo deviceInfo = getItem(position);

        int devImageId = 0;
        // Channel count above one picks the DVR icon, otherwise the IPC icon, and the lit variant
        // marks an importable device.
        if (deviceInfo.getChannelNum() > 1) {
            devImageId = deviceInfo.isAbleImport() ? R.drawable.devicelist_icon_devicdvr_on : R.drawable.devicelist_icon_devicdvr;
        } else {
            devImageId = deviceInfo.isAbleImport() ? R.drawable.devicelist_icon_device_ipc_on : R.drawable.devicelist_icon_device_ipc_off;
        }
        holder.ivDevice.setImageResource(devImageId);

        holder.tvDevName.setText(deviceInfo.getDevName());
        // Devices in IP connection mode show their IP; all others show their uId.
        if (deviceInfo.isIpConnMode()) {
            holder.tvUidOrIp.setText(deviceInfo.getIp());
        } else {
            holder.tvUidOrIp.setText(deviceInfo.getuId());
        }

        // Importable rows get normal text and the toggle; other rows get grey text and the tip in
        // place of the toggle.
        if (deviceInfo.isAbleImport()) {
            holder.tvUidOrIp.setTextColor(mContext.getResources().getColor(R.color.public_text));
            holder.tvDevName.setTextColor(mContext.getResources().getColor(R.color.public_text));
            holder.ivSelectState.setVisibility(View.VISIBLE);
            holder.tvDisableTip.setVisibility(View.GONE);
        } else {
            holder.tvUidOrIp.setTextColor(mContext.getResources().getColor(R.color.public_text_gray));
            holder.tvDevName.setTextColor(mContext.getResources().getColor(R.color.public_text_gray));
            holder.ivSelectState.setVisibility(View.GONE);
            holder.tvDisableTip.setVisibility(View.VISIBLE);
        }

        // Negative states cannot be imported; 0 and 1 are the unselected and selected states
        switch (deviceInfo.getImportDevState()){
            // The three disabled states set the tip text and the two selection states set the
            // toggle icon; any other value leaves both as a recycled row last had them.
            case ImportDeviceInfo.IMPORT_DEV_STATE_DISABLE_IP:
                holder.tvDisableTip.setText(R.string.general_ip);
                break;

            case ImportDeviceInfo.IMPORT_DEV_STATE_DISABLE_REPEAT:
                holder.tvDisableTip.setText(R.string.general_repeat);
                break;

            case ImportDeviceInfo.IMPORT_DEV_STATE_DISABLE_EXIST:
                holder.tvDisableTip.setText(R.string.general_exist);
                break;

            case ImportDeviceInfo.IMPORT_DEV_STATE_UNSELECT:
                holder.ivSelectState.setImageResource(R.drawable.device_btn_select_n);
                break;

            case ImportDeviceInfo.IMPORT_DEV_STATE_SELECTED:
                holder.ivSelectState.setImageResource(R.drawable.device_btn_select_pre);
                break;

            default:
                break;
        }

        // The position passed on is the one bound here, and a new listener replaces the recycled
        // row's old one.
        holder.ivSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickSelectBtnListener != null){
                    mClickSelectBtnListener.onClick(position);
                }
            }
        });
        return convertView;
    }

    public void setData(List<ImportDeviceInfo> list) {
        // Does not call notifyDataSetChanged.
        this.mData = list;
    }
    public void refreshData(List<ImportDeviceInfo> list) {
        // Copying first means that passing the adapter's own list, such as the one from getData,
        // is not emptied by clear before addAll runs.
        List<ImportDeviceInfo> copy = new ArrayList<>(list);
        mData.clear();
        mData.addAll(copy);
        notifyDataSetChanged();
    }

    public List<ImportDeviceInfo> getData() {
        // mData is null only after setData(null).
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return mData;
    }

    public void setOnClickSelectStateBtnListener(OnClickSelectStateBtnListener clickSelectBtnListener){
        // With no listener set, taps on the toggle do nothing.
        mClickSelectBtnListener = clickSelectBtnListener;
    }

    public interface OnClickSelectStateBtnListener{
        void onClick(int position);
    }

    private class ViewHolder {
        private TextView tvDevName;
        private TextView tvUidOrIp;
        private ImageView ivSelectState;
        private ImageView ivDevice;
        private TextView tvDisableTip;
    }
}
