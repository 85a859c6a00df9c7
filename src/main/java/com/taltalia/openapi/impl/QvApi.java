/*
 * Gives the V1 entry point a home: getInstance hands back whatever QvApi2.getInstance returns, so
 * both entry points share one object.
 */
package com.taltalia.openapi.impl;

import com.taltalia.openapi.api.QvApiInterface;

/**
 * The V1 cloud API of older SDK builds (SDKConfig.AUTH_MANAGER_V2 off). This SDK has one cloud
 * protocol, the up/down channel of QvAuthManager, so V1 callers are served by QvApi2.
 */
public final class QvApi {
    /**
     * Private, so the class is never instantiated; it only forwards.
     */
    private QvApi() {
    }

    public static QvApiInterface getInstance() {
        return QvApi2.getInstance();
    }
}
