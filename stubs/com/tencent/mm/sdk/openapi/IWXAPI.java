// Stand-in for the WeChat open SDK's API object (com.tencent.mm.sdk.openapi.IWXAPI). It finds
// WeChat the way the system would (is its package installed?); requests are kept in a list, as
// nothing here can hand them to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class IWXAPI {

    private final Context context;
    private String appId;
    private final List<SendMessageToWX.Req> sentRequests = new ArrayList<SendMessageToWX.Req>();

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
        sentRequests.add(req);
        return true;
    }

    public List<SendMessageToWX.Req> getSentRequests() {
        return sentRequests;
    }
}
