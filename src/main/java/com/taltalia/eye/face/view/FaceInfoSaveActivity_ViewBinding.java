/*
 * Wires the face-info form's views to their fields by resource id and routes clicks on the gender,
 * birthday and ID-type fields to onViewClicked. The constructor looks up every view under the
 * given root, and unbind clears the fields and click listeners again. unbind may run only once for
 * each binding.
 */
package com.taltalia.eye.face.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class FaceInfoSaveActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
    private FaceInfoSaveActivity target;

    /**
     * Holds the three clickable views so that unbind can detach their listeners.
     */
    private View view2131296933;
    private View view2131296929;
    private View view2131296935;

    public FaceInfoSaveActivity_ViewBinding(FaceInfoSaveActivity target) {
        // Uses the decor view of the activity window as the root for the lookups.
        this(target, target.getWindow().getDecorView());
    }

    public FaceInfoSaveActivity_ViewBinding(final FaceInfoSaveActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Required lookups throw if the view is missing or is not of the stated type, and the
        // string names the field in that error.
        target.etName = Utils.findRequiredViewAsType(source, R.id.face_et_name, "field 'etName'", EditText.class);
        view = Utils.findRequiredView(source, R.id.face_et_gender, "field 'etGender' and method 'onViewClicked'");
        target.etGender = Utils.castView(view, R.id.face_et_gender, "field 'etGender'", EditText.class);
        view2131296933 = view;
        // The debouncing listener drops repeated clicks in quick succession and forwards the
        // others to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.face_et_birthday, "field 'etBirthday' and method 'onViewClicked'");
        target.etBirthday = Utils.castView(view, R.id.face_et_birthday, "field 'etBirthday'", EditText.class);
        view2131296929 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etProvince = Utils.findRequiredViewAsType(source, R.id.face_et_province, "field 'etProvince'", EditText.class);
        target.etCity = Utils.findRequiredViewAsType(source, R.id.face_et_city, "field 'etCity'", EditText.class);
        view = Utils.findRequiredView(source, R.id.face_et_id_type, "field 'etIdType' and method 'onViewClicked'");
        target.etIdType = Utils.castView(view, R.id.face_et_id_type, "field 'etIdType'", EditText.class);
        view2131296935 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etIdNumber = Utils.findRequiredViewAsType(source, R.id.face_et_id_number, "field 'etIdNumber'", EditText.class);
        target.etContactWay = Utils.findRequiredViewAsType(source, R.id.face_et_contact_way, "field 'etContactWay'", EditText.class);
        target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    }

    @Override
    public void unbind() {
        FaceInfoSaveActivity target = this.target;
        // A second unbind throws, because target is cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etName = null;
        target.etGender = null;
        target.etBirthday = null;
        target.etProvince = null;
        target.etCity = null;
        target.etIdType = null;
        target.etIdNumber = null;
        target.etContactWay = null;
        target.ivPhoto = null;

        // Listeners are removed so the views no longer reach the activity through the anonymous
        // listeners, which capture target.
        view2131296933.setOnClickListener(null);
        view2131296933 = null;
        view2131296929.setOnClickListener(null);
        view2131296929 = null;
        view2131296935.setOnClickListener(null);
        view2131296935 = null;

        // The parent class's bindings are released last.
        super.unbind();
    }
}
