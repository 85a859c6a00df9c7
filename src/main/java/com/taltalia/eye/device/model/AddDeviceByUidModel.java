/*
 * Model for the add-by-id screen; it declares no members of its own beyond BaseModel.
 */
package com.taltalia.eye.device.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.device.contract.AddDeviceByUidContract;

public class AddDeviceByUidModel extends BaseModel implements AddDeviceByUidContract.Model {

}
