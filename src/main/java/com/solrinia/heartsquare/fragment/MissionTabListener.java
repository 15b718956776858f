/*
 * Reset callback of the first-task dialog. It switches the activity holding the record list to the
 * mission fragment, and the cast means that activity must be a HomeActivity.
 */
package com.solrinia.heartsquare.fragment;

import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.listener.ResetListener;

class MissionTabListener implements ResetListener {

    final TaskEntriesRunnable runnable;

    MissionTabListener(TaskEntriesRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onReset() {
        ((HomeActivity) runnable.loader.fragment.getActivity()).switchFragment(R.id.fragment_mission);
    }
}
