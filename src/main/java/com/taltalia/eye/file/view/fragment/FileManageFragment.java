/*
 * Screen of the local files, switching between the album folder (pictures) and the video folder
 * (recordings) with a radio group. The presenter lists the chosen folder on first start, on each
 * switch, when the fragment is shown again and after a deletion. In normal mode a tap opens the
 * file in a dialog, with a player core for recordings. In edit mode a tap toggles the file in
 * mSelected, and the delete button sends a copy of that set to the presenter. At most one dialog
 * is open at a time; hiding or destroying the view closes it.
 */
package com.taltalia.eye.file.view.fragment;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taltalia.core.QvPlayerCore;
import com.taltalia.eye.R;
import com.taltalia.eye.file.contract.FileManageContract;
import com.taltalia.eye.file.model.FileManageModel;
import com.taltalia.eye.file.presenter.FileManagePresenter;
import com.taltalia.eye.main.view.MainActivity;
import com.taltalia.eye.publico.base.TitlebarBaseFragment;
import com.taltalia.eye.publico.util.ConvertUtils;
import com.taltalia.qvlib.util.QvTimeUtils;
import com.taltalia.qvplayer.publico.data.QvPlayParams;
import com.taltalia.qvplayer.view.MyGLSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The local files section: snapshots (album folder) and local recordings (video folder). A tap
 * shows a picture or plays a recording; edit mode selects files to delete.
 */
public class FileManageFragment extends TitlebarBaseFragment<FileManagePresenter> implements FileManageContract.View {

    private RadioGroup rgType;
    private ListView lvFiles;
    private TextView tvEmpty;
    private Button btnDelete;
    /**
     * Mirror of the presenter's last list for the folder now shown; the adapter reads it by
     * position.
     */
    private final List<File> mFiles = new ArrayList<>();
    /**
     * Selection in edit mode; kept as a subset of mFiles by showFileListView.
     */
    private final Set<File> mSelected = new HashSet<>();
    private FileAdapter mAdapter;
    /**
     * Starts false, so the album folder is listed first.
     */
    private boolean isVideo;
    private boolean isEditMode;
    /**
     * The open picture or video dialog, null when none is open.
     */
    private Dialog mShowDialog;

