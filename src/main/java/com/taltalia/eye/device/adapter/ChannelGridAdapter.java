/*
 * Feeds the cells of a GridView with the children of one Group. Each cell shows the channel's
 * thumbnail, a type and status icon and its name, plus a check box outside single-choice mode. The
 * collect list and choice mode are read from the owning DeviceExpandListAdapter on every getView,
 * so changes made there appear the next time the grid redraws. Thumbnails are read from a file
 * whose path QvPlayerCoreApi builds from the device uid and channel number. When that file is
 * missing, an online or offline drawable is shown instead.
 */
package com.taltalia.eye.device.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.entity.Child;
import com.taltalia.eye.publico.entity.Group;
import com.taltalia.eye.publico.enumerate.ChoiceMode;
import com.taltalia.eye.sdk.qv.api.QvPlayerCoreApi;

import java.io.File;

public class ChannelGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Cell count and cell items are read live from this group, so cells follow its current
     * children.
     */
    private Group                mGroup;
    /**
     * Supplies the collect list and choice mode that decide each cell's icon and check box.
     */
    private DeviceExpandListAdapter mDeviceExpandListAdapter;

    /**
     * The third argument is the owning list adapter.
     */
    public ChannelGridAdapter(Context context, Group group, DeviceExpandListAdapter ownerAdapter) {
        this.mContext = context;
        this.mGroup = group;
        this.mDeviceExpandListAdapter = ownerAdapter;
    }

    @Override
    public int getCount() {
        return mGroup.getChildCount();
    }

    @Override
    public Child getItem(int position) {
        return mGroup.getChildItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 1. Create/Reuse a holder instance
        ViewHolder holder;
        View item;
        // The standard holder pattern: a new cell is inflated and its subviews looked up once,
        // then kept in the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            // 2. Inflate xml resource
            item = LayoutInflater.from(mContext).inflate(R.layout.device_grid_item_channel, null);
            holder.ivThumbnail = (ImageView) item.findViewById(R.id.device_iv_channel_thumbnail);
            holder.cbChannel = (CheckBox) item.findViewById(R.id.device_cb_channel);
            holder.ivChannelTypeState = (ImageView) item.findViewById(R.id.device_iv_type_status);
            holder.tvChannelName = (TextView) item.findViewById(R.id.device_tv_channel_name);
            // 3. Save the holder instance
            item.setTag(holder);
        } else {
            // 4. Reuse the saved holder instance
            holder = (ViewHolder) convertView.getTag();
            item = convertView;
        }
        Channel channel = getItem(position).getChannel();

        // 5. Update holder data
        if (channel.isShowOnline()) {
            // The collected variant of the icon is used only when the owner's collect list is
            // non-empty and contains this Child. The check on hasCollectChild comes first, so a
            // null list is never queried.
            if (mDeviceExpandListAdapter.hasCollectChild() && mDeviceExpandListAdapter.getCollectChildList().contains(getItem(position))) {
                holder.ivChannelTypeState.setImageResource(R.drawable.devicelist_icon_channelcollectonline);
            } else {
                holder.ivChannelTypeState.setImageResource(R.drawable.devicelist_icon_channelonline);
            }
            showThumbnail(mContext, channel, holder.ivThumbnail, true);
        } else {
            if (mDeviceExpandListAdapter.hasCollectChild() && mDeviceExpandListAdapter.getCollectChildList().contains(getItem(position))) {
                holder.ivChannelTypeState.setImageResource(R.drawable.device_btn_collect_channel_list);
            } else {
                holder.ivChannelTypeState.setImageResource(R.drawable.devicelist_icon_channel);
            }
            showThumbnail(mContext, channel, holder.ivThumbnail, false);
        }
        holder.tvChannelName.setText(channel.getChanName());
        // In SINGLE mode the box is hidden; otherwise it mirrors the Child's checked flag, which
        // the owner's click handling toggles.
        if (mDeviceExpandListAdapter.getChoiceMode() == ChoiceMode.SINGLE) {
            holder.cbChannel.setVisibility(View.GONE);
        } else {
            holder.cbChannel.setVisibility(View.VISIBLE);
            holder.cbChannel.setChecked(getItem(position).isChecked());
        }
        return item;
    }

    private void showThumbnail(Context context, Channel channel, ImageView ivThumbnail, boolean isOnline) {
        //显示缩略图
        String strThumbnailDir = QvPlayerCoreApi.getThumbnailPath(context, channel.getuId());
        String thumbnailName = QvPlayerCoreApi.getThumbnailFileName(String.valueOf(channel.getChannelNo()));
        // The directory and file name are joined with no separator added, so the file is found
        // only if the directory string already ends in one.
        File file = new File(strThumbnailDir + thumbnailName);
        if (file.exists()) {
            // The file is decoded at a sample size of 2. For example, a 640x480 file decodes to
            // 320x240, which extractThumbnail then centre-crops and scales to 100x100.
            Bitmap bm = BitmapFactory.decodeFile(strThumbnailDir + thumbnailName, getBitmapOption(2));
            bm = ThumbnailUtils.extractThumbnail(bm, 100, 100);// 处理bitmap
            ivThumbnail.setImageBitmap(bm);
        } else {
            ivThumbnail.setImageResource(isOnline?R.drawable.dev_adapter_online:R.drawable.dev_adapter_offline);
        }
    }

    // 设置图片属性
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // inSampleSize divides each decoded dimension by the given factor, and inPurgeable asks
        // the decoder for purgeable pixel memory.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

    static class ViewHolder {
        ImageView ivThumbnail;
        TextView tvChannelName;
        CheckBox cbChannel;
        ImageView ivChannelTypeState;
    }
}
