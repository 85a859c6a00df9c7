/*
 * Binds each capture row with its channel label, time and similarity, then its picture through the
 * base class's cached loader. Channel names come from DeviceManager's channels for the uid given
 * at construction.
 */
package com.taltalia.eye.face.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.taltalia.eye.R;
import com.taltalia.eye.publico.entity.Channel;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.qvweb.device.entity.QvFaceCaptureInfo;

import java.util.List;

/**
 * The captures found by a sample search: picture, channel, time and similarity.
 */
public class FaceCaptureAdapter extends FacePictureAdapter<QvFaceCaptureInfo> {
    /**
     * Uid of the device whose cached channels give names to the captures' channel numbers.
     */
    private final String mUid;

    public FaceCaptureAdapter(Context context, int layoutResId, List<QvFaceCaptureInfo> data, String uId) {
        super(context, layoutResId, data);
        mUid = uId;
    }

    @Override
    protected void convert(BaseViewHolder helper, QvFaceCaptureInfo item) {
        Channel channel = DeviceManager.getChannel(mUid, item.getChannel());
        // When no cached channel matches, the label is a formatted resource string holding the raw
        // channel number; the similarity is likewise formatted by a resource string.
        helper.setText(R.id.face_tv_channel, channel != null ? channel.getChanName()
                : mContext.getString(R.string.face_channel_no, item.getChannel()))
                .setText(R.id.face_tv_time, item.getTime())
                .setText(R.id.face_tv_similarity, mContext.getString(R.string.face_similarity_value, item.getSimilarity()));
        // The picture id keys the shared picture cache, so a row bound again reuses bytes already
        // fetched.
        loadPicture(helper.getView(R.id.face_iv_picture), item.getPicId());
    }
}
