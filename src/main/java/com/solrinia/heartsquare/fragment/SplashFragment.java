/*
 * Shows the splash screen with register and login buttons that fade in and are only clickable once
 * the fade-in ends. The "show_button" argument decides whether the buttons are animated in when
 * the activity is first created, and later creations always do so if they are hidden. A click
 * records the view id on SplashActivity and then starts the register or login screen. The back key
 * exits the activity, asking through DialogUtils.shouldExit first when the buttons are visible.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.DialogUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.SplashActivity;
import com.solrinia.heartsquare.enums.LoginSource;

public class SplashFragment extends BaseTitleFragment implements View.OnClickListener,
        Animation.AnimationListener {

    private TextView loginButton;

    private TextView registerButton;

    /**
     * Read from the arguments and then forced to true after the first onActivityCreated.
     */
    private boolean showButton;

    public static SplashFragment newInstance(boolean showButton) {
        SplashFragment fragment = new SplashFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("show_button", showButton);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle intentArgs = getArguments();
        showButton = intentArgs.getBoolean("show_button");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Animates only when the buttons are not both visible yet, so visible buttons are not
        // faded in again.
        if (showButton && !areButtonsVisible()) {
            showButtonsWithAnimation();
        }
        showButton = true;
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        registerButton = (TextView) view.findViewById(R.id.tv_register);
        loginButton = (TextView) view.findViewById(R.id.tv_login);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // buttons become clickable once the fade-in animation ends
        loginButton.setClickable(false);
        registerButton.setClickable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    protected String getPageName() {
        return "SplashFragment";
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    /**
     * Makes both buttons visible and starts the same fade_in on each with this fragment as
     * listener, so onAnimationEnd enables the clicks.
     */
    public void showButtonsWithAnimation() {
        ViewUtils.setVisibility(registerButton, View.VISIBLE);
        ViewUtils.setVisibility(loginButton, View.VISIBLE);

        Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        fadeIn.setAnimationListener(this);
        fadeOut.setAnimationListener(this);
        registerButton.startAnimation(fadeIn);
        loginButton.startAnimation(fadeIn);
    }

    /**
     * Both buttons must be VISIBLE; one hidden button makes this false.
     */
    private boolean areButtonsVisible() {
        return registerButton.getVisibility() == View.VISIBLE
                && loginButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onBackPressed() {
        // With the buttons shown, the activity finishes only when shouldExit returns true; without
        // them it finishes at once. Returning true in every case means the back press is never
        // passed on.
        if (areButtonsVisible()) {
            if (DialogUtils.shouldExit())
                getActivity().finish();
        } else {
            getActivity().finish();
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // The id is given to the host before navigating so it knows which button started the flow.
        if (getActivity() instanceof SplashActivity) {
            ((SplashActivity) getActivity()).setStartState(v.getId());
        }

        switch (v.getId()) {
            case R.id.tv_register:
                delegate.startFragment(RegisterPhoneFragment.newInstance(LoginSource.FROM_REGISTER));
                break;
            case R.id.tv_login:
                delegate.startFragment(LoginFragment.newInstance());
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        registerButton.setClickable(true);
        loginButton.setClickable(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
