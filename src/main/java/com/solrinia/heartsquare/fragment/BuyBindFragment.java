/*
 * Offers two ways forward, buying a package or binding by scanning a QR code, and acts in one of
 * two modes chosen by the "is_record" argument. In record mode it has no title bar, keeps the tab
 * bar visible, schedules a lazy load once the activity exists, and sends buy and bind success to
 * tabs of HomeActivity. Otherwise buy and bind success close the screen with an "action" result
 * for the caller. The scan result comes back through onActivityResult into QrBindManager, which
 * calls onBindSuccess on this fragment.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solrinia.core.ui.TabStateProvider;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.QrBindManager;

/**
 * 购买和绑定
 */
public class BuyBindFragment extends GuideMaskFragment implements View.OnClickListener, TabStateProvider,
        QrBindManager.BindCallback {

    /**
     * Read from the arguments in onCreate, so it is set before any view, title bar or click code
     * reads it.
     */
    private boolean isRecord; // 是否从【我要记录】进入

    public static BuyBindFragment newInstance(boolean isRecord) {
        BuyBindFragment f = new BuyBindFragment();

        Bundle args = new Bundle();
        args.putBoolean("is_record", isRecord);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRecord = getArguments().getBoolean("is_record");
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        view.findViewById(R.id.tv_bind).setOnClickListener(this);
        view.findViewById(R.id.tv_buy).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (isRecord) {
            scheduleLazyLoad();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_bind_buy;
    }

    @Override
    protected String getPageName() {
        return "MissionBuyBindFragment";
    }

    @Override
    protected void setupTitleBar() {
        setTitleBackground(getResources().getColor(R.color.bg));

        setActionItem(R.drawable.ic_close_black, "", 0);
    }

    @Override
    public void onActionItemClick() {
        getActivity().onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy:
                // 统计自定义事件
                AnalyticsHelper.onEvent(getActivity(), "Purchase_package");
                // In record mode this switches HomeActivity to the store tab and does nothing in
                // any other host activity.
                if (isRecord) {
                    // 转至商店页面，当作点击商城按钮一样
                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).switchFragment(R.id.fragment_store_home);
                    }
                } else {
                    finishWithAction("action_buy");
                }
                break;

            case R.id.tv_bind:
                // The scan's outcome returns through onActivityResult below.
                QrBindManager.getInstance().startScan(getActivity());
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes this fragment as the bind callback together with the record flag, so success ends
        // up in onBindSuccess.
        QrBindManager.getInstance().handleScanResult(getActivity(), requestCode, resultCode, data,
                this, true, isRecord);
    }

    /**
     * Selects HomeActivity's default tab; in any other host activity it does nothing.
     */
    private void backToHomeStore() {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).selectDefaultTab();
        }
    }

    /**
     * Sets the result before going back so the result is already stored when the screen is popped.
     */
    private void finishWithAction(String action) {
        Intent data = new Intent();
        data.putExtra("action", action);

        setResult(Activity.RESULT_OK, data);
        getActivity().onBackPressed();
    }

    @Override
    protected boolean hasTitleBar() {
        return !isRecord;
    }

    @Override
    public boolean isTabVisible() {
        return isRecord;
    }

    @Override
    public void onBindSuccess() {
        if (isRecord) {
            backToHomeStore();
        } else {
            finishWithAction("action_binded");
        }
    }
}
