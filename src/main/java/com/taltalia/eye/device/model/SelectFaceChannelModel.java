/*
 * Model for face-channel selection; it declares no members of its own beyond BaseModel.
 */
package com.taltalia.eye.device.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.contract.SelectFaceChannelContract;

public class SelectFaceChannelModel extends BaseModel implements SelectFaceChannelContract.Model{
}
