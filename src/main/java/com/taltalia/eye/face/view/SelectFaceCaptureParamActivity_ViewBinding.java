/*
 * Binds the capture-filter activity's views by id and routes clicks on the channel label, both
 * time labels and the search button to its onViewClicked. unbind clears all of this again. The two
 * EditText fields are bound without listeners. The one-argument constructor searches from the
 * window's decor view.
 */
package com.taltalia.eye.face.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltalia.eye.R;
import com.taltalia.eye.publico.base.TitlebarBaseActivity_ViewBinding;

public class SelectFaceCaptureParamActivity_ViewBinding extends TitlebarBaseActivity_ViewBinding {
	private SelectFaceCaptureParamActivity target;

	/**
	 * The four clickable views are kept so unbind can detach their click listeners.
	 */
	private View tvSelectChannelView;
	private View tvBeginTimeView;
	private View tvEndTimeView;
	private View btnSearchView;

	public SelectFaceCaptureParamActivity_ViewBinding(SelectFaceCaptureParamActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public SelectFaceCaptureParamActivity_ViewBinding(SelectFaceCaptureParamActivity target, View source) {
		super(target, source);

		this.target = target;

		// The description string names the field and method in the error that findRequiredView
		// raises when the id is missing from the layout.
		View view = Utils.findRequiredView(source, R.id.face_tv_select_channels, "field 'tvSelectChannel' and method 'onViewClicked'");
		target.tvSelectChannel = Utils.castView(view, R.id.face_tv_select_channels, "field 'tvSelectChannel'", TextView.class);
		tvSelectChannelView = view;
		// Each clickable view gets its own debouncing listener, so a rapid second tap is dropped
		// before it reaches onViewClicked, which applies ClickFilter as a second check.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		// The edit fields are only read by the activity, so they get no listener and no kept
		// reference.
		target.etSimilarity = Utils.findRequiredViewAsType(source, R.id.face_et_similarity, "field 'etSimilarity'", EditText.class);
		target.etMostAmount = Utils.findRequiredViewAsType(source, R.id.face_et_most_amount, "field 'etMostAmount'", EditText.class);
		// The local view variable is reused for each clickable view once its reference has been
		// saved.
		view = Utils.findRequiredView(source, R.id.face_tv_begin_time, "field 'tvBeginTime' and method 'onViewClicked'");
		target.tvBeginTime = Utils.castView(view, R.id.face_tv_begin_time, "field 'tvBeginTime'", TextView.class);
		tvBeginTimeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.face_tv_end_time, "field 'tvEndTime' and method 'onViewClicked'");
		target.tvEndTime = Utils.castView(view, R.id.face_tv_end_time, "field 'tvEndTime'", TextView.class);
		tvEndTimeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.face_btn_search_capture, "field 'btnSearch' and method 'onViewClicked'");
		target.btnSearch = Utils.castView(view, R.id.face_btn_search_capture, "field 'btnSearch'", Button.class);
		btnSearchView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		SelectFaceCaptureParamActivity target = this.target;
		// A second unbind throws here because the first one cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvSelectChannel = null;
		target.etSimilarity = null;
		target.etMostAmount = null;
		target.tvBeginTime = null;
		target.tvEndTime = null;
		target.btnSearch = null;

		// Listeners are removed so the views no longer call into the released activity.
		tvSelectChannelView.setOnClickListener(null);
		tvSelectChannelView = null;
		tvBeginTimeView.setOnClickListener(null);
		tvBeginTimeView = null;
		tvEndTimeView.setOnClickListener(null);
		tvEndTimeView = null;
		btnSearchView.setOnClickListener(null);
		btnSearchView = null;

		// The base binding is released last, after this class has cleared its own fields.
		super.unbind();
	}
}
