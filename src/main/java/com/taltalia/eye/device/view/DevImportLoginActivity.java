/*
 * Collects a username and password and asks the presenter to log in and fetch that account's
 * importable devices. The presenter calls back jumpToImportDevList, which opens
 * SelectImportDeviceActivity with the username, an import-permitted flag and the device list. When
 * that screen returns OK, this one closes. The password field carries a right-hand icon, and taps
 * on it flip pwdStatus between masked and visible text.
 */
package com.taltalia.eye.device.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.eye.R;
import com.taltalia.eye.device.contract.DevImportLoginContract;
import com.taltalia.eye.device.entity.ImportDeviceInfo;
import com.taltalia.eye.device.model.DevImportLoginModel;
import com.taltalia.eye.device.presenter.DevImportLoginPresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;

import java.util.ArrayList;

public class DevImportLoginActivity extends TitlebarBaseActivity<DevImportLoginPresenter> implements DevImportLoginContract.View {

    private static final int REQUEST_CODE_IMPORT_DEV_LIST = 1;

    @BindView(R.id.device_et_username)
    EditText etUsername;
    @BindView(R.id.device_et_password)
    EditText etPassword;

    /**
     * False while the password is masked. Each qualifying tap flips it after swapping the icon and
     * input type, so the flag, icon and masking stay in step.
     */
    private boolean pwdStatus = false;

    @Override
    public DevImportLoginPresenter createPresenter() {
        return new DevImportLoginPresenter(new DevImportLoginModel(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitlebar(getString(R.string.device_import));
    }

    @Override
    public void processLogic() {
    }

    @Override
    public void setListener() {
        // A tap on the right-hand drawable toggles password visibility
        etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable[] drawables = etPassword.getCompoundDrawables();
                Drawable drawable = etPassword.getCompoundDrawables()[2];
                // With no right-hand drawable there is nothing to tap, so the touch is left to the
                // EditText.
                if (drawable == null) {
                    return false;
                }
                // Only ACTION_UP toggles, so one tap flips visibility once rather than on both
                // press and release.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // The hit test uses end padding and the icon's intrinsic width; e.g. width 600,
                // end padding 20 and icon 48 mean x below 532 is ignored and x of 532 or more
                // toggles.
                if (event.getX() < etPassword.getWidth() - etPassword.getPaddingEnd() - drawable.getIntrinsicWidth()) {
                    return false;
                }

                if (pwdStatus) {
                    Drawable nDrawableRight = getDrawable(R.drawable.pubilco_btn_show_password_big);
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // explicitly from its minimum width and height.
                    nDrawableRight.setBounds(0, 0, nDrawableRight.getMinimumWidth(),
                            nDrawableRight.getMinimumHeight());
                    etPassword.setCompoundDrawables(drawables[0], drawables[1], nDrawableRight, drawables[3]);
                    // Masked means text class plus the password variation; the other branch drops
                    // the variation so the characters show.
                    etPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    Drawable pDrawableRight = getDrawable(R.drawable.pubilco_btn_show_password_big_selected);
                    pDrawableRight.setBounds(0, 0, pDrawableRight.getMinimumWidth(),
                            pDrawableRight.getMinimumHeight());
                    etPassword.setCompoundDrawables(drawables[0], drawables[1], pDrawableRight, drawables[3]);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                pwdStatus = !pwdStatus;
                // Moving the cursor to the end keeps further typing appending after the input type
                // switch.
                etPassword.setSelection(etPassword.getText().toString().length());
                // Returning false lets the EditText still handle the release itself.
                return false;
            }
        });
    }

    @Override
    public void jumpToImportDevList(String userName, boolean isAbleImport, ArrayList<ImportDeviceInfo> importDevList) {
        Intent intent = new Intent(this, SelectImportDeviceActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("is_able_import", isAbleImport);
        intent.putParcelableArrayListExtra("import_dev_list", importDevList);
        startActivityForResult(intent, REQUEST_CODE_IMPORT_DEV_LIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including cancel, keeps the login form open so another account can be
        // tried.
        if (requestCode == REQUEST_CODE_IMPORT_DEV_LIST && resultCode == RESULT_OK) finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_activity_dev_imprt_login;
    }

    @OnClick(R.id.device_bt_import)
    public void onViewClicked(View view) {
        int vId = view.getId();
        if (vId == R.id.device_bt_import) {
            // The username is trimmed, but the password is sent exactly as typed, so leading or
            // trailing spaces stay part of it. Empty values are passed through to the presenter
            // unchecked.
            getP().loginAndQueryHsDevList(etUsername.getText().toString().trim(),
                    etPassword.getText().toString());
        }
    }
}
