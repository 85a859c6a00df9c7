/*
 * Implemented by screen views so that FacePictureAdapter, which checks its context for this
 * interface, can fetch pictures by id without knowing the device.
 */
package com.taltalia.eye.face.listener;

import com.taltalia.eye.publico.listener.LoadListener;

/**
 * A screen that fetches face pictures (by picture id) from its device for its list's adapter.
 */
public interface FacePictureLoader {
    void queryFacePicture(int picId, LoadListener<byte[], Integer> loadListener);
}
