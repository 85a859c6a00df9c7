/*
 * Shows a form for one face record's details and photo in three modes taken from the launching
 * intent: 0 adds a record, 1 shows one read-only, 2 edits it. processLogic reads the mode, device
 * and library index, fills the fields, requests the photo from the presenter, then applies the
 * mode. The title-bar button drives the rest: mode 0 asks the presenter to save, mode 1 switches
 * to mode 2, and mode 2 copies the fields into the loaded record and asks the presenter to modify
 * it. Gender, ID type and birthday come from pop-ups or a date dialog and are cached in fields
 * that the getters return.
 */
package com.taltalia.eye.face.view;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hmy.popwindow.PopItemAction;
import com.hmy.popwindow.PopWindow;
import com.taltalia.eye.R;
import com.taltalia.eye.face.contract.FaceInfoSaveContract;
import com.taltalia.eye.face.presenter.FaceInfoSavePresenter;
import com.taltalia.eye.publico.base.TitlebarBaseActivity;
import com.taltalia.eye.publico.entity.Device;
import com.taltalia.eye.publico.manager.DeviceManager;
import com.taltalia.eye.publico.util.ImageLoaderUtils;
import com.taltalia.eye.publico.util.InputCheckUtil;
import com.taltalia.qvlib.util.QvImageUtils;
import com.taltalia.qvnet.device.entity.QvFaceInfo;
import com.taltalia.qvnet.device.entity.QvFaceSystemTime;

import java.util.Calendar;

public class FaceInfoSaveActivity extends TitlebarBaseActivity<FaceInfoSavePresenter> implements FaceInfoSaveContract.View {
    @BindView(R.id.face_et_name)
    EditText etName;             //姓名
    @BindView(R.id.face_et_gender)
    EditText etGender;           //性别
    @BindView(R.id.face_et_birthday)
    EditText etBirthday;         //生日
    @BindView(R.id.face_et_province)
    EditText etProvince;         //省
    @BindView(R.id.face_et_city)
    EditText etCity;             //市
    @BindView(R.id.face_et_id_type)
    EditText etIdType;           //证件类型
    @BindView(R.id.face_et_id_number)
    EditText etIdNumber;         //证件号码
    @BindView(R.id.face_et_contact_way)
    EditText etContactWay;       //联系方式
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;           //头像

    private PopWindow mSelectGenderPopWindow;                   //性别选择框
    private PopWindow mSelectCertificateTypePopWindow;          //证件类型选择框

    private EditText mCurrentSelectEt;                          //当前选择的EditText
    /**
     * Gender code: 1 shows the male string and 2 the female one. It is set by the gender pop-up,
     * or read from the record in mode 1.
     */
    private int mGender = 1;                                    //性别 ，初始为男
    /**
     * Certificate type code from 1 to 4, mapped to strings in showFaceInfoView. In add mode it
     * stays 0 until the user picks one, and 0 is shown as empty text.
     */
    private int mIdType = 0;                                    //证件类型
    private Uri mUri;
    /**
     * Birthday being edited. processLogic zeroes it, so in datePick a year below 1000 means no
     * date has been chosen yet. In mode 1 it is replaced by the record's own birthday object.
     */
    private QvFaceSystemTime mQvFaceSystemTime = new QvFaceSystemTime();

    // 0: 新增, 1: 显示, 2: 修改
    private int mEditMode = 0;

    private int mDatabaseIndex;         //库编号
    private Device mDevice;

    /**
     * Record being shown or edited. It is only read from the intent when the mode is 1, and
     * dealModifyFaceInfo needs it to be set.
     */
    private QvFaceInfo mFaceInfo;
    /**
     * Local file path of the new face photo, which is shown in mode 0.
     */
    private String facePhotoPath;       //人脸图片路径

    /**
     * One handler serves the three fields whose input type is TYPE_NULL, and each of them opens a
     * picker instead of the keyboard.
     */
    @OnClick({R.id.face_et_gender, R.id.face_et_birthday, R.id.face_et_id_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.face_et_gender:
                showGenderSelectPopWindow();
                break;
            case R.id.face_et_birthday:
                datePick();
                break;
            case R.id.face_et_id_type:
                showSelectCertificateTypePopupWindow();
                break;
        }
    }

