/*
 * Shows a two-step health form: the first table takes a name and basic details, and the second
 * takes clinical details. onInitView wires the clicks and fills the name field and a
 * ProfileFormBinder from the stored user, if there is one. Next checks the name and the basic
 * details, swaps the visible table and sends the name on a background pool without waiting for the
 * result. Complete checks the clinical details, sends the profile and, on code 200, stores the
 * returned user and finishes the host activity.
 */
package com.solrinia.heartsquare.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrinia.core.TaskExecutors;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.profile.ProfileFormBinder;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.ViewUtil;

public class MissionHealthTableFragment extends BaseTitleFragment implements
        View.OnClickListener {

    /**
     * Created in onInitView, so both submit methods rely on onInitView having run before any click
     * arrives.
     */
    private ProfileFormBinder healthForm;

    private TextView nameView;
    private View tableOne;
    private View tableTwo;

    public static MissionHealthTableFragment newInstance() {
        return new MissionHealthTableFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mission_health_table;
    }

    @Override
    protected String getPageName() {
        return "MissionHealthTableFragment";
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        nameView = (TextView) ViewUtil.findView(view, R.id.tv_name);
        tableOne = view.findViewById(R.id.table_one);
        tableTwo = view.findViewById(R.id.table_two);
        view.findViewById(R.id.tv_next).setOnClickListener(this);
        view.findViewById(R.id.tv_complete).setOnClickListener(this);
        ViewUtil.findView(view, R.id.layout_name).setOnClickListener(this);

        // Must be created before loadUserInfo(), which binds into it; reversing the two calls
        // would dereference a null field whenever a user is stored.
        healthForm = new ProfileFormBinder();
        loadUserInfo();
    }

    private void loadUserInfo() {
        // With no stored user, nothing is bound and the name field keeps the layout's default
        // text.
        final UserInfo userInfo = UserManager.getInstance().getUser();
        if (userInfo != null) {
            final String name = userInfo.getFullName();
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            }
            // Fills the form from the user's health profile, using the fragment's root view to
            // find the form's widgets.
            healthForm.bind(getRootView(), userInfo.toHealthProfile());
        }
    }

    @Override
    protected void setupTitleBar() {
        setTitleResource(R.string.user_health, -1);
        // The action item opens the customer chat through onActionItemClick().
        setActionItem(0, getString(R.string.contact_service), -1);
    }

    @Override
    public void onActionItemClick() {
        CustomChatActivity.start(getActivity());
    }

    private void submitNickname() {
        final String nickname = nameView.getText().toString();
        // An empty name stops here with a toast; incomplete basic details return silently below,
        // leaving any message to isBasicInfoComplete().
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(R.string.nickname_not_null);
            return;
        }
        if (!healthForm.isBasicInfoComplete()) {
            return;
        }
        // The tables are swapped before the request runs, so the user moves on to the second table
        // whether or not the name update succeeds.
        ViewUtils.setVisibility(tableOne, View.INVISIBLE);
        ViewUtils.setVisibility(tableTwo, View.VISIBLE);
        TaskExecutors.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                // The blocking execute runs on the pool thread; only index 200 replaces the shared
                // user, and any other code is dropped without notice.
                IndexedValue iv = ApiRequests.putFullName(nickname).execute(UserInfo.class);
                if (iv.getIndex() == 200) {
                    UserInfo user = (UserInfo) iv.getValue();
                    UserManager.getInstance().setUser(user);
                }
            }
        });
    }

    private void submitHealthInfo() {
        if (!healthForm.isClinicalInfoComplete()) {
            return;
        }
        LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
        // The callback dismisses the dialog first on every code; a failure keeps the fragment open
        // and passes both the code and the returned object to ErrorHelper.
        ApiRequests.putHealthProfile(healthForm.getProfile()).execute(UserInfo.class, null,
                new ResultCallback<UserInfo>() {
                    @Override
                    public void onResult(int code, UserInfo user, Object type) {
                        LoadingDialogUtils.dismissLoading();
                        if (code == 200) {
                            UserManager.getInstance().setUser(user);
                            getActivity().finish();
                        } else {
                            ErrorHelper.showError(code, user);
                        }
                    }
                });
    }

    @Override
    public boolean onBackPressed() {
        // Every back press is reported as handled, so the fragment never falls through to default
        // back handling.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                submitNickname();
                break;
            case R.id.tv_complete:
                // The event is logged before validation, so incomplete submit attempts are counted
                // as well.
                AnalyticsHelper.onEvent(getActivity(), "HealthInfo_submit");
                submitHealthInfo();
                break;
            case R.id.layout_name:
                // Tapping the name row focuses the field and toggles the soft keyboard so the name
                // can be edited.
                nameView.requestFocus();
                CommonUtils.toggleKeyboard(getActivity());
                break;

        }

    }
}
