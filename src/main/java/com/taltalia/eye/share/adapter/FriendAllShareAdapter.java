/*
 * Binds a list of ShareInfo entries into RecyclerView rows, each showing a device name, an
 * optional memo and a share-status label. The isManager flag fixed at construction decides whose
 * status the label reads: the user's status through ShareHelper.getShareStatusStr when true, the
 * device's through getSharedStatusStr otherwise. Row taps are forwarded to the listener set
 * through setOnClickListener. That listener may be set after the adapter is created because it is
 * read at click time.
 */
package com.taltalia.eye.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.entity.User;
import com.taltalia.eye.publico.widget.MarqueeTextView;
import com.taltalia.eye.share.entity.ShareInfo;
import com.taltalia.eye.share.helper.ShareHelper;

import java.util.List;

public class FriendAllShareAdapter extends RecyclerView.Adapter<FriendAllShareAdapter.ViewHolder> {
    /**
     * The list is held by reference, so changes to the caller's list appear only after the caller
     * notifies the adapter.
     */
    private List<ShareInfo> list;
    private boolean isManager;
    private Context context;

    public FriendAllShareAdapter(Context context,List<ShareInfo> list, boolean isManager) {
        this.context =context;
        this.list = list;
        this.isManager = isManager;
    }

    public void setOnClickListener(OnClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    private OnClickListener mClickListener;

    public interface OnClickListener {
        void onItemClick(ShareInfo shareInfo);
    }

    public void setOnLongClickListener(OnLongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    private OnLongClickListener mLongClickListener;

    public interface OnLongClickListener {
        void onItemLongClick(ShareInfo shareInfo);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_device_share, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShareInfo shareInfo = list.get(position);
        User user = shareInfo.getUser();
        Device device = shareInfo.getDevice();
        // The tv_account view shows the device name, not an account.
        holder.tvAccount.setText(shareInfo.getDevice().getDevName());
        // A null memo is replaced with an empty string so a recycled row does not keep the
        // previous item's text.
        holder.tvRemark.setText(user.getMemoName() != null ? user.getMemoName() : "");
        // 管理者显示分享状态，被分享者显示接受状态
        holder.btShareStatus.setText(isManager ? ShareHelper.getShareStatusStr(user.getShareStatus()) : ShareHelper.getSharedStatusStr(device.getShareStatus()));
        // Focus is requested in a posted runnable, so it runs after the current binding pass
        // rather than while the row is being laid out.
        holder.btShareStatus.post(() -> holder.btShareStatus.requestFocus());
        // The colour always follows the user's share status, green for 1 and white otherwise, in
        // both manager and shared-user modes.
        holder.btShareStatus.setTextColor(context.getResources().getColor(
                user.getShareStatus() == 1 ? R.color.green_select : R.color.white));
        holder.clBackground.setOnClickListener(view -> {
                if (mClickListener != null) {
                    mClickListener.onItemClick(shareInfo);
                }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvAccount, tvRemark,tvDeviceName;
        MarqueeTextView btShareStatus;
        ConstraintLayout clBackground;

        ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            clBackground = itemLayoutView.findViewById(R.id.cl_background);
            ivAvatar = itemLayoutView.findViewById(R.id.iv_avatar);
            tvAccount = itemLayoutView.findViewById(R.id.tv_account);
            tvRemark = itemLayoutView.findViewById(R.id.tv_remark);
            btShareStatus = itemLayoutView.findViewById(R.id.bt_share_status);
            tvDeviceName = itemLayoutView.findViewById(R.id.tv_device_name);
        }
    }
}
