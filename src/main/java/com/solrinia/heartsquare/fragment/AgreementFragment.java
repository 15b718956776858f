/*
 * Shows a web page with an accept checkbox and an accept text that serves as the submit control,
 * and keeps the user from simply backing out of it. Toggling the checkbox enables or disables the
 * accept text. Tapping the accept text sends a disclaimer confirmation. When the server answers
 * 200 with the confirmation set, the returned user is stored and the host activity finishes. The
 * left title item and the back key go through ActivityManager.finishAll instead of returning to an
 * earlier screen; the back key does so only when DialogUtils.shouldExit agrees.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ActivityManager;
import com.solrinia.core.util.DialogUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;

public class AgreementFragment extends WebPageFragment implements View.OnClickListener {

    private CheckedTextView acceptCheckBox;
    private TextView acceptText;

    public static WebPageFragment newInstance(String url, String title) {
        // Passes a null parcelable, so the "data" key is left out of the arguments.
        return newInstance(url, title, null);
    }


    /**
     * The declared return type is the base class, but the instance is always an AgreementFragment.
     * "data" is stored only when non-null, so any reader must allow that key to be missing.
     */
    public static WebPageFragment newInstance(String url, String title, Parcelable data) {
        AgreementFragment fragment = new AgreementFragment();
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putString("title", title);

        if (data != null) {
            b.putParcelable("data", data);
        }

        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        // These run after the base setup, so whatever left and action items the base configured
        // are replaced with an empty resource and empty text.
        setLeftItem(0, "", -1);
        setActionItem(0, "", -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_agreement;
    }

    @Override
    protected void onInitView(View containerView) {
        super.onInitView(containerView);
        acceptCheckBox = (CheckedTextView) containerView.findViewById(R.id.ctv_accept);
        acceptText = (TextView) containerView.findViewById(R.id.tv_accept);
        acceptCheckBox.setOnClickListener(this);
        acceptText.setOnClickListener(this);
    }

    @Override
    public boolean onLeftItemClick() {
        // The left item closes every tracked activity rather than only popping this page.
        ActivityManager.getInstance().finishAll();
        return false;
    }

    /**
     * Always returns true. A false from super is flipped, after finishing all activities on a
     * second back within two seconds.
     */
    @Override
    public boolean onBackPressed() {
        boolean isBack = super.onBackPressed();
        if (!isBack) {
            Logger.warn("AgreementFragment", "isBack :" + isBack);
            // When shouldExit is false, nothing is finished, yet the press is still reported as
            // handled, so the page stays open.
            if (DialogUtils.shouldExit()) {
                ActivityManager.getInstance().finishAll();
            }
            isBack = !isBack;
        }
        return isBack;
    }

    public void submitAcceptance() {
        // The loading dialog is dismissed in the callback on every response, including failures.
        LoadingDialogUtils.showLoading(getActivity(), getString(R.string.loading));
        ApiRequests.putDisclaimerConfirmation(true).execute(UserInfo.class, null, new ResultCallback<UserInfo>() {

            @Override
            public void onResult(int code, UserInfo info, Object others) {
                // For any non-200 code, or a user that has not confirmed the disclaimer, the page
                // stays open and only the loading dialog goes away.
                if (code == 200 && info.isConfirmDisclaimer()) {
                    UserManager.getInstance().setUser(info);
                    getActivity().finish();
                }
                LoadingDialogUtils.dismissLoading();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ctv_accept:
                // The old state decides both the new check state and the accept text. Unchecked to
                // checked enables the text; checked to unchecked disables it, keeping submit in
                // step with the box.
                boolean temp = acceptCheckBox.isChecked();
                acceptCheckBox.setChecked(!temp);
                acceptText.setEnabled(!temp);
                break;
            case R.id.tv_accept:
                submitAcceptance();
                break;
            default:
                break;
        }
    }
}
