/*
 * Static holder shared by every face screen for the life of the process. Both lists are final and
 * handed out by reference, so callers fill and clear them in place and all screens see the same
 * contents. The sample is a plain static field, null until set and replaced by each setter call;
 * nothing here synchronizes access.
 */
package com.taltalia.eye.face.manager;

import com.taltalia.eye.face.entity.FaceSamplePicInfo;
import com.taltalia.qvnet.device.entity.QvFaceDatabase;
import com.taltalia.qvweb.device.entity.QvFaceCaptureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Face data shared by the face screens: the face databases of the device last asked, the sample
 * chosen for a capture search and that search's results.
 */
public class FaceDatabaseManager {
    /**
     * Filled by callers through the returned reference; this class never writes it.
     */
    private static final List<QvFaceDatabase> sFaceDatabaseList = new ArrayList<>();
    private static final List<QvFaceCaptureInfo> sFaceCaptureList = new ArrayList<>();
    /**
     * Null until setSelectSamplePicInfo is first called.
     */
    private static FaceSamplePicInfo sSelectSamplePicInfo;

    private FaceDatabaseManager() {
    }

    public static List<QvFaceDatabase> getFaceDatabaseList() {
        return sFaceDatabaseList;
    }

    public static FaceSamplePicInfo getSelectSamplePicInfo() {
        return sSelectSamplePicInfo;
    }

    public static void setSelectSamplePicInfo(FaceSamplePicInfo samplePicInfo) {
        sSelectSamplePicInfo = samplePicInfo;
    }

    public static List<QvFaceCaptureInfo> getFaceCaptureList() {
        return sFaceCaptureList;
    }
}
