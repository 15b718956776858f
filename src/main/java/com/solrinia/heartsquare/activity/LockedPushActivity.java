/*
 * Shows delivered JPush notifications in a list above the lock screen and lets the user open one
 * of them. Each launch or new intent appends that intent's "data" bundle to pushList, and the
 * inner adapter renders each bundle's alert text. A new intent also wakes the screen through
 * ScreenWakeUtil, and pausing the activity releases that wake lock. Tapping an entry dismisses the
 * keyguard, clears its notification, opens its target and finishes this activity.
 */
package com.solrinia.heartsquare.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solrinia.core.util.ActivityManager;
import com.solrinia.core.util.DialogUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.JPushUtils;
import com.solrinia.heartsquare.util.ScreenWakeUtil;

import java.util.ArrayList;
import java.util.List;

public class LockedPushActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private PushAdapter adapter;
    /**
     * One bundle per received intent, in arrival order, so list positions match indices here.
     */
    private List<Bundle> pushList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags show the window over the keyguard and turn the screen on when the activity
        // is first created.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_locked);
        listView = (ListView) findViewById(R.id.lv_push);
        listView.setOnItemClickListener(this);
        loadPushes();
    }

    /**
     * Appends the current intent's bundle. On the first call it attaches a new adapter, and on
     * later calls it refreshes the existing adapter.
     */
    private void loadPushes() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        if (pushList == null) {
            pushList = new ArrayList<>();
        }
        pushList.add(bundle);
        if (adapter == null) {
            adapter = new PushAdapter(this);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before loadPushes, because loadPushes reads getIntent(); otherwise
        // the first intent's bundle would be appended again.
        setIntent(intent);
        ScreenWakeUtil.acquireWakeLock(this, PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP);
        loadPushes();
    }

    @Override
    protected void onPause() {
        // Releases the wake lock taken in onNewIntent before the activity leaves the foreground.
        ScreenWakeUtil.releaseWakeLock();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap acts only when DialogUtils.checkDoubleClick returns true; otherwise it is
        // ignored.
        if (DialogUtils.checkDoubleClick(R.string.press_double_enter)) {
            ScreenWakeUtil.dismissKeyguard(this);
            Bundle bundle = pushList.get(position);

            // The notification ID stored in the bundle removes the matching system notification
            // before its target is opened.
            JPushInterface.clearNotificationById(this,
                    bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            JPushUtils.openPushActivity(this, bundle);
            finish();
        }
    }

    private class PushAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private PushAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return pushList.size();
        }

        @Override
        public Object getItem(int position) {
            return pushList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row ID, since bundles have no ID of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and tags a ViewHolder only for new rows; recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_locked, null);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Bundle bundle = pushList.get(position);
            // The row shows the push's alert text.
            holder.contentView.setText(bundle.getString(JPushInterface.EXTRA_ALERT));
            return convertView;
        }
    }

    private class ViewHolder {

        TextView contentView;

    }

}