    @Override
    public FaceInfoSavePresenter createPresenter() {
        return new FaceInfoSavePresenter(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitlebar(getString(R.string.face_storage_info));
        //不弹出键盘，直接触发onClick事件
        etGender.setInputType(InputType.TYPE_NULL);
        etIdType.setInputType(InputType.TYPE_NULL);
        etBirthday.setInputType(InputType.TYPE_NULL);

        // The action of the right button depends on mEditMode at the moment of the tap, while its
        // icon is switched later by setEditMode.
        setTitlebarRightBtn(R.drawable.publico_selector_save, v -> dealEditModeSwitch());
    }

    //根据编辑模式进行不同的操作
    private void dealEditModeSwitch() {
        switch (mEditMode) {
            case 0:           //新增人脸信息
                // Only the device and library index are passed here; the entered values are
                // exposed to the presenter through the contract getters below.
                getP().saveFaceInfo(mDevice, mDatabaseIndex);
                break;
            case 1:           //显示人脸信息
                // In display mode the first tap only unlocks the fields, and the next tap saves
                // through case 2.
                setEditMode(2);
                break;
            case 2:           //修改人脸信息
                dealModifyFaceInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 修改的逻辑
     */
    private void dealModifyFaceInfo() {
        // Without a loaded record there is nothing to modify, so the tap is ignored.
        if (mFaceInfo == null) {
            return;
        }
        // Every field is overwritten from the form, unchanged ones included, before the whole
        // record is sent.
        mFaceInfo.setName(getName());
        mFaceInfo.setGender(getGender());
        mFaceInfo.setBirthday(birthday());
        mFaceInfo.setProvince(province());
        mFaceInfo.setCity(city());
        mFaceInfo.setCertificateType(IDType());
        mFaceInfo.setLicenseNo(IDNumber());
        mFaceInfo.setContact(contactWay());
        getP().modifyFaceInfo(mDevice, mDatabaseIndex, mFaceInfo);
    }

    @Override
    public void setListener() {
        //InputFilter setting
        InputCheckUtil.setEditTextInputFilter(etName, 32, 64);
        // etName is the only field given 64 as its second limit; these four use 32 for both
        // limits.
        InputCheckUtil.setEditTextInputFilter(etProvince, 32, 32);
        InputCheckUtil.setEditTextInputFilter(etCity, 32, 32);
        InputCheckUtil.setEditTextInputFilter(etContactWay, 32, 32);
        InputCheckUtil.setEditTextInputFilter(etIdNumber, 32, 32);
    }

    @Override
    public void processLogic() {
        // Zeroing the date marks it as unset, so datePick opens on today's date instead of year 0.
        mQvFaceSystemTime.setDay(0);
        mQvFaceSystemTime.setYear(0);
        mQvFaceSystemTime.setMonth(0);

        Intent intent = getIntent();
        // Missing extras fall back to add mode and library index 0.
        mEditMode = intent.getIntExtra("editMode", 0);
        String uId = intent.getStringExtra("dev_uId");
        // The device is looked up by the uId extra and is then passed unchanged to every presenter
        // call.
        mDevice = DeviceManager.getDevice(uId);
        mDatabaseIndex = intent.getIntExtra("index", 0);
        facePhotoPath = intent.getStringExtra("facePhotoPath");

        if (mEditMode == 1) {
            // The record arrives as a Parcelable extra, and only in display mode.
            mFaceInfo = intent.getParcelableExtra("faceInfo");
        }
        //填充界面数据
        showFaceInfoView();

        // Mode 0 shows a local photo file, and mode 1 asks for the stored picture by its id on the
        // device. Mode 2 loads no picture here.
        if (mEditMode == 0) {
            getP().queryAddFacePicture(facePhotoPath);
        } else if (mEditMode == 1) {
            getP().queryFaceDatabasePicture(mDevice, mFaceInfo.getPicId());
        }
        //设置显示模式
        setEditMode(mEditMode);
    }

    /**
     * 填充界面数据
     */
    @Override
    public void showFaceInfoView() {
        // Add mode only shows the default gender; the other fields stay empty.
        if (mEditMode == 0) {
            //新增模式的处理
            etGender.setText(getString(((mGender == 1) ?
                    R.string.face_info_save_sex_male : R.string.face_info_save_sex_female)));

        } else if (mEditMode == 1) {
            //显示模式的处理
            etName.setText(mFaceInfo.getName());                          //姓名
            // Any gender code other than 1 is shown as female.
            mGender = mFaceInfo.getGender();                              //性别
            etGender.setText(getString((mGender == 1) ?
                    R.string.face_info_save_sex_male : R.string.face_info_save_sex_female));
            mQvFaceSystemTime = mFaceInfo.getBirthday();                  //生日
            // Month and day are zero-padded but the year is not, so month 7 and day 4 end the text
            // in "-07-04".
            String strBirthday = mQvFaceSystemTime.getYear() + "-" +
                    String.format("%02d", mQvFaceSystemTime.getMonth()) + "-" +
                    String.format("%02d", mQvFaceSystemTime.getDay());
            etBirthday.setText(strBirthday);                              //生日设置

            etProvince.setText(mFaceInfo.getProvince());                  //来源省
            etCity.setText(mFaceInfo.getCity());                          //来源市

            mIdType = mFaceInfo.getCertificateType();                     //证件类型
            // A value of 0 means no matching type, and it is shown as empty text rather than
            // looked up as a resource.
            int idTypeResId = 0;
            switch (mIdType) {
                case 1:
                    idTypeResId = R.string.face_info_save_id_type_officer;
                    break;
                case 2:
                    idTypeResId = R.string.face_info_save_id_type_identity;
                    break;
                case 3:
                    idTypeResId = R.string.face_info_save_id_type_passport;
                    break;
                case 4:
                    idTypeResId = R.string.face_info_save_id_type_other;
                    break;
                default:
                    break;
            }
            etIdType.setText(idTypeResId == 0 ? "" : getString(idTypeResId));
            etIdNumber.setText(mFaceInfo.getLicenseNo());
            etContactWay.setText(mFaceInfo.getContact());
        }
    }

    /**
     * 设置界面是否显示
     *
     * @param mode 编辑模式
     */
    @Override
    public void setEditMode(int mode) {
        // The mode is stored first, so the next title-bar tap in dealEditModeSwitch follows it.
        mEditMode = mode;
        switch (mEditMode) {
            case 0:
                // Add mode leaves the fields enabled as laid out and only changes the icon.
                setTitlebarRightBtnDrawable(R.drawable.selector_devadd_save);
                break;
            case 1:
                //不可点击，同时右边显示图标
                setTitlebarRightBtnDrawable(R.drawable.selector_file_edit);
                // Disabled fields lose their right icon, so the drawable id of 0 is never loaded.
                setItemEnable(etName, false, 0);
                setItemEnable(etGender, false, 0);
                setItemEnable(etBirthday, false, 0);
                setItemEnable(etProvince, false, 0);
                setItemEnable(etCity, false, 0);
                setItemEnable(etIdType, false, 0);
                setItemEnable(etIdNumber, false, 0);
                setItemEnable(etContactWay, false, 0);
                break;
            case 2:
                setTitlebarRightBtnDrawable(R.drawable.selector_devadd_save);
                //可点击，同时右边显示图标
                setItemEnable(etName, true, R.drawable.selector_et_clear);
                setItemEnable(etGender, true, R.drawable.icon_arrowlistright);
                setItemEnable(etBirthday, true, R.drawable.icon_arrowlistright);
                setItemEnable(etProvince, true, R.drawable.selector_et_clear);
                setItemEnable(etCity, true, R.drawable.selector_et_clear);
                setItemEnable(etIdType, true, R.drawable.icon_arrowlistright);
                setItemEnable(etIdNumber, true, R.drawable.selector_et_clear);
                setItemEnable(etContactWay, true, R.drawable.selector_et_clear);
                break;
            default:
                break;
        }
    }

    /**
     * 设置控件是否可用，以及指定右边图标是否显示
     */
    private void setItemEnable(EditText editText, boolean enable, int drawableId) {
        editText.setEnabled(enable);
        Drawable rightDrawable = null;

        if (enable) {
            // The drawable is only looked up when enabling, because the disabled calls pass 0.
            rightDrawable = getResources().getDrawable(drawableId);
            // setCompoundDrawables draws each drawable with its own bounds, so the bounds are set
            // to its intrinsic size here.
            rightDrawable.setBounds(0, 0,
                    rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
        }
        // The left, top and bottom drawables are kept, and only the right slot (index 2) is
        // replaced, or cleared when the field is disabled.
        editText.setCompoundDrawables(editText.getCompoundDrawables()[0],
                editText.getCompoundDrawables()[1], rightDrawable,
                editText.getCompoundDrawables()[3]);
    }

    /**
     * 获取名字
     */
    @Override
    public String getName() {
        // Text fields are read live, so the caller gets whatever the form holds at the time of the
        // call.
        return etName.getText().toString();
    }

    /**
     * 获取联系方式
     */
    @Override
    public String contactWay() {
        return etContactWay.getText().toString();
    }

    /**
     * 获取性别
     */
    @Override
    public int getGender() {
        // Returns the cached code, not the text of the field.
        return mGender;
    }


    /**
     * 获取省
     */
    @Override
    public String province() {
        return etProvince.getText().toString();
    }

    /**
     * 获取证件类型
     */
    @Override
    public int IDType() {
        return mIdType;
    }

    /**
     * 获取证件号码
     */
    @Override
    public String IDNumber() {
        return etIdNumber.getText().toString();
    }

    /**
     * 获取市
     */
    @Override
    public String city() {
        return etCity.getText().toString();
    }

    /**
     * 获取出生年月日
     */
    @Override
    public QvFaceSystemTime birthday() {
        // Returns the birthday object itself, so later changes made by datePick show through it.
        return mQvFaceSystemTime;
    }


    //显示人脸图片
    @Override
    public void showAddFacePicture(String facePhotoPath) {
        // Decodes the local file at the given path into the photo view.
        ivPhoto.setImageBitmap(QvImageUtils.getBitmap(facePhotoPath));
    }

    @Override
    public void showFaceDatabasePicture(byte[] data) {
        // Raw picture bytes from the device are handed to the image loader.
        ImageLoaderUtils.loadImg(mContext, ivPhoto, data);
    }

    //性别选择框
    @Override
    public void showGenderSelectPopWindow() {
        // A new pop-up is built on each tap. Each choice sets the text and the gender code
        // together, so the two stay in step, and cancel leaves both unchanged.
        mSelectGenderPopWindow = new PopWindow.Builder(getActivity())
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .addItemAction(new PopItemAction(R.string.face_info_save_sex_male, () -> {
                    etGender.setText(getString(R.string.face_info_save_sex_male));
                    mGender = 1;
                }))
                .addItemAction(new PopItemAction(R.string.face_info_save_sex_female, () -> {
                    etGender.setText(getString(R.string.face_info_save_sex_female));
                    mGender = 2;
                }))
                .addItemAction(new PopItemAction(getString(R.string.cancel), PopItemAction.PopItemStyle.Cancel))
                .create();
        mSelectGenderPopWindow.show();
    }

    //证件类型选择框
    @Override
    public void showSelectCertificateTypePopupWindow() {
        // Codes 1 to 4 here must match the mapping in showFaceInfoView; cancel leaves both the
        // text and the code unchanged.
        mSelectCertificateTypePopWindow = new PopWindow.Builder(getActivity())
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .addItemAction(new PopItemAction(R.string.face_info_save_id_type_officer, () -> {
                    etIdType.setText(getString(R.string.face_info_save_id_type_officer));
                    mIdType = 1;
                }))
                .addItemAction(new PopItemAction(R.string.face_info_save_id_type_identity, () -> {
                    etIdType.setText(getString(R.string.face_info_save_id_type_identity));
                    mIdType = 2;
                }))
                .addItemAction(new PopItemAction(R.string.face_info_save_id_type_passport, () -> {
                    etIdType.setText(getString(R.string.face_info_save_id_type_passport));
                    mIdType = 3;
                }))
                .addItemAction(new PopItemAction(R.string.face_info_save_id_type_other, () -> {
                    etIdType.setText(getString(R.string.face_info_save_id_type_other));
                    mIdType = 4;
                }))
                .addItemAction(new PopItemAction(getString(R.string.cancel), PopItemAction.PopItemStyle.Cancel))
                .create();
        mSelectCertificateTypePopWindow.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_face_info_save;
    }

    // 日期选择
    public void datePick() {
        Calendar calendar = Calendar.getInstance();
        int year = mQvFaceSystemTime.getYear();
        int month = mQvFaceSystemTime.getMonth();
        int day = mQvFaceSystemTime.getDay();
        // Years below 1000, the zeroed default among them, open the dialog on today's date. The
        // calendar month is 0-based, so 1 is added to keep it 1-based like the stored value.
        if (year < 1000) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // The initial month passed to the dialog is month - 1, which converts it back to the
        // dialog's 0-based month.
        DatePickerDialog dialog = new DatePickerDialog(FaceInfoSaveActivity.this,
                (datePicker, year1, month1, dayOfMonth) -> {
                    mQvFaceSystemTime.setYear(year1);
                    // The dialog's month is 0-based while the stored and shown month is 1-based,
                    // so choosing the third month gives month1 = 2, which is stored as 3 and shown
                    // as "-03".
                    mQvFaceSystemTime.setMonth(month1 + 1);
                    mQvFaceSystemTime.setDay(dayOfMonth);
                    etBirthday.setText(year1 + "-" + String.format("%02d", month1 + 1) + "-" + String.format("%02d", dayOfMonth));
                }, year, month - 1, day);
        dialog.show();
    }
}
