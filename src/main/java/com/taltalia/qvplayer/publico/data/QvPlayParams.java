package com.taltalia.qvplayer.publico.data;

/**
 * Play view types of QvPlayerCore.setPlayView.
 */
public class QvPlayParams {
    public static final int PLAYTYPEOFCOMMON = 0;
}
