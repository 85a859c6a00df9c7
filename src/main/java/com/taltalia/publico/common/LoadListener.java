/*
 * Callback for an asynchronous call whose typed value comes wrapped in QvResult.
 */
package com.taltalia.publico.common;

import com.taltalia.publico.entity.QvResult;

public interface LoadListener<T> {
    void onResult(QvResult<T> result);
}
