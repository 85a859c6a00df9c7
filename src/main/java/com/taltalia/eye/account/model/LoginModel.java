/*
 * Implements the login model on top of SpUtil preferences and the SDK user helper. The getters
 * read stored credentials and flags. userLogin records the user globally and hands a UserCard to
 * the SDK, and saveUserInfo stores the result after a successful login.
 */
package com.taltalia.eye.account.model;

import com.qing.mvpart.mvp.BaseModel;
import com.taltalia.eye.account.contract.LoginContract;
import com.taltalia.eye.account.entity.card.UserCard;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.common.Constants;
import com.taltalia.eye.publico.entity.User;
import com.taltalia.eye.publico.listener.LoadListener;
import com.taltalia.eye.publico.util.SpUtil;
import com.taltalia.eye.sdk.core.helper.SdkUserCoreHelper;

public class LoginModel extends BaseModel implements LoginContract.Model {

    @Override
    public String getAccount() {
        return SpUtil.getInstance().getAccount();
    }

    @Override
    public String getUserPwd() {
        return SpUtil.getInstance().getPassword();
    }

    @Override
    public boolean getRememberPwd() {
        return SpUtil.getInstance().getRememberPwd();
    }

    @Override
    public boolean getAutoLogin() {
        return SpUtil.getInstance().getAutoLogin();
    }

    @Override
    public void userLogin(User user, LoadListener listener) {
        // Set before the SDK call so the current user is available globally while the login is in
        // flight.
        AppVariate.setUser(user);
        UserCard userCard = new UserCard(user.getAccount(), user.getPwd());
        SdkUserCoreHelper.getInstance().userLogin(userCard, listener);
    }

    @Override
    public void saveUserInfo(User user) {
        SpUtil sp = SpUtil.getInstance();
        // A local login leaves the stored account and password untouched; only a remote login
        // overwrites them and raises the alarm and stop flags.
        if (!user.isLocalLogin()){
            AppVariate.isPcNeedStop = true;
            Constants.GetAlarmInfo = true;
            sp.setAccount(user.getAccount());
            sp.setUserName(user.getAccount());
            sp.setPassword(user.getPwd());
        }
        sp.setIsLogin(true);
    }
}
