/*
 * Helpers for SMS verification and input checks in the register, reset-password and reset-phone
 * flows. sendVerificationCode requests a security token on a background pool, uses it to ask for
 * an SMS, and posts the result code and error message to the main handler. The token and SMS
 * requests use different type strings for the same source, chosen by getVerifyType and getSmsType.
 */
package com.solrinia.heartsquare.util;

import android.content.Context;

import com.solrinia.core.TaskExecutors;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.TempToken;
import com.solrinia.heartsquare.enums.LoginSource;

import java.lang.reflect.Type;

public class VerifyUtils {

    /**
     * Returns null for sources outside the three flows. Reset password maps to "password" here but
     * to "reset" in getVerifyType.
     */
    public static String getSmsType(LoginSource source) {
        String type = null;
        switch (source) {
            case FROM_REGISTER:
                type = "signup";
                break;
            case FROM_RESET_PASSWORD:
                type = "password";
                break;
            case FROM_RESET_PHONE:
                type = "mobile";
                break;

            default:
                break;
        }

        return type;
    }

    public static boolean isRegister(LoginSource source) {
        return source == LoginSource.FROM_REGISTER;
    }

    public static boolean isResetPassword(LoginSource source) {
        return source == LoginSource.FROM_RESET_PASSWORD;
    }

    public static boolean isResetPhone(LoginSource source) {
        return source == LoginSource.FROM_RESET_PHONE;
    }

    /**
     * True only for reset phone; the result is passed as the first argument of the token request.
     */
    private static boolean isResetPhoneFlow(LoginSource source) {
        switch (source) {
            case FROM_RESET_PHONE:
                return true;

            case FROM_REGISTER:
            case FROM_RESET_PASSWORD:
            default:
                return false;
        }
    }

    private static String getVerifyType(LoginSource source) {
        String type = null;
        switch (source) {
            case FROM_REGISTER:
                type = "signup";
                break;
            case FROM_RESET_PASSWORD:
                type = "reset";
                break;
            case FROM_RESET_PHONE:
                type = "mobile";
                break;

            default:
                break;
        }

        return type;
    }

    /**
     * The callback runs on the main thread with the last request's code. The message is null on
     * success and also when the token step itself failed. With a null callback the requests still
     * run but nothing is reported.
     */
    public static void sendVerificationCode(
            final LoginSource source,
            final String countryCode, final String phone,
            final ResultCallback<String> callback) {
        TaskExecutors.getShortPool().execute(new Runnable() {

            @Override
            public void run() {
                int resultCode;
                String resultMessage = null;

                // The token request takes the country code and phone joined into one string, while
                // the SMS request receives them separately.
                IndexedValue clientToken = ApiRequests.postSecurityToken(
                        isResetPhoneFlow(source),
                        countryCode + phone, getVerifyType(source)).execute(TempToken.class);
                resultCode = clientToken.getIndex();

                if (resultCode == 200) {
                    try {
                        // An exception while reading the token or sending the SMS becomes the
                        // local code -1112 with no message.
                        String tokenValue = ((TempToken) clientToken.getValue()).getToken();
                        IndexedValue smsResult = ApiRequests.postSmsVerification(
                                getSmsType(source),
                                tokenValue, countryCode, phone).execute((Type) null);

                        resultCode = smsResult.getIndex();
                        resultMessage = resultCode == 200 ? null : (String) smsResult
                                .getValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                        resultCode = -1112;
                    }
                }

                if (null != callback) {
                    final int finalCode = resultCode;
                    final String finalMessage = resultMessage;
                    BaseInfoManager.getInstance().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            callback.onResult(finalCode, finalMessage, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Length must be 6 to 16 inclusive and is checked first, so "abc" gets the length dialog. A
     * password for which CommonUtils.isAlphaOrDigits returns true is then rejected with the second
     * tip. The dialog is shown here, and the caller only receives false.
     */
    public static boolean validatePassword(Context context, final String password) {
        int length = password.length();
        if (length < 6
                || length > 16) {
            DialogUtils.showOkDialog(context, R.string.pwd_invalid, R.string.pwd_invalid_tips,
                    R.string.ok);
            return false;
        }

        if (CommonUtils.isAlphaOrDigits(password)) {
            DialogUtils.showOkDialog(context, R.string.pwd_invalid, R.string.pwd_invalid_tips_2,
                    R.string.ok);
            return false;
        }

        return true;
    }

    /**
     * Only the 20-character limit is checked, so an empty name passes.
     */
    public static boolean isValidName(String name) {
        return (name.length() <= 20);
    }
}
