/*
 * Offers to bind the user's account in the separate app with package "com.solrinia.hsdoctor" and
 * reports the user's choice to the caller as an integer "status" extra. Closing opens a confirm
 * dialog whose positive answer returns status 0, binding elsewhere returns 2, and a bind that
 * returns RESULT_OK under request code 9 returns 3 after a 500 ms delay. When that app is not
 * installed, the bind button opens MissionBuyBindFragment instead of starting the bind activity.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.PackageUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.login4doctor.BindHSDoctorActivity;
import com.solrinia.heartsquare.util.DialogUtils;

public class MissionBindHsDoctorFragment extends BaseTitleFragment implements View.OnClickListener {

    public static MissionBindHsDoctorFragment newInstance() {
        return new MissionBindHsDoctorFragment();
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        view.findViewById(R.id.tv_close).setOnClickListener(this);
        view.findViewById(R.id.tv_bind).setOnClickListener(this);
        view.findViewById(R.id.tv_bind_other).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_bind_yourdoctor;
    }

    @Override
    protected String getPageName() {
        return "MissionBindHDFragment";
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    private void showGiveUpDialog() {
        DialogUtils.showConfirmDialog(getActivity(), R.string.mission_give_up_bind_your_doctor_account,
                false, new DialogUtils.DialogCallback() {

                    @Override
                    public void onPositive() {
                        // 点击了确认，关闭任务
                        finishWithStatus(0);
                    }

                    @Override
                    public void onNegative() {
                        // 不做任何操作
                    }
                });
    }

    /**
     * Sets the result before going back so the result is already stored when the screen is popped.
     */
    private void finishWithStatus(int status) {
        Intent data = new Intent();
        data.putExtra("status", status);

        setResult(Activity.RESULT_OK, data);
        getActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                showGiveUpDialog();
                break;

            case R.id.tv_bind:
                if (PackageUtils.isPackageInstalled(getActivity(), "com.solrinia.hsdoctor")) {
                    // Request code 9 is the one onActivityResult checks for a completed bind.
                    BindHSDoctorActivity.start(getActivity(), 9);
                } else {
                    delegate.startFragment(MissionBuyBindFragment.newInstance());
                }

                break;

            case R.id.tv_bind_other:
                finishWithStatus(2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d("MissionBindHDFragment", "requestCode %d resultCode %d",
                requestCode, resultCode);
        // Only a successful result for request code 9 closes the screen; any other result leaves
        // it open.
        if (Activity.RESULT_OK == resultCode && 9 == requestCode) {
            // 绑定成功返回后退出
            BaseInfoManager.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have been detached during the delay, and then there is no
                    // activity to set a result on or go back from.
                    if (getActivity() == null) {
                        return;
                    }
                    finishWithStatus(3);
                }
            }, 500);
        }
    }
}
