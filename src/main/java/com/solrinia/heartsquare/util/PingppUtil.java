/*
 * Drives payments through the Ping++ SDK. payOrder asks the server for a charge and reports it to
 * a PayCallback. launchPayment takes a charge string and starts the payment entry activity for a
 * result. handlePayResult reads that result to refresh order and membership data or to offer the
 * UnionPay installer. checkMembership compares an order's products with the loaded member
 * attribute, and installUnionPay copies an APK from the app assets to internal storage before
 * opening the system installer.
 */
package com.solrinia.heartsquare.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;


import com.pingplusplus.android.PingppLog;
import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.entity.MemberAttribute;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.listener.SelectionListener;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class PingppUtil {

    private static final String TAG = "PingppUtil";

    private static String appId;

    public static void initPingpp(Context context) {
        boolean debug = ApplicationConfig.getInstance().isDebug();
        // The app id depends only on whether the build is configured for live use; SDK logging
        // follows the debug flag.
        appId = ApplicationConfig.getInstance().isForLive() ? "YOUR_PINGPP_LIVE_APP_ID" : "YOUR_PINGPP_TEST_APP_ID";
        PingppLog.DEBUG = debug;
    }

    /**
     * 启动支付流程
     * @param callback result callback
     */
    public static void payOrder(OrderData order, String channel, boolean add_membership, final PayCallback callback) {
        // The charge request and the membership reload run independently, and the membership
        // listener resets settings whatever value it receives.
        PingppUtil.requestCharge(order.getId(), channel, add_membership, callback);
        PingppUtil.checkMembership(new SelectionListener<Boolean>() {
            @Override
            public void onSelected(Boolean isMember) {
                ConfigUtil.resetSettings();
            }
        }, false, order);
    }

    /**
     * 生成支付信息
     * @param orderNo 订单号
     * @param channel  支付通道：alipay wx upacp
     * @param add_membership 是否为升级订单
     */
    public static void requestCharge(String orderNo, String channel, boolean add_membership, final PayCallback callback) {
        ApiRequests.putCharge(orderNo, channel, add_membership).execute(String.class, TAG, new ResultCallback<String>() {
            @Override
            public void onResult(int statusCode, String data, Object attachment) {
                // The loading dialog is dismissed on every response. A 200 passes the raw body to
                // onSuccess, and error codes 30019 and 40049 go to onError. Any other code is
                // shown through ErrorHelper without calling the callback.
                LoadingDialogUtils.dismissLoading();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(data);
                } else {
                    int errorCode = ErrorHelper.getErrorCode(statusCode, data);
                    if (errorCode == 30019
                            || errorCode == 40049) {
                        callback.onError(errorCode);
                    } else {
                        ErrorHelper.showErrorCode(errorCode);
                    }
                }
            }
        });
    }

    /**
     * 启动Ping++支付页面
     * @param channel 支付渠道
     * @param charge  支付信息
     * @param requestCode  请求码，用以接收支付处理结果
     */
    public static void launchPayment(Activity activity, String channel, String charge, int requestCode) {
        // Only the alipay and upacp channels record an analytics event; other channels are
        // launched without one.
        if ("alipay".equals(channel)) {
            AnalyticsHelper.onEvent(activity, "Pay_alipay");
        }else if ("upacp".equals(channel)) {
            AnalyticsHelper.onEvent(activity, "Pay_unionpay");
        }

        if (activity != null) {
            Intent intent = new Intent();
            String packageName = activity.getPackageName();
            // The target is resolved from the app's own package name, so the activity must exist
            // under its wxapi subpackage. The charge goes under the SDK's charge extra, and the
            // result arrives with the given request code.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 获取支付结果
     *
     * @return true 支付成功  false 支付失败
     */
    public static boolean handlePayResult(final Activity activity, Intent data, OrderData order) {
        Bundle bundle = data.getExtras();
        String result = bundle.getString("pay_result");
        // Only "success" counts as paid, and "invalid" offers to install the UnionPay plugin.
        // Every failure, "invalid" included, is logged with its error and extra messages.
        boolean success = "success".equals(result);
        if (success) {
            checkLoginAndPay(activity, order);
        } else {
            if ("invalid".equals(result)) {
                DialogUtils.showDialogRes(activity, R.string.synchronize, R.string.to_install_unionpay, R.string.install, R.string.cancel, new DialogUtils.DialogCallback() {
                    @Override
                    public void onPositive() {
                        PingppUtil.installUnionPay(activity);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
            String errorMsg = bundle.getString("error_msg");
            String extraMsg = bundle.getString("extra_msg");
            Logger.warn(TAG, "result: %s errorMsg: %s extraMsg: %s", result, errorMsg, extraMsg);
        }
        return success;
    }

    public static void checkLoginAndPay(Activity activity, final OrderData order) {
        // A logged-out user is sent to the login screen. A logged-in user without membership gets
        // no refresh, and a null order also skips it.
        if (!UserManager.getInstance().isLoggedIn()) {// 未登录
            LoginActivity.launch(LoginSource.FROM_REGISTER);
        } else if (UserManager.getInstance().getUser().hasMembership()) {// 已经登录
            if (order != null) {
                refreshOrders();
                refreshMemberAfterPay(order);
            }
        }
    }

    private static void refreshMemberAfterPay(OrderData order) {
        // Only orders that carry a membership of level 4 refresh the cached user strip.
        if (order.hasMembership() && order.getMembershipLevel() == 4) {
            ValueCaches.getUserStrip().refresh(null);
        }
    }

    private static void refreshOrders() {
        ValueCaches.getOrderData().load(new ResultCallback<OrderData>() {
            @Override
            public void onResult(int statusCode, OrderData data, Object attachment) {
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // The user is marked initialized only when the order reload returns 200.
                    UserManager.getInstance().setInitialized(true);
                }
            }
        }, null);
    }

    /**
     * Reports true when the id of any non-null product equals the attribute's strip id; for
     * example, products A and B checked against strip id B give true. A failed load or a null
     * attribute reports false, and resets settings only when resetConfig is set. The order must be
     * non-null because its products are iterated.
     */
    public static void checkMembership(final SelectionListener<Boolean> listener, final boolean resetConfig, final OrderData order) {
        ValueCaches.getMemberAttribute().load(new ResultCallback<MemberAttribute>() {
            @Override
            public void onResult(int statusCode, MemberAttribute attribute, Object attachment) {
                if (statusCode == HttpURLConnection.HTTP_OK && attribute != null) {
                    boolean isMember = false;
                    for (OrderData.OrderProduct orderProduct : order.getOrderProducts()) {
                        if (orderProduct != null) {
                            // Once a match is found, the short-circuit skips further id
                            // comparisons and the OR keeps the result true.
                            boolean isThisTier = !isMember && orderProduct.getProductId().equals(attribute.getStripId());
                            isMember |= isThisTier;
                        }
                    }
                    if (listener != null) {
                        listener.onSelected(isMember);
                    }
                } else {
                    if (resetConfig) {
                        ConfigUtil.resetSettings();
                    }
                    if (listener != null) {
                        listener.onSelected(false);
                    }
                }
            }
        }, null);
    }

    public interface PayCallback {
        void onSuccess(String value);
        void onError(int error);
    }

    public static void installUnionPay(Activity activity) {
        // The APK is written into internal storage and made world-readable so the package
        // installer can read it through the file URI.
        String fileName = activity.getFilesDir().getAbsolutePath() + File.separator + "UPPayPluginEx4hs.apk";
        if (copyAssetToFile(activity, "UPPayPluginEx4hs.apk", fileName)) {
            new File(fileName).setReadable(true, false);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + fileName), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    /**
     * Deletes any existing destination file, then copies the asset in 1 KB chunks until read
     * returns -1. Returns true only after a complete copy, and false on any IOException.
     */
    private static boolean copyAssetToFile(Context context, String assetFile, String destFile) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(assetFile);
            File desFile = new File(destFile);
            if (desFile.exists()) {
                desFile.delete();
            }
            desFile.createNewFile();
            fos = new FileOutputStream(desFile);
            int byteCount = 0;
            byte[] buffer = new byte[1024];
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);
            }
            fos.close();
            is.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Streams already closed on success are closed again here; closeQuietly skips nulls
            // and only logs errors from closing.
            closeQuietly(fos);
            closeQuietly(is);
        }
        return false;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
