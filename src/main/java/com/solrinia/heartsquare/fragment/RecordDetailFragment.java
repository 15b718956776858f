/*
 * Shows one record as a list: two header views carry the record header and its note (the first
 * non-deleted type 3 media), and each row is another non-deleted media item, an image or a voice
 * clip. onCreate reads the record id from the arguments, onInitView builds the views, and
 * onActivityCreated loads the record through RecordDao before binding the headers and the
 * MediaAdapter rows. New images from the explorer or camera and new clips from RecordingDialog are
 * added to the record's media, the record is marked modified and saved, and the row is appended.
 * Edit mode shows checkboxes and a bottom bar whose delete action flags remote media as deleted
 * and removes local media from the database. Playback goes through the AudioManager singleton,
 * which calls back onFinished; voicePositions maps a media id to its row so that callback can
 * reset the row.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.DialogUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MediaExplorerActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.dao.MediaDao;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.Media;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.sync.RecordChangedReceiver;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.AudioManager;
import com.solrinia.heartsquare.util.AudioManager.PlaybackListener;
import com.solrinia.heartsquare.util.CameraUtil;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ValueDispatcher;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.BaseDialog.OnBackPressedListener;
import com.solrinia.heartsquare.view.ImageViewEx;
import com.solrinia.heartsquare.view.ImageVoiceView;
import com.solrinia.heartsquare.view.ImageVoiceView.DownloadCompleteListener;
import com.solrinia.heartsquare.view.RecordHeaderView;
import com.solrinia.heartsquare.view.RecordNoteView;
import com.solrinia.heartsquare.view.RecordingDialog;
import com.solrinia.heartsquare.view.RecordingDialog.OnRecordFinishedListener;
import com.solrinia.heartsquare.view.SortImagePopup;
import com.solrinia.heartsquare.view.SortImagePopup.OnOptionSelectedListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordDetailFragment extends BaseTitleFragment implements OnClickListener,
        PlaybackListener, DownloadCompleteListener, OnOptionSelectedListener,
        OnRecordFinishedListener {

    /**
     * Puts the id in the arguments under "id", which onCreate reads back, so it survives the
     * fragment being recreated.
     */
    public static RecordDetailFragment newInstance(int recordId) {
        RecordDetailFragment fragment = new RecordDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", recordId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stays 0 when no "id" argument exists, since Bundle.getInt defaults to 0, and loadRecord then
     * loads nothing.
     */
    private int recordId;
    private Record record;
    /**
     * Set by openCamera and read again when the capture result arrives, because that result
     * carries no path of its own.
     */
    private String cameraPath;

    private MediaDao mediaDao;
    private RecordDao recordDao;

    /**
     * Holds the rows the adapter shows: the record's non-deleted media except type 3. Adapter
     * positions index this list directly, while ListView positions are shifted by the two headers.
     */
    private List<Media> mediaList;
    /**
     * Shown in the note header and never as a row; null when the record has no live type 3 media.
     */
    private Media noteMedia;
    private ListView contentList;
    /**
     * Created once by refreshAdapter; later changes only notify it.
     */
    private BaseAdapter adapter;

    private LinearLayout contentLayout, mediaBottomLayout;
    private RelativeLayout bottomEditLayout;

    private LinearLayout checkAllLayout;
    private CheckedTextView checkAllView;

    private ImageView voiceButton, imageButton;
    private ImageView deleteButton;

    private RecordHeaderView recordHeaderView;
    private RecordNoteView mediaHeaderView;

    /**
     * Drives checkbox visibility in rows and header, which bottom bar is shown, and what clicks on
     * the note and images do.
     */
    private boolean editMode;

    private RecordingDialog voiceDialog;

    /**
     * Filled when a downloaded voice row is bound or a voice download completes, so onFinished can
     * map the finished media id back to its row.
     */
    private SparseIntArray voicePositions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            recordId = bundle.getInt("id");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Makes this fragment the receiver of onFinished; onDestroy clears it again.
        AudioManager.getInstance().setListener(this);

        mediaDao = MediaDao.newInstance();
        recordDao = RecordDao.newInstance();

        // The record field outlives the view. When it is already loaded, the page is shown again:
        // its row is read afresh (a page above, e.g. the memo, may have changed it) and only the
        // note header is rebound.
        if (record == null) {
            loadRecord();
        } else {
            record = recordDao.findById(recordId + "");
            updateNoteMedia();
            updateEditView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any clip when the page leaves the screen, so audio does not keep playing behind
        // other pages.
        if (AudioManager.getInstance().isPlaying()) {
            AudioManager.getInstance().stopPlaying();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the DAOs that onActivityCreated obtained.
        mediaDao.release();
        recordDao.release();
        AudioManager.getInstance().setListener(null);
        super.onDestroy();
    }

    private void loadRecord() {
        // An id of 0 leaves record null and the list empty.
        if (recordId != 0) {
            record = recordDao.findById(recordId + "");
            // Note and rows are derived from the freshly read record before the header views and
            // adapter are bound to them.
            updateNoteMedia();
            updateMediaList();
            updateRecordHeader();
            updateEditView();
            refreshAdapter();
        }
    }

    private void scrollToBottom() {
        // Posted to the handler so it runs after the current change has been handled. The index is
        // rows plus headers, e.g. 3 media and 2 headers give 5, which aims at the end of the list.
        BaseInfoManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                contentList.setSelection(mediaList.size() + contentList.getHeaderViewsCount());
            }
        });
    }

    private void updateRecordHeader() {
        recordHeaderView.bindRecord(record);
    }

    private void updateNoteMedia() {
        noteMedia = null;
        for (Media media : record.getMedia()) {
            // The first match wins, so with two live notes only the earlier one is shown.
            if (media.getType() == 3 && !media.isDeleted()) {
                noteMedia = media;
                break;
            }
        }
    }

    private void updateMediaList() {
        // Created once and then cleared and refilled, so the adapter, which reads this field,
        // keeps seeing the same list object.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        mediaList.clear();
        for (Media media : record.getMedia()) {
            if (media.isDeleted()) {
                continue;
            }
            if (media.getType() != 3) {
                mediaList.add(media);
            }
        }
    }

    private void refreshAdapter() {
        // Skipped while the fragment is detached, because the adapter constructor needs the
        // activity and resources.
        if (isAdded()) {
            if (adapter == null) {
                adapter = new MediaAdapter();
                contentList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void addMediaItem(Media media) {
        // Only the visible list grows here; callers add the media to record.getMedia() first so it
        // is saved with the record.
        mediaList.add(media);
        refreshAdapter();
        scrollToBottom();
    }

    private void updateEditView() {
        // Rebinds the note header with the current note, which may be null, and the edit state.
        if (noteMedia == null) {
            mediaHeaderView.bindMedia(noteMedia, isEditMode());
        } else {
            mediaHeaderView.bindMedia(noteMedia, isEditMode());
        }
    }

    private void toggleNoteSelection() {
        // Callers ensure noteMedia is not null. The check-all box is then recomputed, since
        // toggling one item can complete or break a full selection.
        noteMedia.setSelected(!noteMedia.isSelected());
        updateEditView();
        checkAllView.setChecked(isAllChecked());
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        setTitleResource(R.string.details, -1);
        setLeftItem(R.drawable.back, "", -1);
    }

    @Override
    protected void onInitView(View rootView) {
        super.onInitView(rootView);

        // Views from the layout; the record header and note header are built in code and added to
        // the list below.
        contentList = (ListView) rootView.findViewById(R.id.lv_content);
        mediaBottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom_media);
        bottomEditLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_edit);
        checkAllLayout = (LinearLayout) rootView.findViewById(R.id.ll_check_all);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        voiceButton = (ImageView) rootView.findViewById(R.id.iv_voice);
        imageButton = (ImageView) rootView.findViewById(R.id.iv_image);
        deleteButton = (ImageView) rootView.findViewById(R.id.iv_delete);
        checkAllView = (CheckedTextView) rootView.findViewById(R.id.ctv_check_all);

        recordHeaderView = new RecordHeaderView(getActivity());
        mediaHeaderView = new RecordNoteView(getActivity());

        voiceButton.setOnClickListener(this);
        imageButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // A tap on the empty content area opens the memo editor; onClick allows it only when there
        // are no rows and edit mode is off.
        contentLayout.setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);

        // Tag taps on the record header arrive in onClick as R.id.ll_tag.
        recordHeaderView.setTagClickListener(this);
        // The note header's clicks (notes text, check icon, edit icon) are routed to onClick by
        // view id.
        mediaHeaderView.setOnClickListener(this);

        mediaHeaderView.setOnClickListener(this);

        // Headers are added here, before refreshAdapter sets the adapter, so they sit above all
        // media rows in this order: record header first, then note.
        contentList.addHeaderView(recordHeaderView);
        contentList.addHeaderView(mediaHeaderView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_detail;
    }

    @Override
    protected String getPageName() {
        return "RecordDetailFragment";
    }

    private void openPreview(Media media) {
        // Playback is stopped before leaving for the full-screen image page.
        if (AudioManager.getInstance().isPlaying()) {
            AudioManager.getInstance().stopPlaying();
        }

        ArrayList<Media> list = getImageMedia();
        // The tapped media comes from an image row, so it is found in the image-only list and its
        // index is where the preview starts.
        int position = list.indexOf(media);

        // Receives the image-only list, not all rows, so voice clips are not part of the preview.
        delegate.startFragment(RecordScaleImageFragment.newInstance(position, list));
    }

    /**
     * Returns the type 1 media of the visible rows, in row order.
     */
    private ArrayList<Media> getImageMedia() {
        ArrayList<Media> list = null;
        if (mediaList.size() >= 0) {
            list = new ArrayList<>();
            for (Media media : mediaList) {
                if (media.getType() == 1) {
                    list.add(media);
                }
            }
        }

        return list;
    }

    private void playVoice(ViewHolder holder, Media media) {
        // Nothing happens without a local path; with a path that is not yet downloaded, a waiting
        // message is shown instead.
        if (!TextUtils.isEmpty(media.getLocalPath())) {
            if (!media.isDownloaded()) {
                ToastUtils.show(R.string.wait_dowload);
            } else {
                // Only when AudioManager reports that playback started are the media and the row
                // marked playing; onFinished clears both later.
                if (AudioManager.getInstance().playFileWithId(getActivity(),
                        media.getLocalPath(),
                        media.getId())) {
                    media.setPlaying(true);
                    holder.voiceView.setPlaying(true);
                }
            }
        }
    }

    private boolean isEditMode() {
        return editMode;
    }

    private void setAllSelected(boolean state) {
        // Applies one state to every row and to the note, so check-all covers the header too.
        for (Media media : mediaList) {
            media.setSelected(state);
        }

        if (noteMedia != null) {
            noteMedia.setSelected(state);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored when the fragment is detached or the other page did not return
        // RESULT_OK.
        if (getActivity() != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 10090) {
                // Request 10090 returns a "path" extra; the value "camera" means the user asked to
                // shoot a photo instead of choosing a file.
                String path = data.getStringExtra("path");
                if ("camera".equals(path)) {
                    openCamera();
                } else {
                    addPhoto(CameraUtil.resolvePath(path, false));
                }
            } else if (requestCode == CameraUtil.REQUEST_CAPTURE) {
                // The capture result uses the path stored by openCamera.
                CameraUtil.resolvePath(cameraPath, true);
                addPhoto(cameraPath);
            } else if (requestCode == 10092) {
                // Request 10092 carries the chosen hashtag id under "data", defaulting to 0.
                setRecordStyle(data.getIntExtra("data", 0));
            }
        }
    }

    // here content can be path of a image file
    private void addPhoto(String path) {
        // Type 1 is the image type. The media joins the record's list first, then the record is
        // marked modified, then the row appears.
        Media media = new Media(1, path);
        record.getMedia().add(media);
        markRecordModified();
        addMediaItem(media);

        AnalyticsHelper.onEvent(getActivity(), "Memo_AddPic");
    }

    private void setRecordStyle(int hashtagId) {
        // Does nothing when the chosen hashtag equals the current one. Otherwise it saves, sets
        // the receiver flag and notifies ValueDispatcher listeners with this record id.
        if (hashtagId != record.getHashtag()) {
            record.setHashtag(hashtagId);
            record.markPropertiesModified();
            recordHeaderView.bindRecord(record);
            saveRecord();

            RecordChangedReceiver.setFlagOne(getActivity(), record.getId());
            ValueDispatcher.getInstance().notifyListeners(recordId);
        }
    }

    private void markRecordModified() {
        // Only the first change after the flag was cleared saves and sets the receiver flag; e.g.
        // adding two photos saves the record once, because the second call sees the flag already
        // true.
        if (!record.isMediaModified()) {
            record.setMediaModified(true);
            saveRecord();
            RecordChangedReceiver.setFlagTwo(getActivity(), record.getId());
        }
    }

    private void saveRecord() {
        recordDao.updateRecord(record);
    }

    @Override
    public boolean onBackPressed() {
        boolean flag = true;
        // In edit mode Back only leaves edit mode and reports the press as handled by returning
        // true.
        if (isEditMode()) {
            toggleEditMode();
        } else {
            flag = super.onBackPressed();
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_image:
                MediaExplorerActivity.start(getActivity());
                break;
            case R.id.ll_content:
                // Only when there are no media rows and edit mode is off; otherwise the content
                // area ignores the tap.
                if (CommonUtils.isEmpty(mediaList) && !isEditMode()) {
                    openEditor();
                }
                break;
            case R.id.iv_voice:
                openVoiceRecorder();
                break;
            case R.id.ll_check_all:
                toggleCheckAll();
                break;
            case R.id.iv_delete:
                showDeleteDialog();
                break;
            // Outside edit mode a tap on the note opens the editor; inside edit mode it toggles
            // the note's selection when a note exists.
            case R.id.et_notes:
            case R.id.iv_check_notes:
                if (!isEditMode()) {
                    openEditor();
                } else if (noteMedia != null) {
                    toggleNoteSelection();
                }
                break;
            case R.id.ll_tag:
                openTagSelect();
                break;
            case R.id.iv_edit:
                // Playback is stopped before the rows are rebuilt for edit mode.
                if (AudioManager.getInstance().isPlaying()) {
                    AudioManager.getInstance().stopPlaying();
                }

                // Edit mode is switched only when there is at least one row or a note to select.
                if (!CommonUtils.isEmpty(mediaList) || noteMedia != null) {
                    toggleEditMode();
                }
                break;
        }
    }

    private void toggleEditMode() {
        editMode = !editMode;

        // Entering edit mode swaps the media buttons for the edit bar and the header icon for the
        // done icon; leaving swaps them back.
        if (editMode) {
            mediaHeaderView.setEditImageResource(R.drawable.ic_done_grey);
            mediaBottomLayout.setVisibility(View.GONE);
            bottomEditLayout.setVisibility(View.VISIBLE);
        } else {
            mediaHeaderView.setEditImageResource(R.drawable.ic_edit);
            mediaBottomLayout.setVisibility(View.VISIBLE);
            bottomEditLayout.setVisibility(View.GONE);
        }

        // Leaving edit mode clears every selection and the check-all box, so the next edit session
        // starts with nothing selected.
        if (!editMode) {
            setAllSelected(editMode);
            checkAllView.setChecked(editMode);
        }

        // The header and rows are rebound so their checkboxes appear or disappear.
        updateEditView();
        refreshAdapter();
    }

    private void showDeleteDialog() {
        // Option ids are string resource ids; choosing one calls onOptionSelected, where delete
        // runs deleteSelected and cancel matches no branch.
        List<Integer> options = new ArrayList<>();

        options.add(R.string.delete);
        options.add(R.string.cancel);

        SortImagePopup popup = new SortImagePopup(getActivity());
        popup.setTitle(getString(R.string.delete_memo));

        popup.setOptions(options);
        popup.setOnOptionSelectedListener(this);
        popup.setCancelable(true);
        popup.setDarkTheme(true);
        popup.show();
    }

    private void openEditor() {
        delegate.startFragment(RecordMemoEditFragment.newInstance(recordId));
    }

    private void openTagSelect() {
        // With no loaded record, 0 is sent for both the id and the hashtag.
        int id = record == null ? 0 : record.getId();
        int data = record == null ? 0 : record.getHashtag();
        MoreSelectActivity.startWithIdAndData(getActivity(), id, data);
    }

    private void toggleCheckAll() {
        // The box is toggled first, and its new state is then applied to all items.
        checkAllView.toggle();
        setAllSelected(checkAllView.isChecked());
        updateEditView();
        refreshAdapter();
    }

    private boolean isAllChecked() {
        // True when every row and the note, if any, are selected; with no rows and no note it is
        // also true.
        boolean flag = true;
        for (Media media : mediaList) {
            if (!media.isSelected()) {
                flag = false;
                break;
            }
        }
        if (noteMedia != null) {
            flag = flag && noteMedia.isSelected();
        }
        return flag;
    }

    private void toggleItemSelection(View view, int position) {
        // Updates only the tapped row's icon instead of refreshing the whole adapter, then
        // recomputes check-all.
        Media media = (Media) adapter.getItem(position);
        if (media != null) {
            media.setSelected(!media.isSelected());
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder != null) {
                holder.checkIcon.setImageResource(media.isSelected() ? R.drawable.ic_selected
                        : R.drawable.ic_unselected);
            }
            checkAllView.setChecked(isAllChecked());
        }
    }

    @Override
    public void onDownloadComplete(int downloadType, String path, String tag) {
        // Handles only download type 2 where the reported path differs from the tag; the tag is
        // matched against each row's filename.
        if (downloadType != 2
                || TextUtils.equals(path, tag)) {
            return;
        }
        Logger.d("RecordDetailFragment", "status:" + downloadType + "\npath:" + path + "\ntag:"
                + tag);
        Media media = null;
        for (Media item : mediaList) {
            if (TextUtils.equals(tag, item.getFilename())) {
                media = item;
                break;
            }
        }

        if (media != null) {
            // The local path is stored, the row position is recorded for onFinished, and the media
            // row is updated in the database.
            media.setLocalPath(path);
            if (voicePositions == null) {
                voicePositions = new SparseIntArray();
            }
            voicePositions.put(media.getId(), mediaList.indexOf(media));
            mediaDao.updateMedia(media);
        }
    }

    private void openCamera() {
        FragmentActivity activity = getActivity();
        // When no path can be created, cameraPath is left empty and the camera is not started.
        cameraPath = CameraUtil.createCameraPath();
        if (!TextUtils.isEmpty(cameraPath)) {
            CameraUtil.takePhoto(activity, cameraPath);
        }
    }

    private void openVoiceRecorder() {
        if (AudioManager.getInstance().isPlaying()) {
            AudioManager.getInstance().stopPlaying();
        }

        // A new dialog is built on each call and replaces the field, which the back listener
        // reads.
        voiceDialog = new RecordingDialog(getActivity());
        voiceDialog.setOnRecordFinishedListener(this);
        voiceDialog.setDismissOnBack(true);
        voiceDialog.setOnBackPressedListener(new OnBackPressedListener() {
            @Override
            public void onBackPressed(DialogInterface dialog) {
                // Back during a recording stops it with the reason "error_stop" before the dialog
                // is dismissed.
                if (voiceDialog.isRecording()) {
                    AudioManager.getInstance().stopRecording("error_stop");
                }
            }
        });
        voiceDialog.show();
    }

    private void deleteSelected() throws SQLException {
        // Becomes true when at least one remote item was flagged instead of removed, since that
        // deletion still has to reach the record's state.
        boolean flag = false;

        if (noteMedia != null && noteMedia.isSelected()) {
            // The note follows the same rule as rows: remote media is kept with a deleted flag and
            // updated, local media is deleted from the database.
            if (noteMedia.isRemote()) {
                // just make delete mark
                noteMedia.setDeleted(true);
                mediaDao.updateMedia(noteMedia);
                flag = true;
            } else {
                // delete from database
                mediaDao.deleteMedia(noteMedia);
            }
            // The header loses its note whichever way it was deleted.
            noteMedia = null;
        }

        for (Media media : mediaList) {
            if (media.isSelected()) {
                if (media.isRemote()) {
                    // just make delete flag
                    media.setDeleted(true);
                    mediaDao.updateMedia(media);
                    flag = true;
                } else {
                    // delete from database
                    media.setSyncStatus(1);
                    mediaDao.deleteMedia(media);
                }
            }
        }

        // If any remote deletion was flagged, the record is marked media-modified; otherwise
        // updateRecordFlag may clear the flag.
        if (flag) {
            markRecordModified();
        } else {
            updateRecordFlag();
        }
        // Rows are rebuilt from the record's media, which drops anything now flagged deleted.
        updateMediaList();

        // Leaving edit mode also rebinds the header and refreshes the adapter, so the rebuilt rows
        // are shown.
        if (isEditMode()) {
            toggleEditMode();
        }
    }

    // clear the media-modified flag when every listed media is remote
    private void updateRecordFlag() {
        // With no rows the flag is left as it is.
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        for (Media media : mediaList) {
            if (!media.isRemote()) {
                return;
            }
        }

        // Reached only when every row is remote, e.g. three remote rows clear the flag, while one
        // local row among them keeps it set.
        record.setMediaModified(false);
        saveRecord();
    }

    @Override
    public void onOptionSelected(int group, int id, Object data) {
        // Each id is a string resource id taken from the popup options.
        if (id == R.string.select_photo) {
            MediaExplorerActivity.start(getActivity());
        } else if (id == R.string.take_photo) {
            openCamera();
        } else if (id == R.string.delete) {
            try {
                deleteSelected();
            } catch (SQLException e) {
                // A database failure is only printed, so the rows and selections are left as they
                // were.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRecordFinished(String path, int length) {
        if (!TextUtils.isEmpty(path)) {
            // Recordings shorter than 1000 are refused with a toast; e.g. 800 is refused and 1500
            // becomes a row.
            if (length < 1000) {
                ToastUtils.show(R.string.talk_short);
            } else {
                // Type 2 is the voice type; it is added in the same order as addPhoto adds images.
                Media media = new Media(2, path);
                record.getMedia().add(media);
                markRecordModified();
                addMediaItem(media);

                AnalyticsHelper.onEvent(getActivity(), "Memo_AddAudio");
            }
        }
    }

    @Override
    public void onFinished(int id) {
        // Only ids recorded in voicePositions are handled; other finished clips are ignored.
        if (voicePositions != null
                && (voicePositions == null || voicePositions.indexOfKey(id) >= 0)) {
            // The media's playing flag is reset even when its row is scrolled off and no view is
            // found, so the next bind shows it stopped.
            int position = voicePositions.get(id);
            Media media = mediaList.get(position);
            media.setPlaying(false);

            View view = ViewUtil.getListItemView(contentList, position);
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.voiceView.setPlaying(false);
            }
        }
    }

    /**
     * Reads mediaList directly, so its count and items follow the fragment's current rows.
     */
    class MediaAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private int imageWidth;
        private int imageHeight;

        public MediaAdapter() {
            inflater = LayoutInflater.from(getActivity());
            // Resource dimensions are read once as pixels and reused for every image load.
            imageWidth = (int) getResources().getDimension(R.dimen.detail_image_width);
            imageHeight = (int) getResources().getDimension(R.dimen.detail_image_height);
        }

        @Override
        public int getCount() {
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public Object getItem(int position) {
            return getMedia(position);
        }

        public Media getMedia(int position) {
            return mediaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Three view types so recycled views are only reused for rows of the same type.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            int ret;

            Media media = getMedia(position);

            // Images use type 1 and everything other than type 3 uses type 2.
            if (media.getType() == 3) {
                ret = 0;
            } else if (media.getType() == 1) {
                ret = 1;
            } else {
                ret = 2;
            }
            return ret;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder holder = null;

            if (convertView == null) {
                // A new view is inflated only when none can be recycled; a recycled view brings
                // its holder in its tag.
                holder = new ViewHolder();
                convertView = createItemView(type, holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindView(convertView, type, position, holder);

            return convertView;
        }

        private View createItemView(int type, ViewHolder holder) {
            View view = null;
            // Image rows hold an image and a progress bar, voice rows a voice view; both layouts
            // supply the check icon.
            if (type == 1) {
                view = inflater.inflate(R.layout.adapter_record_detail_image, null);
                holder.imageView = (ImageViewEx) view.findViewById(R.id.iv_photo);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
            } else if (type == 2) {
                view = inflater.inflate(R.layout.adapter_record_detail_voice, null);
                holder.voiceView = (ImageVoiceView) view.findViewById(R.id.ivv_voice);
            }
            holder.checkIcon = (ImageView) view.findViewById(R.id.iv_check);

            view.setTag(holder);
            return view;
        }

        private void bindView(final View convertView, int type, final int position,
                final ViewHolder holder) {
            final Media media = getMedia(position);

            // The check icon shows only in edit mode, with its image following the item's
            // selection.
            holder.checkIcon.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
            holder.checkIcon.setImageResource(media.isSelected() ? R.drawable.ic_selected
                    : R.drawable.ic_unselected);

            // Listeners are set again on each bind so they capture this row's position and media,
            // not those of a recycled view's earlier row.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEditMode()) {
                        toggleItemSelection(convertView, position);
                    }
                }
            });

            if (type == 1) {
                // Downloaded images load from the local path, remote ones load by filename with
                // the progress bar, and anything else shows the default image.
                if (media.isDownloaded()) {
                    holder.imageView.loadLocalImage(media.getLocalPath(), imageWidth, imageHeight);
                } else if (media.isRemote()) {
                    holder.imageView.setProgress(holder.progressBar);
                    holder.imageView.loadImage(media.getFilename(), imageWidth, imageHeight);
                } else {
                    holder.imageView.setImageResource(R.drawable.image_default);
                }
                holder.imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEditMode()) {
                            toggleItemSelection(convertView, position);
                        } else if (DialogUtils.isFastClick()) {
                            openPreview(media);
                        }
                    }
                });
            } else if (type == 2) {
                // The voice view reports finished downloads to onDownloadComplete on the fragment.
                holder.voiceView.setDownloadComplete(RecordDetailFragment.this);
                if (media.isDownloaded()) {
                    // Positions of downloaded clips are recorded here so onFinished can reach
                    // their rows.
                    if (voicePositions == null) {
                        voicePositions = new SparseIntArray();
                    }
                    voicePositions.put(media.getId(), position);
                    holder.voiceView.setVoicePath(media.getLocalPath());
                } else if (media.isRemote()) {
                    holder.voiceView.setVoiceId(media.getFilename());
                }
                // The playing state is restored from the media, because a recycled view may still
                // show another clip's state.
                holder.voiceView.setPlaying(media.isPlaying());

                holder.voiceView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean flag = true;
                        // Tapping the clip that is already playing only stops it; tapping another
                        // clip stops the current one and starts the new one.
                        if (AudioManager.getInstance().isPlaying()) {
                            // tapping the voice that is currently playing only stops it
                            flag = !TextUtils.equals(AudioManager.getInstance().getCurrentPath(),
                                    media.getLocalPath());
                            AudioManager.getInstance().stopPlaying();
                        }

                        if (flag) {
                            playVoice(holder, media);
                        }
                    }
                });
            }
        }
    }

    /**
     * Caches a row's views in its tag; the fields of the other row type stay null.
     */
    class ViewHolder {
        ImageView checkIcon;
        ImageViewEx imageView;
        ProgressBar progressBar;
        ImageVoiceView voiceView;
    }
}
