package com.taltalia.eye.playback.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.playback.contract.SelectPlaybackSearchParamContract;

/**
 * The search parameter screen needs no data source of its own.
 */
public class SelectPlaybackSearchParamModel extends BaseModel implements SelectPlaybackSearchParamContract.Model {
}
