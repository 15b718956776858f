/*
 * Hosts the media-browsing fragment in the title-bar layout and is opened for a result by a
 * calling activity.
 */
package com.solrinia.heartsquare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solrinia.heartsquare.fragment.MediaFragment;

public class MediaExplorerActivity extends TitleBarActivity {

    private static Intent createIntent(Context context) {
        return new Intent(context, MediaExplorerActivity.class);
    }

    public static void start(Activity context) {
        Intent intent = createIntent(context);
        // The caller receives its answer in onActivityResult under request code 10090.
        context.startActivityForResult(intent, 10090);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MediaFragment instance = MediaFragment.newInstance();
        delegate.startFragment(instance);

    }

}
