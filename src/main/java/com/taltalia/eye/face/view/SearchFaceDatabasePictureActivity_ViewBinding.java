/*
 * Binds the search activity's views by id, wires the confirm button to onViewClicked, and undoes
 * both in unbind. The one-argument constructor searches from the window's decor view, and unbind
 * may run only once because a second call throws.
 */
package com.taltalia.eye.face.view;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;
import com.taltalia.eye.publico.widget.XRefreshView.XRefreshView;

public class SearchFaceDatabasePictureActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
	private SearchFaceDatabasePictureActivity target;

	private View btnConfirmView;

	public SearchFaceDatabasePictureActivity_ViewBinding(SearchFaceDatabasePictureActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public SearchFaceDatabasePictureActivity_ViewBinding(SearchFaceDatabasePictureActivity target, View source) {
		super(target, source);

		this.target = target;

		target.outRefreshView = Utils.findRequiredViewAsType(source, R.id.face_xrefreshview, "field 'outRefreshView'", XRefreshView.class);
		target.rvFaceInfo = Utils.findRequiredViewAsType(source, R.id.face_rv_face_info, "field 'rvFaceInfo'", RecyclerView.class);
		// Looked up as a plain View first so the same reference can be cast into btnConfirm and
		// also kept in btnConfirmView for removing the listener later.
		View view = Utils.findRequiredView(source, R.id.face_btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
		target.btnConfirm = Utils.castView(view, R.id.face_btn_confirm, "field 'btnConfirm'", Button.class);
		btnConfirmView = view;
		// ButterKnife's debouncing listener drops a click that follows too closely on one already
		// handled.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		SearchFaceDatabasePictureActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Clearing target first makes a repeated unbind fail at the check above instead of
		// touching released views.
		this.target = null;

		target.outRefreshView = null;
		target.rvFaceInfo = null;
		target.btnConfirm = null;

		// The listener is removed so the button no longer calls into the released activity.
		btnConfirmView.setOnClickListener(null);
		btnConfirmView = null;

		super.unbind();
	}
}
