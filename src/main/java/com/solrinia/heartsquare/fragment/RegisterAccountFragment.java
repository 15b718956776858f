/*
 * Final step of sign-up or password reset: the user enters a new password, which is sent with the
 * national value, phone and regCode taken from the arguments. fromType picks the mode in
 * onInitView, setupTitleBar and onClick. Registration asks for the password twice, posts the
 * registration, then logs in through UserManager with this fragment as the callback. Reset hides
 * the repeat row and sends a single request. navigateAfterSuccess picks the next page from the
 * host activity's start state.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.DeviceActivity;
import com.solrinia.heartsquare.activity.SplashActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.TextColorSwitcher;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.UserManager.UserCallback;
import com.solrinia.heartsquare.util.VerifyUtils;

public class RegisterAccountFragment extends BaseTitleFragment implements
		View.OnClickListener, UserCallback {
	/**
	 * Packs the values into arguments and stores fromType by ordinal so onCreate can map it back
	 * through LoginSource.values(). fromType must not be null, because ordinal() is called on it.
	 */
	public static RegisterAccountFragment newInstance(String national,
			String phone, String regCode, String name, LoginSource fromType) {
		RegisterAccountFragment fragment = new RegisterAccountFragment();
		Bundle args = new Bundle();
		args.putString("national", national);
		args.putString("phone", phone);
		args.putString("regCode", regCode);
		args.putString("name", name);
		args.putInt("from", fromType.ordinal());
		fragment.setArguments(args);
		return fragment;
	}

	private String national;
	private String phone;
	private String regCode;
	private String userName;
	private LoginSource fromType;
	private LinearLayout repeatLayout;
	private EditText passwordEdit;
	private EditText repeatPwdEdit;
	private TextView submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			national = args.getString("national");
			phone = args.getString("phone");
			regCode = args.getString("regCode");
			// Depends on LoginSource keeping the same constant order between newInstance and this
			// lookup.
			fromType = LoginSource.values()[args.getInt("from")];
			userName = args.getString("name");
		}
	}

	@Override
	protected void onInitView(View rootView) {
		super.onInitView(rootView);
		repeatLayout = (LinearLayout) rootView
				.findViewById(R.id.repeat_layout);
		passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
		repeatPwdEdit = (EditText) rootView
				.findViewById(R.id.et_repeat_pwd);
		submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
		submitButton.setOnClickListener(this);
		// Registration passes both fields to TextColorSwitcher, and reset passes only the password
		// field and hides the repeat row. A fromType that is neither gets no switcher.
		if (VerifyUtils.isRegister(fromType)) {
			new TextColorSwitcher(submitButton, passwordEdit, repeatPwdEdit);
		} else if (VerifyUtils.isResetPassword(fromType)) {
			repeatLayout.setVisibility(View.GONE);
			new TextColorSwitcher(submitButton, passwordEdit);
		}
		passwordEdit.requestFocus();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Hides the keyboard before the page is left.
		CommonUtils.hideKeyboard(getActivity(), submitButton);
		super.onPause();
	}

	@Override
	protected void setupTitleBar() {
		super.setupTitleBar();
		if (VerifyUtils.isRegister(fromType)) {
			setTitleResource(R.string.settings_account, -1);
		} else if (VerifyUtils.isResetPassword(fromType)) {
			setTitleResource(R.string.reset_password, -1);
		}
		setLeftItem(R.drawable.back, "", -1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_register_account;
	}

	@Override
	protected String getPageName() {
		return "RegisterAccountFragment";
	}

	private void submitPassword() {
		AnalyticsHelper.onEvent(getActivity(), "Password_Submit");

		CommonUtils.hideKeyboard(getActivity(), submitButton);
		String password = passwordEdit.getText().toString();
		String repeatPwd = repeatPwdEdit.getText().toString();
		// validatePassword handles an invalid password. The match is checked only after the
		// password passes, so a valid password with a different repeat shows pwd_not_match_tips
		// and sends nothing.
		if (VerifyUtils.validatePassword(getActivity(), password)) {
			if (!TextUtils.equals(password, repeatPwd)) {
				ToastUtils.show(R.string.pwd_not_match_tips);
			} else {
				registerAccount(password);
			}
		}
	}

	/**
	 * Creates the account with the code checked on the page before, then logs in with it; the login
	 * result arrives in onResult(int, ErrorResponse).
	 */
	private void registerAccount(final String password) {
		LoadingDialogUtils.showLoading(getActivity(), R.string.registing, false, true);
		ApiRequests.postRegistration(national, phone, password, regCode, userName).execute(UserInfo.class, null,
				new ResultCallback<UserInfo>() {
					@Override
					public void onResult(int responseCode, UserInfo userInfo, Object args) {
						// Only 200 goes on to login. The loading dialog stays up and is closed in
						// onResult(int, ErrorResponse).
						if (responseCode == 200) {
							UserManager.getInstance().login(getActivity(), national, phone, password,
									RegisterAccountFragment.this);
						} else {
							// Any other code closes the dialog and shows an error built from the
							// response code and returned body.
							LoadingDialogUtils.dismissLoading();
							ErrorHelper.showError(responseCode, userInfo);
						}
					}
				});
	}

	private void submitReset() {
		CommonUtils.hideKeyboard(getActivity(), submitButton);
		String password = passwordEdit.getText().toString();
		if (VerifyUtils.validatePassword(getActivity(), password)) {
			resetPassword(password);
		}
	}

	private void resetPassword(String password) {
		LoadingDialogUtils.showLoading(getActivity(), R.string.loading, false,
				true);

		ApiRequests.putResetPassword(national, phone, password, regCode)
				.execute(null, null, new ResultCallback<String>() {
					@Override
					public void onResult(int responseCode, String responseBody,
							Object args) {
						// The dialog is closed for every response before it is handled.
						LoadingDialogUtils.dismissLoading();
						onResetResponse(responseCode, responseBody);
					}
				});
	}

	private void onResetResponse(int responseCode, String responseBody) {
		if (responseCode == 200) {
			// Navigation happens only while the fragment is resumed, so a reply that arrives after
			// the user left switches no page and shows no toast.
			if (isResumed()) {
				navigateAfterSuccess();
				ToastUtils.show(R.string.reset_password_success);
			}
		} else {
			ErrorHelper.showError(responseCode, responseBody);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			if (VerifyUtils.isRegister(fromType)) {
				submitPassword();
			} else if (VerifyUtils.isResetPassword(fromType)) {
				submitReset();
			}
			break;
		}
	}

	private void navigateAfterSuccess() {
		// Inside SplashActivity the page depends on where the flow began: tv_register leads to
		// page 2, tv_login to page 1, and any other start state to no page. Any other activity
		// shows page 0.
		if (getActivity() instanceof SplashActivity) {
			SplashActivity activity = (SplashActivity) getActivity();
			int startId = activity.getStartState();
			if (startId == R.id.tv_register) {
				delegate.showPage(2);
			} else if (startId == R.id.tv_login) {
				delegate.showPage(1);
			}
		} else {
			delegate.showPage(0);
		}
	}

	@Override
	public void onCode(int code) {

	}

	@Override
	public void onResult(int responseCode, ErrorResponse errorResponse) {
		// Reached after the login that follows registration; the dialog opened in registerAccount
		// is closed here for every code.
		LoadingDialogUtils.dismissLoading();
		if (responseCode != 200) {
			ToastUtils.show(R.string.register_success);
			this.navigateAfterSuccess();
		} else {
			// A successful login continues by opening DeviceActivity.
			ToastUtils.show(R.string.register_success);
			DeviceActivity.start(getActivity());
		}
	}
}
