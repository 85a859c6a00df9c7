/*
 * Binds name, tick and picture for each face, and in show mode 1 keeps at most one selected face.
 * The selection is held as an object reference, compared by identity and dropped whenever a new
 * list is set. In any other mode taps are ignored and the tick stays hidden. Taps on the item
 * layout reach the screen as child clicks.
 */
package com.taltalia.eye.face.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.taltalia.eye.R;
import com.taltalia.qvnet.device.entity.QvFaceInfo;

import java.util.List;

/**
 * The faces of a face database: picture and name. In show mode 1 a tap (changeSelectItemPos)
 * selects one face, a second tap on it clears the selection.
 */
public class FaceInfoAdapter extends FacePictureAdapter<QvFaceInfo> {
    /**
     * Starts at 0, so selection is off until setShowMode(1) is called.
     */
    private int mShowMode;
    private QvFaceInfo mSelectFaceInfo;

    public FaceInfoAdapter(Context context, int layoutResId, List<QvFaceInfo> data) {
        super(context, layoutResId, data);
    }

    public void setShowMode(int showMode) {
        mShowMode = showMode;
        notifyDataSetChanged();
    }

    /**
     * Example in mode 1: a tap on row 2 selects it, a second tap on row 2 clears it, and a tap on
     * row 3 moves the selection there.
     */
    public void changeSelectItemPos(int position) {
        if (mShowMode != 1) {
            return;
        }
        QvFaceInfo faceInfo = getItem(position);
        // Compared with ==, so an equal but distinct object counts as a different face.
        mSelectFaceInfo = faceInfo == mSelectFaceInfo ? null : faceInfo;
        notifyDataSetChanged();
    }

    public QvFaceInfo getSelectQvFaceInfo() {
        return mSelectFaceInfo;
    }

    @Override
    public void setNewData(List<QvFaceInfo> data) {
        // Cleared before the new list arrives, because the old reference can never match any new
        // item.
        mSelectFaceInfo = null;
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QvFaceInfo item) {
        helper.setText(R.id.face_tv_name, item.getName())
                .setGone(R.id.face_iv_select, mShowMode == 1 && item == mSelectFaceInfo)
                .addOnClickListener(R.id.face_ll_item);
        loadPicture(helper.getView(R.id.face_iv_picture), item.getPicId());
    }
}
