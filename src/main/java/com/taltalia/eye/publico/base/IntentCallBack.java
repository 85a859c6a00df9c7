/*
 * A one-method hook that receives an Intent so the implementer can change it in place.
 */
package com.taltalia.eye.publico.base;

import android.content.Intent;

/**
 * Fills an intent before the activity it names is started.
 */
public interface IntentCallBack {
    void onStart(Intent intent);
}
