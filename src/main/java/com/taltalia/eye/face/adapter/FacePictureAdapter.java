/*
 * Caches fetched face pictures per adapter in a SparseArray keyed by picture id. The first bind of
 * an id draws what is cached, marks the id as asked and requests the bytes through the context, if
 * that context implements FacePictureLoader. When the bytes arrive they are stored, and drawn only
 * if the view's tag still holds the same id, since recycled views may have moved on.
 */
package com.taltalia.eye.face.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taltalia.eye.face.listener.FacePictureLoader;
import com.taltalia.eye.publico.listener.impl.LoadListenerImpl;
import com.taltalia.eye.publico.util.ImageLoaderUtils;

import java.util.List;

/**
 * Base of the face lists: each item's picture is asked of the device once, through the screen
 * (a FacePictureLoader), and kept by picture id.
 */
abstract class FacePictureAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Marks "request sent, no bytes yet"; being non-null, it stops later binds from asking again,
     * and loadImg is given this empty array while the request is pending.
     */
    private static final byte[] ASKED = new byte[0];

    private final FacePictureLoader mLoader;
    /**
     * Lives as long as the adapter; nothing in this class removes an entry.
     */
    private final SparseArray<byte[]> mPictures = new SparseArray<>();

    FacePictureAdapter(Context context, int layoutResId, List<T> data) {
        super(layoutResId, data);
        mContext = context;
        // If the context is not a loader, pictures are never fetched and only cached data would be
        // drawn.
        mLoader = context instanceof FacePictureLoader ? (FacePictureLoader) context : null;
    }

    protected void loadPicture(final ImageView imageView, final int picId) {
        // The tag records which picture this view should show, for the check made when the reply
        // arrives.
        imageView.setTag(picId);
        byte[] data = mPictures.get(picId);
        ImageLoaderUtils.loadImg(mContext, imageView, data);
        // Stops when bytes or the pending marker are already cached, or when there is no loader to
        // ask.
        if (data != null || mLoader == null) {
            return;
        }
        // Set before the request so binds during the wait do not ask twice; only onSuccess is
        // handled, so after a failed reply the marker stays and this id is not asked again.
        mPictures.put(picId, ASKED);
        mLoader.queryFacePicture(picId, new LoadListenerImpl<byte[], Integer>() {
            @Override
            public void onSuccess(byte[] obj) {
                mPictures.put(picId, obj);
                // The view may show another item by now.
                if (Integer.valueOf(picId).equals(imageView.getTag())) {
                    ImageLoaderUtils.loadImg(mContext, imageView, obj);
                }
            }
        });
    }
}
