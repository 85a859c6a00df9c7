/*
 * Registers an email account by passing the UserCard and listener straight to SdkUserCoreHelper;
 * nothing is checked here, so the listener hears whatever that helper reports.
 */
package com.taltalia.eye.account.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.account.contract.RegisterContract;
import com.taltalia.eye.account.entity.card.UserCard;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.sdk.core.helper.SdkUserCoreHelper;

public class RegisterModel extends BaseModel implements RegisterContract.Model {

    @Override
    public void registerByEmail(UserCard userCard, LoadListener<String, String> listener) {
        SdkUserCoreHelper.getInstance().userRegisterByEmail(userCard, listener);
    }
}
