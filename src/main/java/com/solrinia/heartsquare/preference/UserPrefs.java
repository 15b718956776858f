/*
 * Binds a fixed set of preference items to the PrefsFile named heartsquart_shared_pref as the
 * class loads, so, unlike SyncPrefs, they need no setup call.
 */
package com.solrinia.heartsquare.preference;

import com.solrinia.core.storage.PrefsFile;
import com.solrinia.core.storage.PrefsFile.PrefItem;
import com.solrinia.heartsquare.util.GlucoseUtils;

public class UserPrefs {

    /**
     * Must stay above the items: static initializers run in source order, so an item declared
     * earlier would call item on a null prefs.
     */
    private static PrefsFile prefs = PrefsFile.open("heartsquart_shared_pref");

    public static PrefItem<String> userId = prefs.item("user_id", "");

    public static PrefItem<String> accessToken = prefs.item("access_token", "");

    public static PrefItem<Long> accessTokenTime = prefs.item("access_token_time", 0L);

    /**
     * Stores the enum ordinal, so reordering the GlucoseUnit constants changes which unit a saved
     * value means.
     */
    public static PrefItem<Integer> recordUnit = prefs.item("record_unit",
            GlucoseUtils.GlucoseUnit.EU.ordinal());

    public static PrefItem<Boolean> hasRunSplash = prefs.item("has_run_splash", false);

    public static PrefItem<Integer> tokenInvalidNid = prefs.item("token_invalid_nid", 0);

    public static PrefItem<Integer> guideIndex = prefs.item("guide_index", 0);

    public static PrefItem<Long> uploadClientInfo = prefs.item("upload_client_info", 0L);

    public static PrefItem<String> lastedNewestPush = prefs.item("lasted_newest_push", "");

    public static PrefItem<String> advData = prefs.item("adv_data", "");

    /**
     * The key is spelled last_adv_postion; the string, not the field name, locates the stored
     * value.
     */
    public static PrefItem<Integer> lastAdvPosition = prefs.item("last_adv_postion", 0);

    public static PrefItem<Long> lastPullAdvTime = prefs.item("last_pull_adv_time", 0L);
}
