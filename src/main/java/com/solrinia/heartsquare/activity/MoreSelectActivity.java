/*
 * Routes a numeric fragment id to one of many screens that share this single activity. Each static
 * starter builds an intent carrying "fragment_id" and, optionally, a string payload under
 * "fragment_data", often JSON, plus typed extras. It then launches the intent either plainly or
 * for a result. On creation, FragmentContainerActivity reads the id and calls createFragment,
 * which decodes the same extras back into fragment arguments. Every starter and its matching
 * switch case must therefore agree on extra names and payload format.
 */
package com.solrinia.heartsquare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.hyphenate.chat.Message;
import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.heartsquare.device.response.MeasureRecord;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.fragment.AgreementFragment;
import com.solrinia.heartsquare.fragment.ChangePasswordFragment;
import com.solrinia.heartsquare.fragment.ChatImageZoomFragment;
import com.solrinia.heartsquare.fragment.ClosePageFragment;
import com.solrinia.heartsquare.fragment.EditTextSettingsFragment;
import com.solrinia.heartsquare.fragment.FreeStripFragment;
import com.solrinia.heartsquare.fragment.InvoiceAddressFragment;
import com.solrinia.heartsquare.fragment.MemberRenewalFragment;
import com.solrinia.heartsquare.fragment.MissionHealthTableFragment;
import com.solrinia.heartsquare.fragment.MyCouponTabFragment;
import com.solrinia.heartsquare.fragment.NationalFragment;
import com.solrinia.heartsquare.fragment.RecordHashtagFragment;
import com.solrinia.heartsquare.fragment.RegisterPhoneFragment;
import com.solrinia.heartsquare.fragment.SettingsVersionFragment;
import com.solrinia.heartsquare.fragment.SyncFragment;
import com.solrinia.heartsquare.fragment.UnitSettingsFragment;
import com.solrinia.heartsquare.fragment.UserHealthFragment;
import com.solrinia.heartsquare.fragment.WebPageFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoreSelectActivity extends FragmentContainerActivity {

    /**
     * A null or empty payload adds no "fragment_data" extra, so createFragment then reads null for
     * it.
     */
    private static Intent buildIntent(Activity activity, int fragmentId, String data) {
        Intent intent = buildFragmentIntent(activity, fragmentId);
        if(!TextUtils.isEmpty(data)) {
            intent.putExtra("fragment_data", data);
        }
        return intent;
    }

    private static Intent buildFragmentIntent(Context context, int fragmentId) {
        return new Intent(context, MoreSelectActivity.class)
                .putExtra("fragment_id", fragmentId);
    }

    /**
     * Any positive request code starts the activity for a result; 0 or a negative code starts it
     * without one.
     */
    private static void launch(Activity activity, Intent intent, int requestCode) {
        if(requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    //----------------------------------------------------------

    /**
     * Fragment 1.
     */
    public static void startWithIdAndData(Activity from, int id, int value) {
        // Both values travel as one JSON object, for example id 3 and value 7 become
        // {"id":3,"data":7}. Case 1 reads them back with JsonUtils.getInt.
        Map<String, Integer> data = new HashMap<>();
        data.put("id", id);
        data.put("data", value);

        Intent intent = buildIntent(from, 1, JsonUtils.toJson(data));
        launch(from, intent, 10092);
    }

    /**
     * Fragment 2.
     */
    public static void startFragmentTwo(Activity from) {
        Intent intent = buildFragmentIntent(from, 2);
        launch(from, intent, 0);
    }

    /**
     * Fragment 6.
     */
    public static void startPhoneReset(Activity from) {
        // The source is sent as its ordinal in decimal text, which case 6 turns back into an int
        // with Integer.parseInt.
        Intent intent = buildIntent(from, 6, String.valueOf(LoginSource.FROM_RESET_PHONE.ordinal()));
        launch(from, intent, 0);
    }

    /**
     * Fragment 7.
     */
    public static void startFragmentSeven(Activity from) {
        Intent intent = buildFragmentIntent(from, 7);
        launch(from, intent, 0);
    }

    /**
     * Fragment 8.
     */
    public static void startFragmentEight(Activity from) {
        Intent intent = buildFragmentIntent(from, 8);
        // Only this starter returns a result, under request code 10093.
        launch(from, intent, 10093);
    }

    /**
     * Fragment 4.
     */
    public static void startWeb(Activity from, String url, String title) {
        // Passing null data leaves out the "data" extra, so case 4 takes its two-argument branch.
        startWebWithData(from, url, title, null);
    }

    public static void startLinkPage(Activity from, String url, String title) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("url", url);
        // Same title/url JSON as the web page, but id 24 maps it to AgreementFragment instead of
        // WebPageFragment.
        Intent intent = buildIntent(from, 24, JsonUtils.toJson(data));
        launch(from, intent, 0);
    }

    /**
     * Fragment 4.
     */
    public static void startWebWithData(Activity from, String url, String title, Parcelable data) {
        Map<String, String> values = new HashMap<>();
        values.put("title", title);
        values.put("url", url);

        Intent intent = buildIntent(from, 4, JsonUtils.toJson(values));
        // The optional Parcelable rides as a separate "data" extra. Its presence is what switches
        // case 4 to the three-argument overload.
        if(data != null) {
            intent.putExtra("data", data);
        }
        launch(from, intent, 0);
    }

    /**
     * Fragment 5.
     */
    public static void startHomeWithMeter(Context from, int status,
                                          boolean launchHome, MeasureRecord record) {
        // Takes any Context and adds NEW_TASK, so it can be called from outside an activity.
        // Unlike the other starters, it never asks for a result.
        Intent intent = buildFragmentIntent(from, 5);
        // A status of 0 or below is not stored, and case 5 then falls back to 1. For example,
        // status -2 arrives as 1.
        if(status > 0) {
            intent.putExtra("meter_status", status);
        }
        intent.putExtra("launch_home", launchHome);
        intent.putExtra("record", record);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        from.startActivity(intent);
    }

    /**
     * Fragment10.
     */
    public static void startDetail(Activity from, String text){
        // An empty text adds no payload, so EditTextSettingsFragment receives null.
        Intent intent = buildIntent(from, 10, text);
        launch(from, intent, 0);
    }

    public static void startFragmentThirteen(Activity from) {
        Intent intent = buildFragmentIntent(from, 13);
        launch(from, intent, 0);
    }

    /**
     * Fragment14.
     */
    public static void startFragmentFourteen(Activity from) {
        Intent intent = buildFragmentIntent(from, 14);
        launch(from, intent, 0);
    }

    /**
     * Fragment 19.
     */
    public static void startForced(Activity context, boolean forceSync) {
        Intent intent = buildFragmentIntent(context, 19);
        // The boolean decides in case 19 which of two fragments is shown.
        intent.putExtra("is_force", forceSync);
        launch(context, intent, 0);
    }

    /**
     * Fragment 20.
     */
    public static void startFragmentTwenty(Activity context) {
        Intent intent = buildIntent(context, 20, null);
        launch(context, intent, 0);
    }

    /**
     * Fragment 21.
     */
    public static void startMediaPreview(Activity context, int index, ArrayList<Message> messages) {
        Intent intent = buildFragmentIntent(context, 21);
        intent.putExtra("extra_position", index);
        // The message list is carried as a parcelable list together with the index of the item to
        // show first, which defaults to 0 when absent.
        intent.putParcelableArrayListExtra("extra_media", messages);
        launch(context, intent, 0);
    }

    /**
     * Fragment 25.
     */
    public static void startFragmentTwentyFive(Activity context) {
        Intent intent = buildFragmentIntent(context, 25);
        launch(context, intent, 0);
    }

    /**
     * Maps each id to its fragment, reading back the extras its starter stored. Ids with no case,
     * such as 3 or 9, return null, and the container then shows nothing.
     */
    @Override
    protected BaseFragment createFragment(int fragmentId) {
        BaseFragment fragment = null;

        Intent intent = getIntent();
        String data = intent.getStringExtra("fragment_data");

        switch (fragmentId) {
            case 1:
                fragment = RecordHashtagFragment.newInstance(
                        JsonUtils.getInt(data, "id"), JsonUtils.getInt(data, "data"));
                break;
            case 2:
                fragment = UnitSettingsFragment.newInstance();
                break;
            case 4:
                // The payload is parsed into a raw HashMap, and "url" and "title" are cast to
                // String.
                HashMap map = JsonUtils.fromJson(data, HashMap.class);
                if(intent.hasExtra("data")) {
                    fragment = WebPageFragment.newInstance((String) map.get("url"), (String) map.get("title"),
                            intent.getParcelableExtra("data"));
                } else {
                    fragment = WebPageFragment.newInstance((String) map.get("url"), (String) map.get("title"));
                }
                break;
            case 5:
                // Missing extras fall back to status 1, launch_home false and a null record.
                fragment = SyncFragment.newInstance(
                        intent.getIntExtra("meter_status", 1),
                        intent.getBooleanExtra("launch_home", false),
                        intent.<MeasureRecord>getParcelableExtra("record"));
                break;
            case 6:
                fragment = RegisterPhoneFragment.newInstance(Integer.parseInt(data));
                break;
            case 7:
                fragment = ChangePasswordFragment.newInstance();
                break;
            case 8:
                fragment = NationalFragment.newInstance();
                break;
            case 10:
                fragment = EditTextSettingsFragment.newInstance(data);
                break;
            case 13:
                fragment = SettingsVersionFragment.newInstance();
                break;
            case 14:
                fragment = MemberRenewalFragment.create();
                break;
            case 19:
                // When is_force is true the mission health table is shown; otherwise the user
                // health screen is shown.
                if(intent.getBooleanExtra("is_force", false)) {
                    fragment = MissionHealthTableFragment.newInstance();
                } else {
                    fragment = UserHealthFragment.newInstance();
                }
                break;
            case 20:
                fragment = FreeStripFragment.newInstance();
                break;
            case 21:
                fragment = ChatImageZoomFragment.newInstance(intent.getIntExtra("extra_position", 0),
                        intent.<Message>getParcelableArrayListExtra("extra_media"));
                break;
            case 22:
                fragment = ClosePageFragment.newInstance();
                break;
            case 23:
                fragment = InvoiceAddressFragment.newInstance(data);
                break;
            case 24:
                HashMap map2 = JsonUtils.fromJson(data, HashMap.class);
                fragment = AgreementFragment.newInstance((String) map2.get("url"), (String) map2.get("title"));
                break;
            case 25:
                fragment = MyCouponTabFragment.newInstance();
                break;
        }

        return fragment;
    }
}
