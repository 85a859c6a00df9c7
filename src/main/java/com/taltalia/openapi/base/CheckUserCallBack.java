/*
 * Callback run after a passed user check, given the current user.
 */
package com.taltalia.openapi.base;

import com.taltalia.qvweb.publico.entity.QvUser;

public interface CheckUserCallBack {
    /**
     * @param user the logged-in user, null when the call needs no login
     */
    void onCheck(QvUser user);
}
