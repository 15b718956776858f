/*
 * A compose screen for a new forum post with a title and a body. The text is kept as a draft
 * through DraftDao across visits. The draft is loaded in onActivityCreated and written back in
 * onDestroy. The done action validates both fields and submits them. On success it sets posted
 * before leaving, so the stored draft is emptied. A counter shows the remaining characters as the
 * body nears 500.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.dao.DraftDao;
import com.solrinia.heartsquare.entity.BBSDraft;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;

public class BBSPostFragment extends BaseTitleFragment {

    private EditText titleEdit;
    private EditText contentEdit;
    private TextView wordCountView;

    /**
     * Loaded once per instance by initDraft and written back by saveDraft.
     */
    private BBSDraft draft;
    private DraftDao draftStore;
    /**
     * Becomes true only after a successful submit; it makes saveDraft store empty text.
     */
    private boolean posted;

    public static BBSPostFragment newInstance() {
        return new BBSPostFragment();
    }

    /**
     * The store is created and the draft loaded here, after onInitView has set up the edit fields
     * that initDraft fills.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        draftStore = DraftDao.newInstance();
        initDraft();
    }

    /**
     * The store is read only when no draft is held yet, so a repeated call keeps the current
     * draft. A stored draft refills both fields; otherwise an empty BBSDraft is used.
     */
    private void initDraft() {
        if (draft == null) {
            draft = loadDraft();
            if (draft == null) {
                draft = new BBSDraft();
            } else {
                titleEdit.setText(draft.getTitle());
                contentEdit.setText(draft.getContent());
            }
        }
    }

    private BBSDraft loadDraft() {
        return draftStore.getDraft();
    }

    /**
     * Stores the trimmed field text, or two empty strings once the post has succeeded, so the next
     * visit starts blank.
     */
    private void saveDraft() {
        if (posted) {
            draft.setTitle("");
            draft.setContent("");
        } else {
            String title = titleEdit.getText().toString().trim();
            String content = contentEdit.getText().toString().trim();
            draft.setTitle(title);
            draft.setContent(content);
        }
        draftStore.saveDraft(draft);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Toggles the keyboard and focuses the title on each resume; onPause hides the keyboard
        // again.
        CommonUtils.toggleKeyboard(getActivity());
        titleEdit.requestFocus();
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        titleEdit = (EditText) view.findViewById(R.id.et_title);
        contentEdit = (EditText) view.findViewById(R.id.et_content);
        wordCountView = (TextView) view.findViewById(R.id.tv_left_word);
        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Show the remaining characters only when close to the 500 limit
                int length = s.length();
                if (length >= 490) {
                    // For example, 495 characters show 5, 489 show nothing, and 503 show -3.
                    wordCountView.setText(String.valueOf(500 - length));
                } else {
                    wordCountView.setText("");
                }
            }
        });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setTitleResource(R.string.post, -1);
        setLeftItem(R.drawable.back, null, 0);
        // The done icon triggers onActionItemClick.
        setActionItem(R.drawable.ic_done_white, null, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bbs_post;
    }

    @Override
    protected String getPageName() {
        return "BBSPostFragment";
    }

    private void submitPost(String title, String content) {
        // The loading dialog is dismissed in the callback before the result is handled, even when
        // the fragment is no longer added.
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        ApiRequests.postForumMessage(title, content).execute(ErrorResponse.class, null,
                new ResultCallback<ErrorResponse>() {

                    @Override
                    public void onResult(int statusCode, ErrorResponse ret, Object ext) {
                        LoadingDialogUtils.dismissLoading();
                        handleSubmitResult(statusCode, ret);
                    }
                });
    }

    private void handleSubmitResult(int statusCode, ErrorResponse ret) {
        // The result is dropped unless isAdded() is true.
        if (isAdded()) {
            if (statusCode == 200) {
                // This must be set before leaving, so that saveDraft, called from onDestroy(), stores an
                // empty draft.
                posted = true;
                ToastUtils.show(R.string.success);
                getActivity().onBackPressed();
            } else {
                // The error code comes from both the status and the response body. Code 50006 gets
                // its own tip, and every other code goes to the generic error display.
                int errCode = ErrorHelper.getErrorCode(statusCode, ret);
                if (errCode == 50006) {
                    ToastUtils.show(R.string.bbs_disablesendmsg_tips);
                } else {
                    ErrorHelper.showErrorCode(errCode);
                }
            }
        }
    }

    @Override
    public void onActionItemClick() {
        // Both fields are trimmed, so text made only of whitespace counts as empty. The title is
        // checked first, so when both are empty only the title tip appears.
        CommonUtils.hideKeyboard(getActivity(), titleEdit);
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(R.string.bbs_post_title_notnull);
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.show(R.string.bbs_post_content_notnull);
        } else {
            submitPost(title, content);
        }
    }

    @Override
    public void onDestroy() {
        // saveDraft writes through draftStore, so it has to run before release.
        saveDraft();
        draftStore.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        CommonUtils.hideKeyboard(getActivity(), titleEdit);
        super.onPause();
    }
}
