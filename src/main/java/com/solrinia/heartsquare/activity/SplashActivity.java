/*
 * Launch screen that shows a splash fragment, then after about two seconds replaces it with either
 * a boot advertisement or the next page. The next page is chosen by SplashUtils. For logged-in
 * users on a network it loads store settings to get server time in microseconds. With that time it
 * either fetches ads at most daily or rotates through ads cached in UserPrefs. A posted call to
 * run() makes the final switch, and it reads the ad fields under the activity's lock; destroyed
 * stops it after teardown. Incoming messages not handled by MessageHelper2 are added to a stored
 * feedback count.
 */
package com.solrinia.heartsquare.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.Message;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.TaskExecutors;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.model.Size;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.NetworkUtils;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.ease.MessageHelper2;
import com.solrinia.heartsquare.entity.Advertisement;
import com.solrinia.heartsquare.entity.OrderData;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.fragment.AdvertisementFragment;
import com.solrinia.heartsquare.fragment.SplashFragment;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.preference.UserPrefs;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.DateUtils2;
import com.solrinia.heartsquare.util.SplashUtils;
import com.solrinia.heartsquare.util.UserManager;

import java.util.Calendar;
import java.util.List;

public class SplashActivity extends TitleBarActivity implements Runnable {

    /**
     * Only stored and returned through the accessors.
     */
    private int startState;

    /**
     * Written either on the main thread from cached JSON or on a pool thread after a fetch, and
     * read by run() under the lock.
     */
    private List<Advertisement> advertisements;
    /**
     * Set from SplashUtils.resolveLaunchPage and passed on to the ad fragment or to
     * SplashUtils.navigate.
     */
    private int waitTime;
    private int adIndex;
    /**
     * Filled asynchronously by loadAdImage. It stays null if the image has not arrived when run()
     * executes.
     */
    private Bitmap adBitmap;
    /**
     * Set only by findActiveAdIndex and never reset, so once true it stays true for this activity.
     */
    private boolean hasActiveAd = false;
    private boolean destroyed = false;
    /**
     * 86,400,000 ms in a day; checkAdUpdate multiplies it by 1000 to compare microsecond
     * timestamps.
     */
    private final long dayMillis = 24 * 3600 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With "show_button" set, only the splash fragment is shown and no timed navigation is
        // scheduled, though the ad check below still runs.
        boolean needShowNext = getIntent().getBooleanExtra("show_button", false);
        delegate.startFragment(SplashFragment.newInstance(needShowNext));

        if(NetworkUtils.isNetworkAvailable(this)) {
            if(UserManager.getInstance().isLoggedIn()) {
                ValueCaches.getStoreSettings().load(new ResultCallback<StoreSettings>() {
                    @Override
                    public void onResult(int statusCode, StoreSettings result, Object extra) {
                        // Local time in milliseconds times 1000 is the fallback, so server time is
                        // used only when the settings load returns 200.
                        long currentTimeMillis = System.currentTimeMillis();
                        long currentMicros = currentTimeMillis * 1000;
                        if (statusCode == 200) {
                            currentMicros = result.getCurrentMicros();
                        }
                        checkAdUpdate(currentMicros);
                    }
                }, null);
            }
        }

        if(needShowNext) {
            return;
        }

        // Locked because run() reads waitTime while holding the same lock.
        synchronized (this) {
            waitTime = SplashUtils.resolveLaunchPage(true);
        }

