/*
 * Shares pages through one WeChat API object, created and registered with the app id on the first
 * getInstance call. shareInviteCode loads the cached Share and opens an in-app page for the invite
 * code. shareWithThumbnail downloads the share icon and passes it to shareWebpage, which builds a
 * webpage message with a small PNG thumbnail and sends it to the timeline scene. isWeChatReady
 * gates each send and shows a toast explaining any refusal. handleIntent forwards incoming WeChat
 * intents to the caller's handler.
 */
package com.solrinia.heartsquare.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.model.Size;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.BitmapUtils;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.Share;

import java.io.ByteArrayOutputStream;

public class WeChatShareHelper {

    private static WeChatShareHelper instance;

    private IWXAPI api;

    private WeChatShareHelper() {
        BaseInfoManager baseInfoMgr = BaseInfoManager.getInstance();
        Context ctx = baseInfoMgr.getContext();
        api = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static WeChatShareHelper getInstance() {
        if (instance == null) {
            instance = new WeChatShareHelper();
        }
        return instance;
    }

    public void handleIntent(Intent data, IWXAPIEventHandler eventHandler) {
        api.handleIntent(data, eventHandler);
    }

    public boolean isWeChatReady() {
        boolean ready = true;
        // The install check runs first, so a missing app shows only the install message.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(R.string.first_install_wxapp);
            ready = false;
        } else if (!api.isWXAppSupportAPI()) {
            ToastUtils.show(R.string.not_support_wxapp);
            ready = false;
        }
        return ready;
    }

    public void shareWebpage(String title, Bitmap bitmap, String webpageUrl) {
        if (isWeChatReady()) {
            WXWebpageObject webpageObj = new WXWebpageObject();
            webpageObj.webpageUrl = webpageUrl;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpageObj;
            msg.title = title;
            // A null bitmap sends the message without thumbnail data.
            if (bitmap != null) {
                Bitmap thumbBmp = scaleThumbnail(bitmap); // 防止太大
                // ARGB_8888 thumbnails are copied to ARGB_4444 before encoding, and the copy is
                // recycled once its bytes are taken.
                if (thumbBmp.getConfig() == Bitmap.Config.ARGB_8888) {
                    Bitmap bp = thumbBmp.copy(Bitmap.Config.ARGB_4444, true);
                    msg.thumbData = compressThumbnail(bp);
                    bp.recycle();
                } else {
                    msg.thumbData = compressThumbnail(thumbBmp);
                }
                // The caller's bitmap is never recycled here; only a scaled result distinct from
                // it is.
                if (thumbBmp != bitmap) {
                    thumbBmp.recycle();
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Passing null makes the transaction just the current time in milliseconds.
            req.transaction = buildTransaction(null);
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(req);
        }
    }

    private Bitmap scaleThumbnail(Bitmap bitmap) {
        Bitmap tmpBmp = null;
        // The intermediate from BitmapUtils.prepare is recycled only when it is neither the input
        // nor the scaled result, so neither the caller's bitmap nor the returned one is freed.
        tmpBmp = BitmapUtils.prepare(bitmap);
        // Scaled to 150 by 150 pixels.
        Bitmap ret = BitmapUtils.scale(tmpBmp, 150, 150, true);
        if (tmpBmp != bitmap && tmpBmp != ret) {
            tmpBmp.recycle();
        }
        return ret;
    }

    private byte[] compressThumbnail(Bitmap bitmap) {
        byte[] byteArr = null;
        if (!bitmap.isRecycled()) {
            ByteArrayOutputStream arrOutStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value is ignored. A recycled bitmap skips this and
            // yields null.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, arrOutStream);
            byteArr = arrOutStream.toByteArray();
            try {
                arrOutStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return byteArr;
    }

    private String buildTransaction(final String type) {
        final String tmpTransaction = System.currentTimeMillis() + "";
        String ret = tmpTransaction;
        // For example, type "img" at time 1000 gives "img1000".
        if (!TextUtils.isEmpty(type)) {
            ret = type + tmpTransaction;
        }
        return ret;
    }

    public void shareWithThumbnail(final Context context, final Share share) {
        LoadingDialogUtils.showLoading(context, R.string.loading);
        final Share.ShareData shareData = share.getWechat();
        Size thumbnailSize = new Size(150, 150);
        ApiRequests.imageRequest(shareData.getIcon(), thumbnailSize).execute(Bitmap.class,
                null, new ResultCallback<Bitmap>() {

            @Override
            public void onResult(int code, Bitmap bitmap, Object tag) {
                // The loading dialog closes on any result, before the outcome is checked.
                LoadingDialogUtils.dismissLoading();
                // Only code 200 shares and logs the analytics event; any other code goes to
                // ErrorHelper.
                if (code == 200) {
                    shareWebpage(shareData.getTitle(), bitmap, shareData.getLink());
                    AnalyticsHelper.onEvent(context, "PromoCode_Share");
                } else {
                    ErrorHelper.showError(code, "");
                }
            }
        });
    }

    public void shareInviteCode(final Activity activity) {
        LoadingDialogUtils.showLoading(activity, R.string.loading);
        ValueCaches.getShare().load(new ResultCallback<Share>() {

            @Override
            public void onResult(int code, Share share, Object tag) {
                LoadingDialogUtils.dismissLoading();
                // The result goes straight on, so the dialog is already closed whether loading
                // succeeded or not.
                openShareSelector(activity, code, share);
            }
        }, null);
    }

    private void openShareSelector(Activity activity, int code, Share share) {
        if (code == 200) {
            // Appends the share's coupon as the code query parameter of the invite page, and
            // passes the rule title and the Share along.
            MoreSelectActivity.startWebWithData(activity,
                    "https://invite.example/app_share_code/invite-code.php?code="
                            + share.getCoupon(), CommonUtils.getString(R.string.setting_invite_rule),
                    share);
        } else {
            ErrorHelper.showError(code, "");
        }
    }

}
