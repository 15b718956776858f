/*
 * Login screen reused for the auto-login flow. After the inherited login succeeds, it dismisses
 * the loading dialog and replaces itself with AutoLoginFragment, passing on the same message.
 */
package com.solrinia.heartsquare.login4doctor;

import android.os.Bundle;

import com.solrinia.heartsquare.fragment.LoginFragment;
import com.solrinia.heartsquare.util.LoadingDialogUtils;

public class AutoLoginHostFragment extends LoginFragment {

    private String loginMessage;

    public static AutoLoginHostFragment newInstance(String loginMessage) {
        AutoLoginHostFragment fragment = new AutoLoginHostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_msg", loginMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginMessage = getArguments().getString("extra_msg", "");
    }

    /**
     * The loading flag is ignored. The user is sent straight to the confirmation screen to agree
     * or cancel.
     */
    @Override
    protected void onLoginSucceeded(boolean loading) {
        LoadingDialogUtils.dismissLoading();
        delegate.startFragment(AutoLoginFragment.newInstance(loginMessage));
    }
}
