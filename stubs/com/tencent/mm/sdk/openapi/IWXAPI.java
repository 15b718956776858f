// Stand-in for the WeChat open SDK's API object (com.tencent.mm.sdk.openapi.IWXAPI). It finds
// WeChat the way the system would (is its package installed?); nothing here can hand a request to
// WeChat, so a sent request goes no further.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {

    private final Context context;
    private String appId;

    IWXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    /** Whether the WeChat app (package com.tencent.mm) is installed. */
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isWXAppSupportAPI() {
        return isWXAppInstalled();
    }

    /** No WeChat answer can come back here, so no intent is one of its answers. */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return false;
    }

    public boolean sendReq(SendMessageToWX.Req req) {
        return true;
    }
}
