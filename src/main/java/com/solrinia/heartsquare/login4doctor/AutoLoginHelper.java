/*
 * Static helpers for the handoff to the companion package. One checks that package's signing
 * signature, and the other starts that package's AutoLoginActivity with the login result.
 */
package com.solrinia.heartsquare.login4doctor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.util.PackageUtils;

public class AutoLoginHelper {

    public static boolean isSignatureValid(Context context) {
        String signMd5 = PackageUtils.getSignatureMd5(context, "com.solrinia.hsdoctor");
        boolean result = true;
        // Outside live configuration the check is skipped and the result stays true. In live
        // builds the signature must match the constant, ignoring case, and a missing signature
        // fails.
        if(ApplicationConfig.getInstance().isForLive()) {
            result = "6247E9B4525466D0940C828941A04021".equalsIgnoreCase(signMd5);
            Log.d("AutoLoginService", "check siginatures success: " + result + ", signature: " + signMd5);
        }
        return result;
    }
    
    public static void launchAutoLogin(Context context, int resultCode, String ticket) {
        Intent intent = new Intent();
        intent.setClassName("com.solrinia.hsdoctor", "com.solrinia.heartsquare.login4doctor.AutoLoginActivity");
        // FLAG_ACTIVITY_NEW_TASK lets this start from any Context, not only an activity. The
        // ticket extra is added only when one exists.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("login_result", resultCode);
        if (ticket != null)
            intent.putExtra("ticket", ticket);
        context.startActivity(intent);
    }
}
