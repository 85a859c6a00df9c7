/*
 * Model for playback-channel selection; it declares no members of its own beyond BaseModel.
 */
package com.taltalia.eye.device.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.contract.SelectPlaybackChannelContract;

public class SelectPlaybackChannelModel extends BaseModel implements SelectPlaybackChannelContract.Model{
}
