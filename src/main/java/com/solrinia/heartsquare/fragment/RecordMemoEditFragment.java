/*
 * Edits the memo text attached to one record. The record id comes from the arguments in onCreate.
 * onActivityCreated opens both DAOs, loads the record, takes its first media of type 3 as the memo
 * and shows its text. Changes are written only in onPause, compared against originalText, and the
 * DAOs are released in onDestroy.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.dao.MediaDao;
import com.solrinia.heartsquare.dao.RecordDao;
import com.solrinia.heartsquare.entity.Media;
import com.solrinia.heartsquare.entity.Record;
import com.solrinia.heartsquare.sync.RecordChangedReceiver;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;

import java.sql.SQLException;

/**
 * 记录备注编辑窗口
 */
public class RecordMemoEditFragment extends BaseTitleFragment {

    // 备注
    private EditText memoEditText;

    private Record record;

    private Media media;

    private MediaDao mediaDao;

    private RecordDao recordDao;

    // 记录ID
    private int recordId;

    /**
     * Last saved memo text; saveMemo compares against it and then updates it, so repeated pauses
     * without edits write nothing.
     */
    private String originalText;

    public static BaseFragment newInstance(int recordId) {
        RecordMemoEditFragment fragment = new RecordMemoEditFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("id", recordId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments recordId stays 0, and loadMedia then loads nothing.
            recordId = arguments.getInt("id");
        }
        AnalyticsHelper.onEvent(getActivity(), "Enter_Memo");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mediaDao = MediaDao.newInstance();
        recordDao = RecordDao.newInstance();
        loadMedia();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_detail_edit;
    }

    @Override
    protected String getPageName() {
        return "RecordDetailEditFragment";
    }

    @Override
    protected void setupTitleBar() {
        setTitleResource(R.string.details, -1);
        setLeftItem(R.drawable.back, getString(R.string.back), -1);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        this.memoEditText = (EditText) view.findViewById(R.id.et_notes);
    }

    @Override
    public void onActionItemClick() {

    }

    @Override
    public void onResume() {
        CommonUtils.toggleKeyboard(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            // Save failures are only printed, and the keyboard is still hidden and the pause
            // continues.
            saveMemo();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        CommonUtils.hideKeyboard(getActivity(), memoEditText);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mediaDao.release();
        recordDao.release();
        super.onDestroy();
    }

    private void loadMedia() {
        if (recordId != 0) {
            this.record = recordDao.findById(recordId + "");
            if (media == null) {
                for (Media m : record.getMedia()) {
                    if (m.getType() == 3) {
                        this.media = m;
                        break;
                    }
                }
            }
            if (media != null) {
                originalText = media.getContent();
                memoEditText.setText(originalText);
                // Places the cursor after the existing text.
                memoEditText.setSelection(originalText.length());
            }
        }
    }

    private void saveMemo() throws SQLException {
        String newText = memoEditText.getText().toString();
        // Nothing is saved when both the old and new text are empty; TextUtils.isEmpty treats null
        // as empty.
        if (TextUtils.isEmpty(originalText) && TextUtils.isEmpty(newText)) {
            return;
        }
        if (newText.equals(originalText)) {// 内容没有变化
            return;
        }
        originalText = newText;
        // When the memo is cleared, a media that is not remote is deleted outright, and the
        // record's media-modified flag is cleared when no other non-memo media that is not remote
        // remains. A remote media is only marked deleted and then saved below with sync status 0.
        if (TextUtils.isEmpty(newText)) {// 删除备注
            if (!media.isRemote()) {
                if (record.isMediaModified() && !hasNonMemoMedia()) {
                    record.setMediaModified(false);
                    recordDao.updateRecord(record);
                }
                mediaDao.deleteMedia(media);
                media = null;
                return;
            } else {
                media.setDeleted(true);
            }
        } else if (media != null && media.isDeleted()) {
            // Typing text into a memo marked deleted revives the existing media instead of
            // creating a new one.
            media.setDeleted(false);
        }
        if (media == null) {
            // A new memo is created as type 3 and linked to the loaded record.
            media = new Media(3, newText);
            media.setRecord(record);
        } else {
            media.setContent(newText);
        }
        media.setSyncStatus(0);
        mediaDao.saveMedia(media);
        // The record is updated and the receiver flagged only when the flag goes from false to
        // true, so later edits skip both steps.
        if (!record.isMediaModified()) {
            record.setMediaModified(true);
            recordDao.updateRecord(record);
            RecordChangedReceiver.setFlagTwo(getActivity(), record.getId());
        }
        AnalyticsHelper.onEvent(getActivity(), "Memo_AddText");
    }

    /**
     * True when the record has at least one media other than the memo that is not remote.
     */
    private boolean hasNonMemoMedia() {
        for (Media m : record.getMedia()) {
            if (m.getType() != 3) {
                if (!m.isRemote()) {
                    return true;
                }
            }
        }
        return false;
    }
}
