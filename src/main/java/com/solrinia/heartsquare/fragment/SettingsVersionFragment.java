/*
 * Shows the app version on a settings page and toggles debug mode when the logo is tapped several
 * times in a row. Each tap cancels any pending reset on the shared BaseInfoManager handler, shows
 * a countdown toast and posts this fragment, as a Runnable, to run one second later. If that
 * second passes with no tap, run() restores the counter. Once the countdown reaches zero, the next
 * tap flips debug mode through AccountManager, based on the current ApplicationConfig.isDebug()
 * value.
 */
package com.solrinia.heartsquare.fragment;

import android.view.View;
import android.widget.TextView;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.manager.AccountManager;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.CommonUtils;

public class SettingsVersionFragment extends BaseTitleFragment implements View.OnClickListener, Runnable {

    private TextView versionText;

    /**
     * Taps still needed before the toggle. Starting from 4, taps show 4, 3, 2 and 1 and leave it
     * at 0, so the fifth tap in a row switches debug mode, as long as each tap comes within a
     * second of the last.
     */
    private int pressCount;

    private void resetPressCount() {
        pressCount = 4;
    }

    public static SettingsVersionFragment newInstance() {
        return new SettingsVersionFragment();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setLeftItem(R.drawable.back, "", -1);
        setTitleResource(R.string.setting_current_version, -1);
    }

    @Override
    protected void onInitView(View rootView) {
        super.onInitView(rootView);
        resetPressCount();
        versionText = (TextView) rootView.findViewById(R.id.tv_version);
        versionText.setText(getString(R.string.setting_version_name, CommonUtils.getAppVersion()));
        rootView.findViewById(R.id.iv_logo).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_version;
    }

    @Override
    protected String getPageName() {
        return "SettingsVersionFragment";
    }

    @Override
    public void onClick(View v) {
        // Removing before reposting keeps a single reset pending, so only a pause of at least one
        // second after the latest tap restores the counter.
        BaseInfoManager.getInstance().getHandler().removeCallbacks(this);
        if (pressCount > 0) {
            ToastUtils.show(getString(ApplicationConfig.getInstance().isDebug() ? R.string.logcat_press_times_close : R.string.logcat_press_times_open,
                    pressCount), 0);
            pressCount--;
            BaseInfoManager.getInstance().getHandler().postDelayed(this, 1000);
        } else {
            ToastUtils.show(ApplicationConfig.getInstance().isDebug() ? "您已关闭调试模式" : "您已进入调试模式");
            // isDebug() picks both the toast text and whether debug mode is disabled or
            // enabled.
            if (ApplicationConfig.getInstance().isDebug()) {
                AccountManager.getInstance(getActivity()).disableDebugMode();
            } else {
                AccountManager.getInstance(getActivity()).enableDebugMode();
            }
            // No reset is posted here, since the callback was removed above; the counter simply
            // starts over at 4.
            resetPressCount();
        }
    }

    @Override
    public void run() {
        resetPressCount();
    }
}