    @Override
    public FileManagePresenter createPresenter() {
        return new FileManagePresenter(new FileManageModel(), this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.file_fragment_file_manage;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitlebar(getString(R.string.filemanager_menu), R.drawable.selector_title_menu, v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).toggleDrawer();
            }
        });
        setTitlebarRightBtn(R.drawable.selector_file_edit, v -> setEditMode(!isEditMode));
        rgType = rootView.findViewById(R.id.file_rg_type);
        lvFiles = rootView.findViewById(R.id.file_lv_files);
        tvEmpty = rootView.findViewById(R.id.file_tv_empty);
        btnDelete = rootView.findViewById(R.id.file_btn_delete);
        mAdapter = new FileAdapter();
        lvFiles.setAdapter(mAdapter);
        // Needs btnDelete and mAdapter, so it must come after they are set.
        setEditMode(false);
    }

    @Override
    public void setListener() {
        rgType.setOnCheckedChangeListener((group, checkedId) -> {
            isVideo = checkedId == R.id.file_rb_video;
            // Switching folders leaves edit mode and clears the selection, so files of one folder
            // can't be deleted from the other.
            setEditMode(false);
            getP().queryFileList(isVideo);
        });
        lvFiles.setOnItemClickListener((parent, view, position, id) -> {
            File file = mFiles.get(position);
            if (isEditMode) {
                // Set.remove returns false when the file wasn't selected; it is added then, so
                // each tap toggles it.
                if (!mSelected.remove(file)) {
                    mSelected.add(file);
                }
                refreshDeleteBtn();
                mAdapter.notifyDataSetChanged();
            } else if (isVideo) {
                playVideo(file);
            } else {
                showPicture(file);
            }
        });
        btnDelete.setOnClickListener(v -> {
            if (!mSelected.isEmpty()) {
                // A copy is sent, so later changes to the selection don't change the files being
                // deleted.
                getP().deleteFiles(new ArrayList<>(mSelected), isVideo);
            }
        });
    }

    @Override
    public void processLogic() {
        getP().queryFileList(isVideo);
    }

    /** New snapshots and recordings may have been made while another section was shown. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment closes its dialog, which also stops and releases a playing
        // recording.
        if (hidden) {
            dismissShowDialog();
        } else {
            getP().queryFileList(isVideo);
        }
    }

    @Override
    public void onDestroyView() {
        dismissShowDialog();
        super.onDestroyView();
    }

    /**
     * Every mode change starts with an empty selection and redraws the rows to show or hide their
     * check boxes.
     */
    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        mSelected.clear();
        btnDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
        refreshDeleteBtn();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the selected count on the button; the button is enabled only with at least one file
     * selected.
     */
    private void refreshDeleteBtn() {
        btnDelete.setText(getString(R.string.file_delete_count, mSelected.size()));
        btnDelete.setEnabled(!mSelected.isEmpty());
    }

    @Override
    public void showFileListView(boolean isVideo, List<File> files) {
        // a late answer for the other folder is dropped
        if (isVideo != this.isVideo) {
            return;
        }
        mFiles.clear();
        mFiles.addAll(files);
        // Selected files that are no longer listed, such as deleted ones, drop out of the
        // selection.
        mSelected.retainAll(files);
        refreshDeleteBtn();
        tvEmpty.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDeleteResultView(int deleted, int total) {
        // Clears the selection but stays in edit mode; the list itself is updated by the
        // presenter's listing that follows.
        mSelected.clear();
        refreshDeleteBtn();
        // Success only when every file asked for was deleted; for example, 3 of 4 shows the
        // failure message.
        showMessage(deleted == total ? R.string.delete_succeed : R.string.delete_failed);
    }

    private void showPicture(File file) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setAdjustViewBounds(true);
        // The whole file is decoded at its full size.
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        showDialog(file, imageView, null);
    }

    /** Plays a local recording in a dialog; closing the dialog ends the player. */
    private void playVideo(File file) {
        MyGLSurfaceView playView = new MyGLSurfaceView(getActivity());
        final QvPlayerCore pc = new QvPlayerCore();
        pc.setPlayView(playView, QvPlayParams.PLAYTYPEOFCOMMON);
        // The dialog is shown before play starts, so the surface is already laid out in a window.
        showDialog(file, playView, pc);
        pc.startPlayLocalVideo(file.getAbsolutePath());
        // A negative player state after starting is treated as failure; dismissing the dialog then
        // stops and releases the core through its dismiss listener.
        if (pc.getPlayerState() < 0) {
            showMessage(R.string.operation_fail);
            dismissShowDialog();
        }
    }

    private void showDialog(File file, View content, final QvPlayerCore pc) {
        // Any open dialog is closed first, which releases its player, so only one dialog and one
        // core are live at a time.
        dismissShowDialog();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tvName = new TextView(getActivity());
        tvName.setText(file.getName());
        layout.addView(tvName);
        // The content is 240 dp high and as wide as the dialog.
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(getActivity(), 240)));
        mShowDialog = new Dialog(getActivity());
        mShowDialog.setContentView(layout);
        // pc is null for pictures; for a recording, closing the dialog in any way ends its core.
        mShowDialog.setOnDismissListener(dialog -> {
            if (pc != null) {
                pc.stop();
                pc.release();
            }
        });
        mShowDialog.show();
    }

    private void dismissShowDialog() {
        if (mShowDialog != null && mShowDialog.isShowing()) {
            mShowDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so a later call doesn't dismiss it
        // again.
        mShowDialog = null;
    }

    /**
     * Rows are built from mFiles and mSelected when drawn, so callers must notify the adapter
     * after changing either.
     */
    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return mFiles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one; its check box and texts are all set again
            // below.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.file_item_file, parent, false);
            File file = mFiles.get(position);
            CheckBox cbSelect = view.findViewById(R.id.file_cb_select);
            cbSelect.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
            cbSelect.setChecked(mSelected.contains(file));
            ((TextView) view.findViewById(R.id.file_tv_name)).setText(file.getName());
            ((TextView) view.findViewById(R.id.file_tv_info)).setText(getString(R.string.file_info,
                    QvTimeUtils.date2String(new Date(file.lastModified())), Math.max(1, file.length() / 1024)));
            return view;
        }
    }
}