        if(!UserManager.getInstance().isLoggedIn()) {
            // Logged-out users get a fixed 2000 ms splash.
            BaseInfoManager.getInstance().getHandler().postDelayed(this, 2000);
        } else {
            final long startTime = System.currentTimeMillis();

            ValueCaches.getOrderData().load(new ResultCallback<OrderData>() {
                @Override
                public void onResult(int statusCode, OrderData result, Object extra) {
                    if(statusCode == 200) {
                        UserManager.getInstance().setInitialized(true);
                    }

                    long endTime = System.currentTimeMillis();
                    long usedTime = endTime - startTime;
                    Logger.info("SplashActivity", "usedTime -- >" + usedTime);
                    // Pads the order-data load up to two seconds in total. For example, a 1500 ms
                    // load posts run() after 500 ms, while a 2500 ms load posts it at once.
                    BaseInfoManager.getInstance().getHandler().postDelayed(SplashActivity.this,
                            usedTime > 2000 ? 0 : 2000 - usedTime);
                }
            }, null);
        }
    }

    // Times are in microseconds; ads are re-fetched at most once a day.
    public void checkAdUpdate(long newCurrentMicros) {
        // lastPullAdvTime holds the start of the last fetch day in microseconds, so a fetch
        // happens once more than 86,400,000,000 µs have passed since that midnight.
        if(newCurrentMicros - UserPrefs.lastPullAdvTime.get() > dayMillis * 1000) {
            fetchAdvertisements(newCurrentMicros);
        } else {
            // Otherwise the cached list is reused, starting the search after the last shown
            // position so consecutive launches rotate ads.
            String adData = UserPrefs.advData.get();
            if(!TextUtils.isEmpty(adData)) {
                advertisements = JsonUtils.fromJson(adData, new TypeToken<List<Advertisement>>(){}.getType());
                int lastAdPosition = UserPrefs.lastAdvPosition.get();
                adIndex = findActiveAdIndex(advertisements, newCurrentMicros, lastAdPosition);

                if (hasActiveAd) {
                    Advertisement advertisement = advertisements.get(adIndex);
                    loadAdImage(advertisement);

                    // Saving the index makes the next launch begin its search just after this ad.
                    UserPrefs.lastAdvPosition.set(adIndex);
                }
            }
        }
    }

    public void fetchAdvertisements(final long newCurrentMicros) {

        // The ad request runs synchronously, so it is moved off the main thread onto the short
        // task pool.
        TaskExecutors.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                IndexedValue<List<Advertisement>> advData = ApiRequests.getBootAds()

                        .execute(new TypeToken<List<Advertisement>>() {
                        }.getType());

                // The IndexedValue index carries the HTTP status, and its value carries the parsed
                // list.
                if(advData.getIndex() == 200) {
                    synchronized (SplashActivity.this) {
                        advertisements = advData.getValue();
                        // -1 as the last position makes the search begin at index 0.
                        adIndex = findActiveAdIndex(advertisements, newCurrentMicros, -1);
                    }

                    Calendar calendar = Calendar.getInstance();
                    // Converts microseconds to milliseconds, truncates to local midnight, then
                    // stores it back as microseconds.
                    calendar.setTimeInMillis(newCurrentMicros / 1000);
                    calendar = DateUtils2.toStartOfDay(calendar);
                    UserPrefs.lastPullAdvTime.set(calendar.getTimeInMillis() * 1000);

                    if (hasActiveAd) {
                        Advertisement advertisement = advertisements.get(adIndex);
                        loadAdImage(advertisement);

                        // The list is cached only when it contains an ad that is running now.
                        UserPrefs.advData.set(JsonUtils.toJson(advertisements));

                        UserPrefs.lastAdvPosition.set(adIndex);
                    }
                }
            }
        });
    }

    // Looks for an ad running now, starting after the last shown one and wrapping around to the start.
    private int findActiveAdIndex(List<Advertisement> advertisements, long newCurrentMicros, int lastAdPosition) {
        // Returns -1 when the list is null or empty, or when no ad is running; in that case
        // hasActiveAd keeps its previous value.
        int adIndex = -1;
        if (!CommonUtils.isEmpty(advertisements)) {

            // Start position wraps. With 3 ads and last position 2 the search starts at 0, and
            // with last position 0 it starts at 1.
            int index = lastAdPosition == advertisements.size() - 1 ? 0 : lastAdPosition + 1;
            for (int i = index; i < advertisements.size(); i++) {
                Advertisement advertisement = advertisements.get(i);
                // Both bounds are exclusive, so an ad whose start or end time equals the current
                // time does not count.
                if (newCurrentMicros > advertisement.getStartTime()
                        && newCurrentMicros < advertisement.getEndTime()) {
                    adIndex = i;
                    hasActiveAd = true;
                    break;
                }
            }

            // Second pass from 0 covers the ads before the start point. For example, with start 1
            // and only ad 0 running, ad 0 is found here.
            if(adIndex == -1) {
                for (int i = 0; i < advertisements.size(); i++) {
                    Advertisement advertisement = advertisements.get(i);
                    if (newCurrentMicros > advertisement.getStartTime()
                            && newCurrentMicros < advertisement.getEndTime()) {
                        adIndex = i;
                        hasActiveAd = true;
                        break;
                    }
                }
            }
        }

        return adIndex;
    }

    /**
     * The image is requested asynchronously and kept only on status 200, so it may not be ready
     * when run() fires.
     */
    public void loadAdImage(Advertisement advertisement) {
        ApiRequests.imageRequestWithBase(advertisement.getResource(),
                (Size) null, true).execute(null, null,
                new ResultCallback<Bitmap>() {
                    @Override
                    public void onResult(int statusCode, Bitmap result, Object extra) {
                        if (statusCode == 200) {
                            adBitmap = result;
                        }
                    }
                });
    }

    /**
     * Posted on the shared handler after the splash delay, and runs once per post.
     */
    @Override
    public void run() {
        synchronized (this) {
            // Skips the switch if the activity has already been torn down.
            if (destroyed) {
                return;
            }
            if (hasActiveAd) {
                if(adBitmap != null) {
                    // Shows the ad with its preloaded bitmap when available; otherwise the
                    // fragment is given only the ad.
                    delegate.replaceFragment(AdvertisementFragment.newInstance(waitTime, advertisements.get(adIndex), adBitmap));
                } else {
                    delegate.replaceFragment(AdvertisementFragment.newInstance(waitTime, advertisements.get(adIndex)));
                }
            } else {
                SplashUtils.navigate(this, waitTime, delegate);
            }
        }
    }


    public int getStartState() {
        return startState;
    }

    public void setStartState(int startState) {
        this.startState = startState;
    }

    @Override
    public boolean isReceivingMessages() {
        // Returns false, unlike the true reported by TitleBarActivity.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Sets the flag and removes pending posts, so a run() already queued or racing with
        // teardown does nothing.
        destroyed = true;
        BaseInfoManager.getInstance().getHandler().removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void onMessagesReceived(List<Message> messages) {

        super.onMessagesReceived(messages);

        // Counts the messages MessageHelper2 did not handle. For example, with 5 received and 2
        // handled, the stored count grows by 3.
        int size = messages.size();
        for(Message message : messages) {
            boolean handled = MessageHelper2.handleMessage(this, message);
            if(handled) {
                size--;
            }
        }

        int originalCount = SyncPrefs.devFeedbackCount.get();
        Logger.info("SplashActivity", "receiverMessages originalCount : " + originalCount);
        SyncPrefs.devFeedbackCount.set(originalCount + size);
    }
}
