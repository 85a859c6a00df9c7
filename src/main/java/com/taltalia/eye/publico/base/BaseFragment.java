/*
 * Abstract base for the app's MVP fragments, with the same error, result, toast and text helpers
 * as BaseActivity, plus handling of the window. On every resume it locks the host activity to
 * portrait, unless AppVariate marks the preview or playback module as active, in which case
 * orientation is left free. Subclasses opt into an ImmersionBar by overriding
 * isImmersionBarEnabled. The bar is then created in onViewCreated, applied again each time the
 * fragment is shown after being hidden, and destroyed in onDestroy.
 */
package com.taltalia.eye.publico.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.qing.mvpart.base.QvFragment;
import com.qing.mvpart.mvp.IPresenter;
import com.qing.mvpart.mvp.IView;
import com.taltalia.eye.publico.common.AppVariate;
import com.taltalia.eye.publico.helper.DeviceHelper;
import com.taltalia.qvlib.util.LogUtil;
import com.taltalia.qvlib.util.QvToastUtil;

public abstract class BaseFragment<P extends IPresenter> extends QvFragment<P> implements IView {
    protected ImmersionBar mImmersionBar;

    @Override
    public void showError(int code, String msg) {
        QvToastUtil.showS(msg + "\n" + DeviceHelper.getInstance().getSdkResult(code, false));
    }

    @Override
    public void showResult(int resultCode) {
        showMessage(DeviceHelper.getInstance().getSdkResult(resultCode));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isImmersionBarEnabled())
            initImmersionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity() is null while the fragment is detached; in that case orientation is left
        // alone.
        if (getActivity() != null) {
            // The flag is read on each resume, so a change takes effect the next time any fragment
            // resumes.
            if (AppVariate.isInPreviewOrPlaybackModule) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Stays null when the bar was never enabled, so this is skipped.
            if (mImmersionBar != null) {
                mImmersionBar.init();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    /**
     * Defaults to false, so no immersion bar is created unless a subclass overrides this.
     */
    protected boolean isImmersionBarEnabled() {
        return false;
    }

    protected void initImmersionBar() {
        //在BaseFragment里初始化
        mImmersionBar = ImmersionBar.with(this);
        // Turns keyboard handling on and the KitKat navigation bar option off, then init() applies
        // the bar to this fragment.
        mImmersionBar
                .keyboardEnable(true)
                .navigationBarWithKitkatEnable(false)
                .init();
    }

    /**
     * 判断EditText或TextView中是否为空值.
     *
     * @param groupEdit EditText，TextView
     * @return 是否空值
     */
    public boolean isEmpty(Object groupEdit) {
        // Same behavior as in BaseActivity: null throws, and anything other than a TextView counts
        // as empty because getText returns "".
        if (groupEdit == null) {
            throw new NullPointerException();
        }
        if (TextUtils.isEmpty(getText(groupEdit))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断字符串是否为空值.
     *
     * @return 是否空值
     */
    public boolean isEmpty(String string) {
        if (TextUtils.isEmpty(string)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取EditText或者TextView上的内容.
     *
     * @param object TextView,EditText对象
     * @return String 内容
     */
    public String getText(Object object) {
        if (object instanceof TextView) {
            return (((TextView) object).getText().toString());
        } else {
            LogUtil.e("类型转换异常");
            return "";
        }
    }

    public void toast(String msg) {
        QvToastUtil.showS(msg);
    }

    public void toast(int msg) {
        QvToastUtil.showS(msg);
    }

    protected LayoutInflater getInflater() {
        // Returns null when the fragment has no context, so callers must check the result before
        // inflating.
        return getContext() == null ? null : (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

}
