/*
 * Reuses the login screen, but on login success it hides the loading dialog and finishes the host
 * activity with RESULT_OK so the caller sees the success.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;

import com.solrinia.heartsquare.util.LoadingDialogUtils;

public class ClosePageFragment extends LoginFragment {

    public static ClosePageFragment newInstance() {
        return new ClosePageFragment();
    }

    @Override
    protected void onLoginSucceeded(boolean isLoading) {
        LoadingDialogUtils.dismissLoading();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
