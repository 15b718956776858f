/*
 * Turns a failed request into a toast message. The two showError overloads first reduce their
 * inputs to one integer through getErrorCode. A code carried by the server reply always wins. Only
 * when there is no reply does the network code count: it is kept if it is one of the network codes
 * and otherwise collapsed to -10000. showErrorCode then passes that integer to showToast, which
 * maps it to a string resource, strips the HTML and shows it with ToastUtils.
 */
package com.solrinia.heartsquare.util;

import android.text.Html;
import android.text.TextUtils;

import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.ErrorResponse;

public class ErrorHelper {

    /**
     * Use this overload when the reply is already parsed. For example, showError(-3, null)
     * resolves to -3 and shows network_error, while a non-null response shows the message for its
     * own code whatever the network code is.
     */
    public static void showError(int networkErrorCode, ErrorResponse errorResponse) {
        int resultError = getErrorCode(networkErrorCode, errorResponse);
        showErrorCode(resultError);
    }

    /**
     * Use this overload for a raw reply body. For example, showError(500, "") takes the network
     * branch, and because 500 is not a network code it becomes -10000, which ends in the
     * system_error toast.
     */
    public static void showError(int networkErrorCode, String errorData) {
        int resultError = getErrorCode(networkErrorCode, errorData);
        showErrorCode(resultError);
    }

    /**
     * Use this entry when the caller already holds a final code. It skips normalization, so a raw
     * code such as 500 goes straight to the lookup and ends in the default system_error message.
     */
    public static void showErrorCode(int errorCode) {
        showToast(errorCode);
    }

    /**
     * Reads the integer "code" field of the JSON text through JsonUtils. Whatever JsonUtils
     * returns for a missing field or malformed text goes through the same lookup as any other
     * code.
     */
    public static int parseErrorCode(String errorData) {
        return JsonUtils.getInt(errorData, "code");
    }

    public static int getErrorCode(int networkErrorCode, String errorData) {
        int errorCode;
        // TextUtils.isEmpty is true for both null and "", so either one takes the network-code
        // branch instead of being parsed.
        if (TextUtils.isEmpty(errorData)) {
            errorCode = normalizeErrorCode(networkErrorCode);
        } else {
            // Any non-empty body wins over the network code, even when the network code itself is
            // a network error.
            errorCode = parseErrorCode(errorData);
        }
        return errorCode;
    }

    public static int getErrorCode(int networkErrorCode, ErrorResponse errorResponse) {
        int errorCode;
        // A null response means there is no server reply to read, so only the network code is left
        // to go on.
        if (errorResponse == null) {
            errorCode = normalizeErrorCode(networkErrorCode);
        } else {
            // The server's code is used as is, without normalization, so server codes missing from
            // showToast reach its default message.
            errorCode = errorResponse.getCode();
        }
        return errorCode;
    }

    // Network errors keep their code, everything else becomes -10000
    private static int normalizeErrorCode(int errorCode) {
        return isNetworkError(errorCode) ? errorCode : -10000;
    }

    /**
     * Exactly -2, -3 and -4 count as network errors. showToast lists the same three values for
     * network_error, so change both places together.
     */
    public static boolean isNetworkError(int errorCode) {
        return errorCode == -2 || errorCode == -3 || errorCode == -4;
    }


