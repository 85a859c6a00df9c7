/*
 * Serializable tri-state record of whether a channel supports smart light.
 */
package com.taltalia.eye.publico.entity;

import java.io.Serializable;

/**
 * Abilities learned for one channel while it plays. Smart light: -1 not known yet, 0 not
 * supported, 1 supported.
 */
public class ChanAbility implements Serializable {
    private int smartLight = -1;

    public int getSmartLight() {
        return smartLight;
    }

    public void setSmartLight(int smartLight) {
        this.smartLight = smartLight;
    }

    public boolean isSupportSmartLight() {
        // Both -1 and 0 give false, so a caller that must tell unknown from unsupported reads
        // getSmartLight.
        return smartLight == 1;
    }

    /** Forgets what was learned, so it is asked again. */
    public void reset() {
        smartLight = -1;
    }
}
