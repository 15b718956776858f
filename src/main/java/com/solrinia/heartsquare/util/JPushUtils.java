/*
 * Wraps the push SDK for the app. Startup registers notification builder 10. bindPushRegisterId
 * sends the device's registration id to the server and caches the accepted id in registrationId,
 * so repeat calls skip the request; logout unbinds with an empty id and stops push. Clicks pass
 * through openPushActivity, which nests the notification bundle under "data" and starts the launch
 * activity, and then through handleNotificationClick, which reads the "tp" type from that bundle's
 * extras JSON and opens the matching screen. Local notifications carry the same "tp" extras key,
 * including scheduleSyncReminder's weekly meter-sync reminder of type 100.
 */
package com.solrinia.heartsquare.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.FragmentNavigator;
import com.solrinia.core.activity.BaseActivity;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.heartsquare.HSApplication;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.activity.MoreSelectAdjustPanActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.dao.AsyncRunner;
import com.solrinia.heartsquare.dao.MessageDao;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.fragment.BBSNotificationFragment;
import com.solrinia.heartsquare.fragment.MemberHistoryFragment;
import com.solrinia.heartsquare.fragment.MyCouponTabFragment;
import com.solrinia.heartsquare.fragment.OrderDetailFragment;
import com.solrinia.heartsquare.fragment.OrderTrackFragment;
import com.solrinia.heartsquare.fragment.RefundListFragment;
import com.solrinia.heartsquare.fragment.StoreCartFragment;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.preference.UserPrefs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushUtils
{
    /**
     * Last registration id the server accepted; null or empty means nothing is bound, so the next
     * non-empty id triggers a bind.
     */
    private static String registrationId;

    public static void initPush(Context context)
    {
        JPushInterface.setDebugMode(Logger.isDebug());
        JPushInterface.init(context);
        // Registers the custom builder right after init; notifications that request builder 10 use
        // it.
        setupNotificationBuilder(context);
    }

    /**
     * Keeps a one-week meter-sync reminder scheduled. Passing true marks a reminder as needed and
     * stamps now as its start; passing false only reschedules when one is already pending. The
     * delay counts a week from the later of that stamp and the last meter sync, so a start two
     * days ago gives 432000000 ms. Each call that gets past the early return reschedules
     * notification 10010 with type 100.
     */
    public static void scheduleSyncReminder(boolean need)
    {
        boolean show;
        long delay;

        if (need)
        {
            SyncPrefs.needSendMeterSyncPush.set(true);
            SyncPrefs.oldestSendMeterSyncPushTime.set(System.currentTimeMillis());
        }
        else if (!SyncPrefs.needSendMeterSyncPush.get())
        {
            return;
        }

        long lastSentTime = SyncPrefs.oldestSendMeterSyncPushTime.get();
        long syncTime = Math.max(lastSentTime, SyncPrefs.syncWithMeterTime.get());

        // show only decides whether the start stamp is refreshed; the notification is scheduled
        // either way. It starts true when no stamp exists.
        show = lastSentTime <= 0;
        if (syncTime > 0)
        {
            // 604800000L = one week in milliseconds
            delay = 604800000L - (System.currentTimeMillis() - syncTime);
            // More than a week has passed since syncTime: the stamp is renewed, and because the
            // delay is negative no broadcast time is set below.
            if (delay < 0)
            {
                show = true;
            }
            else if (delay > 604800000L)
            {
                show = true;
                delay = 604800000L;
            }
        }
        else
        {
            // Neither a stamp nor a sync time exists yet, so the reminder waits a full week.
            delay = 604800000L;
        }
        if (show)
        {
            SyncPrefs.oldestSendMeterSyncPushTime.set(System.currentTimeMillis());
        }
        scheduleLocalNotificationRes(10010, R.string.app_name, R.string.meter_sync_push_content, 100,
            delay);
    }

    /**
     * Starts the launch activity with the push bundle under "data", where handleNotificationClick
     * looks for it. NEW_TASK lets this start from a context that is not an Activity; CLEAR_TOP
     * drops activities above an existing instance.
     */
    public static void openPushActivity(Context context, Bundle bundle)
    {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("data", bundle);
        intent.setClass(context, SplashUtils.getLaunchActivity(SplashUtils.resolveLaunchPage(false)));
        intent.putExtra("show_button", false);
        context.startActivity(intent);
    }

    /**
     * Runs the navigation for a push that the activity was started with. Returns false when there
     * is no intent, no "data" bundle, or no non-negative "tp" in the extras JSON, since getInt
     * falls back to -1. Any tp of 0 or more returns true, even one the switch ignores. Navigation
     * is queued on the shared handler rather than run inline.
     */
    public static boolean handleNotificationClick(final BaseActivity activity, final FragmentNavigator navigator)
    {
        Intent intent = activity.getIntent();
        if (intent == null)
        {
            return false;
        }
        Bundle bundle = intent.getBundleExtra("data");
        if (bundle == null)
        {
            return false;
        }

        final String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        final int tp = JsonUtils.getInt(extras, "tp", -1);

        if (tp >= 0)
        {
            BaseInfoManager.getInstance().getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Closes any dialog currently shown before a new screen opens.
                    DialogUtils.dismissCurrent();
                    // tp is the push message type carried in the notification extras
                    switch (tp)
                    {
                        case 2:
                        case 10:
                        case 11:
                            navigator.startFragment(MemberHistoryFragment.newInstance());
                            break;
                        case 3:
                        case 26:
                        case 28:
                            String orderId = JsonUtils.getString(extras, "order_id");
                            Logger.d("JPushUtils", orderId);
                            navigator.startFragment(OrderDetailFragment.newInstanceById(orderId));
                            break;

                        case 4:
                        case 5:
                        case 6:
                            navigator.startFragment(RefundListFragment.newInstance());
                            break;

                        case 7:
                            navigator.startFragment(BBSNotificationFragment.newInstance());
                            break;
                        case 8:
                            // Tab switching exists only on HomeActivity; in any other activity
                            // type 8 does nothing.
                            if (activity instanceof HomeActivity)
                            {
                                ((HomeActivity) activity).switchFragment(R.id.fragment_me);
                            }
                            break;

                        case 13:
                        case 14:
                        case 15:
                        case 19:
                            navigator.startFragment(MyCouponTabFragment.newInstance());
                            break;
                        case 16:
                            navigator.startFragment(MyCouponTabFragment.newInstance());
                            break;
                        case 17:
                            MoreSelectAdjustPanActivity.startPanEdit(activity);
                            break;
                        case 18: {
                            // Opens the pushed link, then records msg_id as read both in the JSON
                            // id list kept in preferences and in the message table.
                            String url = JsonUtils.getString(extras, "url");
                            DeepLinkHandler.handleLink(1, activity, "", url, navigator);

                            final String msgId = JsonUtils.getString(extras, "msg_id");
                            if (!TextUtils.isEmpty(msgId)){
                                String oldMsgIdsJson = SyncPrefs.lastedHasReadMessage.get();
                                List<String> oldMsgIds = null;
                                if(!TextUtils.isEmpty(oldMsgIdsJson))
                                {
                                    // The stored value is a JSON array of strings; an empty
                                    // preference starts a fresh list instead.
                                    oldMsgIds = (List<String>) JsonUtils.fromJson(oldMsgIdsJson, new com.google.gson.reflect.TypeToken<List<String>>(){}.getType());
                                }else {
                                    oldMsgIds = new ArrayList<String>();
                                }
                                oldMsgIds.add(msgId);
                                SyncPrefs.lastedHasReadMessage.set(JsonUtils.toJson(oldMsgIds));

                                // The database update runs on a worker, and the DAO is opened,
                                // used and released on that thread.
                                AsyncRunner.runOnWorker(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageDao dao = MessageDao.newInstance();
                                        dao.markAsRead(msgId);
                                        dao.release();
                                    }
                                });
                            }

                        }
                            break;
                        case 21:
                            MoreSelectActivity.startFragmentFourteen(activity);
                            break;

                        case 23:
                        case 24:
                        case 25:{
                            // Types 23 to 25 switch to the mission tab, again only inside
                            // HomeActivity.
                            if (activity instanceof HomeActivity)
                            {
                                ((HomeActivity) activity).switchFragment(R.id.fragment_mission);
                            }
                        }
                        break;

                        case 27:
                            final String order_id = JsonUtils.getString(extras, "order_id");
                            Logger.d("JPushUtils", order_id);
                            // Tracking needs the full order, so it is fetched first; the tracking
                            // screen opens only on status 200 and other results are dropped.
                            ApiRequests.getOrder(order_id).execute(OrderData.class, null, new ResultCallback<OrderData>() {
                                @Override
                                public void onResult(int statusCode, OrderData orderData, Object tag) {
                                    if (statusCode == 200) {
                                        navigator.startFragment(OrderTrackFragment.newInstance(orderData));
                                    }
                                }
                            });
                            break;
                        case 96:
                                navigator.startFragment(StoreCartFragment.newInstance(1));
                            break;
                        case 99:
                            CustomChatActivity.start(activity);
                            break;
                        default:
                            break;
                    }
                }
            });
            return true;
        }
        return false;
    }

    public static boolean isValidPushType(int msgType)
    {
        // Accepts types 100, 96, 12, 8 and 1; 100 is the type scheduleSyncReminder gives its local
        // notification.
        return msgType == 100 || msgType == 100 ||
            msgType == 96 || msgType == 12 || msgType == 8 || msgType == 1;
    }

    /**
     * Binds only when the SDK has a non-empty id, that id differs from the cached one and a user
     * is logged in. The cache is updated, and push resumed, only on status 200, so a failed bind
     * is retried on the next call.
     */
    public static void bindPushRegisterId()
    {
        String regId = JPushInterface.getRegistrationID(HSApplication.getInstance());
        Logger.d("JPushUtils","bindPushRegisterId regId: "+regId);
        if (!TextUtils.isEmpty(regId) && !regId.equals(registrationId) && UserManager.getInstance().isLoggedIn())
        {
            ApiRequests.putPushBinding(regId).execute(null, null, new ResultCallback<String>()
            {
                public void onResult(int statusCode, String responseString, Object tag)
                {
                    if (200 == statusCode)
                    {
                        registrationId = regId;
                        JPushInterface.resumePush(HSApplication.getInstance());
                    }
                }
            });
        }
    }

    /**
     * tokenInvalidNid holds the id of a shown notification to remove; after clearing it is reset
     * to 0 so the clear happens once, and 0 or below means there is none.
     */
    public static void clearPushNotification(Context context)
    {
        int nid = UserPrefs.tokenInvalidNid.get();
        if (nid > 0)
        {
            JPushInterface.clearNotificationById(context, nid);
            UserPrefs.tokenInvalidNid.set(0);
        }
    }

    /**
     * Forgets the cached id so the next bindPushRegisterId call sends the id again.
     */
    public static void clearRegistrationId()
    {
        registrationId = null;
    }

    /**
     * Unbinds by sending an empty registration id. Status 200 and 401 both count as unbound: the
     * cache becomes empty and push stops. The callback always gets the raw result, and the loading
     * dialog is shown and dismissed only with a non-null context.
     */
    public static void logout(final Context context, final ResultCallback<String> callback)
    {
        if (context != null)
        {
            LoadingDialogUtils.showLoading(context, R.string.logouting);
        }

        ApiRequests.putPushBinding("").execute(null, null, new ResultCallback<String>()
        {
            @Override
            public void onResult(int statusCode, String responseString, Object tag)
            {
                if (context != null) {
                    LoadingDialogUtils.dismissLoading();
                }

                if (statusCode == 200 || statusCode == 401)
                {
                    registrationId = "";
                    JPushInterface.stopPush(context);
                }
                if (callback != null)
                {
                    callback.onResult(statusCode, responseString, tag);
                }
            }
        });
    }

    /**
     * Resolves the title and content from string resources through the application context, then
     * schedules as below.
     */
    public static void scheduleLocalNotificationRes(int id, int titleId, int contentId, int type, long delay)
    {
        Context context = HSApplication.getInstance();
        String title = context.getString(titleId);
        String content = context.getString(contentId);
        scheduleLocalNotification(id, title, content, type, delay);
    }

    /**
     * Builds a local notification with builder 0. A positive delay sets the broadcast time to now
     * plus delay, while zero or a negative delay leaves it unset. Extras hold {"tp": type}, the
     * key handleNotificationClick reads, and the notification is added only if building that JSON
     * succeeds.
     */
    public static void scheduleLocalNotification(int id, String title, String content, int type, long delay)
    {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setTitle(title);
        ln.setContent(content);
        ln.setNotificationId(id);
        if (delay > 0)
        {
            ln.setBroadcastTime(System.currentTimeMillis() + delay);
        }

        JSONObject extras = new JSONObject();
        try
        {
            extras.put("tp", type);
            ln.setExtras(extras.toString());
            JPushInterface.addLocalNotification(HSApplication.getInstance(), ln);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builder 10 shows the launcher icon and uses the default vibration and lights, without the
     * default sound.
     */
    private static void setupNotificationBuilder(Context context)
    {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.drawable.ic_launcher;
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        JPushInterface.setPushNotificationBuilder(10, builder);
    }
}