    /**
     * Only the codes listed here get their own message, and each error_ resource is named after
     * its number. Adding a code therefore means adding both a case and a matching string resource.
     */
    private static void showToast(int error) {
        int resId;
        // The cases are grouped by leading digit only for reading, because the switch matches
        // exact values. A gap such as 30012 to 30018 falls through to system_error.
        switch (error) {
            case 10001:
                resId = R.string.error_10001;
                break;
            case 10002:
                resId = R.string.error_10002;
                break;
            case 20001:
                resId = R.string.error_20001;
                break;
            case 20002:
                resId = R.string.error_20002;
                break;
            case 20003:
                resId = R.string.error_20003;
                break;
            case 20004:
                resId = R.string.error_20004;
                break;
            case 20005:
                resId = R.string.error_20005;
                break;
            case 20006:
                resId = R.string.error_20006;
                break;
            case 20007:
                resId = R.string.error_20007;
                break;
            case 20008:
                resId = R.string.error_20008;
                break;
            case 30001:
                resId = R.string.error_30001;
                break;
            case 30002:
                resId = R.string.error_30002;
                break;
            case 30003:
                resId = R.string.error_30003;
                break;
            case 30004:
                resId = R.string.error_30004;
                break;
            case 30005:
                resId = R.string.error_30005;
                break;
            case 30006:
                resId = R.string.error_30006;
                break;
            case 30007:
                resId = R.string.error_30007;
                break;
            case 30008:
                resId = R.string.error_30008;
                break;
            case 30009:
                resId = R.string.error_30009;
                break;
            case 30010:
                resId = R.string.error_30010;
                break;
            case 30011:
                resId = R.string.error_30011;
                break;
            case 30019:
                resId = R.string.error_30019;
                break;

            case 30101:
                resId = R.string.error_30101;
                break;
            case 30102:
                resId = R.string.error_30102;
                break;
            case 30103:
                resId = R.string.error_30103;
                break;
            case 30104:
                resId = R.string.error_30104;
                break;
            case 30105:
                resId = R.string.error_30105;
                break;
            case 30106:
                resId = R.string.error_30106;
                break;
            case 30107:
                resId = R.string.error_30107;
                break;
            case 30108:
                resId = R.string.error_30108;
                break;
            case 30109:
                resId = R.string.error_30109;
                break;
            case 30110:
                resId = R.string.error_30110;
                break;
            case 30111:
                resId = R.string.error_30111;
                break;
            case 30201:
                resId = R.string.error_30201;
                break;
            case 30202:
                resId = R.string.error_30202;
                break;
            case 30203:
                resId = R.string.error_30203;
                break;
            case 30204:
                resId = R.string.error_30204;
                break;
            case 40001:
                resId = R.string.error_40001;
                break;
            case 40002:
                resId = R.string.error_40002;
                break;
            case 40003:
                resId = R.string.error_40003;
                break;
            case 40004:
                resId = R.string.error_40004;
                break;
            case 40005:
                resId = R.string.error_40005;
                break;
            case 40006:
                resId = R.string.error_40006;
                break;
            case 40007:
                resId = R.string.error_40007;
                break;
            case 40008:
                resId = R.string.error_40008;
                break;
            case 40009:
                resId = R.string.error_40009;
                break;
            case 40010:
                resId = R.string.error_40010;
                break;
            case 40011:
                resId = R.string.error_40011;
                break;
            case 40012:
                resId = R.string.error_40012;
                break;
            case 40013:
                resId = R.string.error_40013;
                break;
            case 40014:
                resId = R.string.error_40014;
                break;
            case 40015:
                resId = R.string.error_40015;
                break;
            case 40016:
                resId = R.string.error_40016;
                break;
            case 40017:
                resId = R.string.error_40017;
                break;
            case 40018:
                resId = R.string.error_40018;
                break;
            case 40019:
                resId = R.string.error_40019;
                break;
            case 40020:
                resId = R.string.error_40020;
                break;
            case 40021:
                resId = R.string.error_40021;
                break;
            case 40022:
                resId = R.string.error_40022;
                break;
            case 40023:
                resId = R.string.error_40023;
                break;
            case 40024:
                resId = R.string.error_40024;
                break;
            case 40025:
                resId = R.string.error_40025;
                break;
            case 40026:
                resId = R.string.error_40026;
                break;
            case 40027:
                resId = R.string.error_40027;
                break;
            case 40028:
                resId = R.string.error_40028;
                break;
            case 40029:
                resId = R.string.error_40029;
                break;
            case 40030:
                resId = R.string.error_40030;
                break;
            case 40031:
                resId = R.string.error_40031;
                break;
            case 40032:
                resId = R.string.error_40032;
                break;
            case 40048:
                resId = R.string.error_40048;
                break;
            case 50001:
                resId = R.string.error_50001;
                break;
            case 50002:
                resId = R.string.error_50002;
                break;
            case 50003:
                resId = R.string.error_50003;
                break;
            case 50004:
                resId = R.string.error_50004;
                break;
            case 50005:
                resId = R.string.error_50005;
                break;
            case 50006:
                resId = R.string.error_50006;
                break;
            case 50007:
                resId = R.string.error_50007;
                break;
            case 50008:
                resId = R.string.error_50008;
                break;
            case 50009:
                resId = R.string.error_50009;
                break;
            case 50010:
                resId = R.string.error_50010;
                break;
            case 50011:
                resId = R.string.error_50011;
                break;
            case 50012:
                resId = R.string.error_50012;
                break;
            case 50013:
                resId = R.string.error_50013;
                break;
            case 50014:
                resId = R.string.error_50014;
                break;


            case 90001:
                resId = R.string.error_90001;
                break;
            case 90002:
                resId = R.string.error_90002;
                break;
            case 90003:
                resId = R.string.error_90003;
                break;


            // These are the same three values isNetworkError accepts, and they share one message.
            case -2:
            case -3:
            case -4:
                resId = R.string.network_error;
                break;
            case -99999:
                resId = R.string.error_99999;
                break;
            // This is the only listed six-digit code, and it uses a mission string resource
            // instead of an error_ one.
            case 110021:
                resId = R.string.mission_please_first_add_doctor_group;
                break;
            // This catches every unlisted code, including the -10000 that normalizeErrorCode
            // produces for non-network failures, so all of those show system_error.
            default:
                resId = R.string.system_error;
                break;
        }
        // The string is read through the application instance, so no Activity is needed.
        // Html.fromHtml parses any markup in the resource, and toString keeps only the plain text
        // for the toast.
        String msg = Html.fromHtml(HSApplication.getInstance().getString(resId)).toString();
        ToastUtils.show(msg);
    }

    enum ErrorCode {

        UNKNOWN,
        INVALID_PARAMS,
        INVALID_COOKIE,
        INVALID_STATE,
        NETWORK_ERROR,
        NETWORK_MAIN_THREAD,
        NOT_SUPPORT,
        NOT_FOUND,
        ALREADY_EXISTS,
        NO_STORAGE,
        ERROR_NONE
    }

}
