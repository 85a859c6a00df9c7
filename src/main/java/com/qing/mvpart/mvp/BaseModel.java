package com.qing.mvpart.mvp;

/**
 * Base of every screen model.
 */
public class BaseModel implements IModel {
}
