/*
 * Drives the "me" settings screen: onInitView binds the views and click handlers, and each
 * onResume reloads the user name, avatar, membership header and cloud sync checkbox. The header
 * switches between a non-member look and a member card, each inflated once from a ViewStub and
 * then only shown or hidden. Toggling cloud sync goes through SyncSettingManager, whose result
 * comes back to onResult(int, SyncSetting, Object) and may start a manual sync that ends in
 * onSyncComplete. The avatar flow runs from the option popup through activity results to cropping
 * and upload, with capturePath carrying the camera file between steps. Order count bubbles load
 * once per view creation, and showGuide circles the sync checkbox on an overlay.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.interfaces.SwipeControllable;
import com.solrinia.core.ui.LazyLoadable;
import com.solrinia.core.ui.LazyLoader;
import com.solrinia.core.ui.TabStateProvider;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.FileUtils;
import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.CropActivity;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.LoginActivity;
import com.solrinia.heartsquare.activity.MediaExplorerActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.entity.SyncSetting;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.enums.LoginSource;
import com.solrinia.heartsquare.preference.SyncPrefs;
import com.solrinia.heartsquare.preference.UserPrefs;
import com.solrinia.heartsquare.sync.SyncListener;
import com.solrinia.heartsquare.sync.SyncManager;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CameraUtil;
import com.solrinia.heartsquare.util.DialogUtils;
import com.solrinia.heartsquare.util.DialogUtils.DialogCallback;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.util.QrBindManager;
import com.solrinia.heartsquare.util.SyncSettingManager;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.UserManager.UserCallback;
import com.solrinia.heartsquare.view.BottomTab;
import com.solrinia.heartsquare.view.ImageViewEx;
import com.solrinia.heartsquare.view.LabelLayout;
import com.solrinia.heartsquare.view.MemberLevelLine;
import com.solrinia.heartsquare.view.MyScrollView;
import com.solrinia.heartsquare.view.SortImagePopup;

import java.io.File;

/**
 * The fragment registers itself as the callback for clicks, sync settings results, sync progress
 * and popup options, so several onResult/onCode methods below are entry points from other managers
 * rather than local calls.
 */
public class SettingsFragment extends BaseTitleFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, LazyLoadable, SwipeControllable,
        ResultCallback<SyncSetting>, SyncListener,
        UserCallback, SortImagePopup.OnOptionSelectedListener, TabStateProvider {

    /**
     * Inflated from becomeMemberStub on first use and kept; null until the non-member look has
     * been shown once.
     */
    private View becomeVipView;
    /**
     * Inflated from memberStatusStub on first use; while null, none of the member card text fields
     * below have been looked up yet.
     */
    private View memberStatusView;
    private TextView titleLeftText;
    private TextView titleRightText;
    private TextView titleCenterText;
    private CheckBox syncCheckBox;
    private TextView syncTextView;
    private LabelLayout inviteLayout;
    private LabelLayout feedbackLayout;
    private LabelLayout dataLayout;
    private ImageViewEx avatarView;
    private TextView userNameText;
    private RelativeLayout titleBarLayout;
    private LinearLayout topLayout;
    private TextView messageNumText;
    private View titleBarLine;
    private MyScrollView scrollView;
    private ImageView arrowView;
    private TextView memberCardText;
    private TextView descriptionText;
    private TextView upgradeText;
    private TextView surplusDaysText;
    private TextView memberPrivilegeText;
    private LinearLayout memberStatusLayout;
    /**
     * Four text colors in the same level order as memberBgIds, filled in onInitView because
     * resources are needed.
     */
    private int[] memberTextColors;
    /**
     * Card titles from R.array.member_tip, indexed by membership level minus one like the color
     * and background arrays.
     */
    private String[] memberTips;
    private ViewStub becomeMemberStub;
    private ViewStub memberStatusStub;
    /**
     * Member card backgrounds indexed by level minus one, so level 1 selects index 0 and level 4
     * selects index 3.
     */
    private int[] memberBgIds = new int[] { R.drawable.ic_sliver_member_bg,
            R.drawable.ic_gold_member_bg, R.drawable.ic_platina_member_bg,
            R.drawable.ic_diamond_member_bg };
    /**
     * Expired-card backgrounds, indexed the same way as memberBgIds; loadExpiryStatus swaps one in
     * after the fact.
     */
    private int[] expiredMemberBgIds = new int[] {
            R.drawable.ic_sliver_member_expired_bg,
            R.drawable.ic_gold_member_expired_bg,
            R.drawable.ic_platina_member_expired_bg,
            R.drawable.ic_diamond_member_expired_bg };

    /**
     * Absolute path of the photo file takePhoto asks the camera to write; read back when the
     * capture result arrives and cleared once the avatar upload answers.
     */
    private String capturePath;

    private BottomTab waitPaymentTab;
    private BottomTab waitReceiveTab;
    private BottomTab waitSendTab;
    private BottomTab afterSaleTab;

    /**
     * 工厂模式创建该类的对象
     */
    public static BaseFragment createFragment() {
        return new SettingsFragment();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected String getPageName() {
        return "SettingsFragment";
    }

    /**
     * Shows the full name, or a prompt in hint color when it is empty; the caller sets the normal
     * text color first, so the hint color set here wins for an empty name.
     */
    private void refreshUserName() {
        String userName = UserManager.getInstance().getUser().getFullName();
        if (!TextUtils.isEmpty(userName)) {
            userNameText.setText(userName);
        } else {
            userNameText.setText(R.string.click_to_set_username);
            userNameText.setTextColor(getResources().getColor(R.color.hint_color));
        }
    }

    /**
     * Reloads the avatar and then chooses the header look from the cached user's membership; the
     * avatar is only replaced when a non-empty id exists, so an empty one keeps the old image.
     */
    private void refreshUserInfo() {

        String headIcon = UserManager.getInstance().getUser().getAvatar();
        if (!TextUtils.isEmpty(headIcon)) {
            avatarView.setImageId(headIcon);
        }

        UserInfo.MemberShipInfo memberShipInfo = UserManager.getInstance()
                .getUser().getMembershipInfo();
        // A missing membership and one whose level fails isValidLevel both fall back to the
        // non-member look.
        if (memberShipInfo != null) {
            if (memberShipInfo.isValidLevel()) {
                showMemberStatus(memberShipInfo);
            } else {
                showBecomeMemberView();
            }
        } else {
            showBecomeMemberView();
        }
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        // Colors are resolved here so the level arrays can be indexed in showMemberStatus without
        // touching resources again.
        memberTextColors = new int[] {
                getResources().getColor(R.color.text_silver),
                getResources().getColor(R.color.text_gold),
                getResources().getColor(R.color.text_platina),
                getResources().getColor(R.color.text_diamond) };
        scrollView = (MyScrollView) view.findViewById(R.id.scrollview);
        topLayout = (LinearLayout) view.findViewById(R.id.ll_top_layout);
        titleBarLayout = (RelativeLayout) view.findViewById(R.id.ll_titlebar);
        titleLeftText = (TextView) view.findViewById(R.id.tv_title_left);
        titleRightText = (TextView) view.findViewById(R.id.tv_title_right);
        titleCenterText = (TextView) view.findViewById(R.id.tv_title_center);
        becomeMemberStub = (ViewStub) view.findViewById(R.id.vs_become_member);
        memberStatusStub = (ViewStub) view.findViewById(R.id.vs_member_status);
        titleBarLine = view.findViewById(R.id.titleBar_line);

        inviteLayout = (LabelLayout) view.findViewById(R.id.ll_invite);

        syncCheckBox = (CheckBox) view.findViewById(R.id.cb_sync);
        feedbackLayout = (LabelLayout) view.findViewById(R.id.ll_feedback);

        syncTextView = (TextView) view.findViewById(R.id.tv_sync);
        dataLayout = (LabelLayout) view.findViewById(R.id.ll_data);
        // 点击跳转用户信息页
        View userInfoLayout = (View) view.findViewById(R.id.ll_userInfo);
        userInfoLayout.setOnClickListener(this);
        avatarView = (ImageViewEx) view.findViewById(R.id.iv_avater);
        userNameText = (TextView) view.findViewById(R.id.tv_user_name);
        messageNumText = (TextView) view
                .findViewById(R.id.tv_title_message_num);
        arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
        
        waitPaymentTab = (BottomTab) view.findViewById(R.id.bt_wait_payment);
        waitReceiveTab = (BottomTab) view.findViewById(R.id.bt_wait_receive);
        waitSendTab = (BottomTab) view.findViewById(R.id.bt_wait_send);
        afterSaleTab = (BottomTab) view.findViewById(R.id.bt_after_sale);
        
        LabelLayout orderLayout = (LabelLayout) view.findViewById(R.id.ll_order);
        orderLayout.setOnClickListener(this);
        orderLayout.setRightTextSize(13);
        
        view.findViewById(R.id.ll_healthyTable).setOnClickListener(this);
        view.findViewById(R.id.rl_cloud_sync).setOnClickListener(this);
        
        waitPaymentTab.setOnClickListener(this);
        waitReceiveTab.setOnClickListener(this);
        waitSendTab.setOnClickListener(this);
        afterSaleTab.setOnClickListener(this);

        feedbackLayout.setOnClickListener(this);
        inviteLayout.setOnClickListener(this);
        syncTextView.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        titleLeftText.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        memberTips = getResources().getStringArray(R.array.member_tip);
        // The simulated data entry only appears when the app config is in debug mode.
        ViewUtils.setVisibility(dataLayout,
                ApplicationConfig.getInstance().isDebug() ? View.VISIBLE
                        : View.GONE);
    }

    /**
     * Triggers a settings load, but the checkbox is then set from the locally stored autoSync
     * preference, not from the returned SyncSetting.
     */
    private void refreshSyncSetting() {
        SyncSettingManager.getInstance().loadSettings(getActivity(), false,
                new ResultCallback<SyncSetting>() {
                    @Override
                    public void onResult(int statusCode, SyncSetting result, Object tag) {
                        syncCheckBox.setChecked(SyncPrefs.autoSync.get());
                    }
                });
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();

        setTitleResource(R.string.settings, -1);
        setActionItem(0, getString(R.string.store_me_title), -1);
        setMessageCount(0);
    }

    @Override
    public void onActionItemClick() {
        super.onActionItemClick();
        // Opens the secondary settings page, the same target as tapping the left title text.
        delegate.startFragment(SecondarySettingsFragment.newInstance());
        AnalyticsHelper.onEvent(getActivity(), "Enter_Me");
    }

    /**
     * This is the non-member look: white title text and image backgrounds on the title bar and
     * user area. An existing member status view is hidden here.
     */
    public void showBecomeMemberView() {
        // White is applied before refreshUserName so that an empty name still switches to the hint
        // color.
        userNameText.setTextColor(Color.WHITE);
        arrowView.setBackgroundResource(R.drawable.ic_arrow_white);
        refreshUserName();
        int white = getResources().getColor(R.color.white);
        titleBarLayout.setBackgroundResource(R.drawable.setting_titlebar_bg);
        topLayout.setBackgroundResource(R.drawable.setting_userinfo_bg);
        titleLeftText.setTextColor(white);
        titleRightText.setTextColor(white);
        titleCenterText.setTextColor(white);
        // A ViewStub can only be inflated once, so the inflated view is cached and later calls
        // only change visibility.
        if (becomeVipView == null) {
            becomeVipView = becomeMemberStub.inflate();
        }
        ViewUtils.setVisibility(becomeVipView, View.VISIBLE);
        ViewUtils.setVisibility(memberStatusView, View.GONE);
        View becomeVipText = becomeVipView.findViewById(R.id.tv_become_vip);
        becomeVipText.setOnClickListener(this);
    }

    /**
     * Switches to the member look with white backgrounds and black text, inflates the card on
     * first use, colors it by level and starts the asynchronous expiry check.
     */
    public void showMemberStatus(UserInfo.MemberShipInfo memberShipInfo) {
        if (becomeVipView != null) {
            ViewUtils.setVisibility(becomeVipView, View.GONE);
        }
        userNameText.setTextColor(getResources().getColor(R.color.text_black));
        arrowView.setBackgroundResource(R.drawable.arrow_right);
        refreshUserName();

        ViewUtils.setVisibility(titleBarLine, View.VISIBLE);
        // Levels are one-based while the four-entry arrays are zero-based; for example level 2
        // gives index 1, the gold background and gold text color.
        int memberLevel = memberShipInfo.getLevel() - 1;
        int white = getResources().getColor(R.color.white);
        int black = getResources().getColor(R.color.text_black);
        titleBarLayout.setBackgroundColor(white);
        topLayout.setBackgroundColor(white); // 头像和昵称部分背景色
        titleLeftText.setTextColor(black);
        titleRightText.setTextColor(black);
        titleCenterText.setTextColor(black);

        // The card's children are looked up from the root view only right after the stub is
        // inflated, so the fields stay valid across later calls.
        if (memberStatusView == null) {
            memberStatusView = memberStatusStub.inflate();
            memberStatusLayout = (LinearLayout) getRootView().findViewById(
                    R.id.ll_member_status);
            memberCardText = (TextView) getRootView().findViewById(
                    R.id.tv_member_card);
            descriptionText = (TextView) getRootView().findViewById(
                    R.id.tv_description);
            upgradeText = (TextView) getRootView().findViewById(
                    R.id.tv_upgrade);
            surplusDaysText = (TextView) getRootView().findViewById(
                    R.id.tv_surplus_days);
            memberPrivilegeText = (TextView) getRootView().findViewById(
                    R.id.tv_member_privilege);
            getRootView().findViewById(R.id.tv_upgrade)
                    .setOnClickListener(this);
        }
        ViewUtils.setVisibility(memberStatusView, View.VISIBLE);

        // Each "|" in the server description becomes a newline before the text is parsed as HTML,
        // so "a|b" turns into "a\nb".
        String strDescription = memberShipInfo.getDescription().replaceAll(
                "\\|", "\n");
        memberStatusView.setBackgroundResource(memberBgIds[memberLevel]);
        memberCardText.setTextColor(memberTextColors[memberLevel]);
        descriptionText.setTextColor(memberTextColors[memberLevel]);
        upgradeText.setTextColor(memberTextColors[memberLevel]);
        memberPrivilegeText.setTextColor(memberTextColors[memberLevel]);
        surplusDaysText.setTextColor(memberTextColors[memberLevel]);
        memberCardText.setText(memberTips[memberLevel]);
        // Level 3 overrides the title taken from memberTips with the platina card string.
        if (memberShipInfo.getLevel() == 3) {
            memberCardText.setText(getString(R.string.text_platina_card));
        }
        descriptionText.setText(Html.fromHtml(strDescription));
        // The expiry result arrives later and may replace the background, the upgrade text and the
        // remaining days set above.
        loadExpiryStatus(memberShipInfo.getEos(), memberShipInfo.getLevel());
        // The level line is removed and re-added on every call, since onResume calls this path
        // each time the page returns.
        memberStatusLayout.removeAllViews();
        memberStatusLayout.addView(new MemberLevelLine(getActivity(), memberLevel));
    }

    /**
     * Compares the membership end time with the current time, both in microseconds, and shows
     * either the expired state or the whole days left.
     */
    public void loadExpiryStatus(final long expireTime, final int level) {
        ValueCaches.getStoreSettings().load(new ResultCallback<StoreSettings>() {
            @Override
            public void onResult(int statusCode, StoreSettings result,
                    Object tag) {
                // Fallback clock: local milliseconds times 1000 gives microseconds; a 200 response
                // replaces it with the server's own current time.
                long now = System.currentTimeMillis() * 1000;
                if (statusCode == 200) {
                    now = result.getCurrentMicros();
                }
                if (expireTime < now) {
                    upgradeText.setText(R.string.setting_renew_vip);
                    memberStatusView
                            .setBackgroundResource(expiredMemberBgIds[level - 1]);
                    surplusDaysText
                            .setText(R.string.settings_member_expired);
                } else {
                    long left_days = (expireTime - now);
                    // Microseconds to whole days by integer division, so partial days are dropped;
                    // 1.5 days (129,600,000,000 µs) becomes 129,600 s, 36 h, then 1.
                    left_days = left_days / 1000 / 1000 / 60 / 60 / 24;
                    surplusDaysText.setText(getString(
                            R.string.text_member_surplus_days, left_days + ""));
                    // Level 4 is the last entry in the level arrays, so its label reads renew
                    // instead of upgrade even before expiry.
                    if (level == 4) {
                        upgradeText.setText(R.string.setting_renew_vip);
                    }
                }
            }
        }, null);
    }

    @Override
    public boolean isTabVisible() {
        return true;
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bubble counts load here rather than in onResume, so they are fetched once per created
        // view and not on every return to the page.
        setupBottomTabs();
    }
    
    private void setupBottomTabs() {
        // The state strings match the ones passed to OrdersFragment in onClick for the same tabs.
        loadOrderBubble("pending", waitPaymentTab);
        loadOrderBubble("wait_accept", waitReceiveTab);
        loadOrderBubble("wait_delivery", waitSendTab);
        
        loadAfterSaleBubble(afterSaleTab);
    }
    
    /**
     * The tab goes in as the request tag and comes back as the callback's tag, which is how one
     * shared callback shape updates the right tab.
     */
    private void loadOrderBubble(String state, BottomTab tab) {
        ApiRequests.getOrderStat(state).execute(String.class, tab, new ResultCallback<String>() {

            @Override
            public void onResult(int statusCode, String result, Object tag) {
                if (statusCode == 200) {
                    // Non-200 responses leave the tab's current bubble count untouched.
                    int quantity = JsonUtils.getInt(result, "quantity");
                    if (tag instanceof BottomTab) {
                        ((BottomTab) tag).setBubbleCount(quantity);
                    }
                }
            }
        });
    }
    
    private void loadAfterSaleBubble(BottomTab tab) {
        ApiRequests.getRefundStat().execute(String.class, tab,
                new ResultCallback<String>() {

                    @Override
                    public void onResult(int statusCode, String result,
                            Object tag) {
                        if (statusCode == 200) {
                            int quantity = JsonUtils.getInt(result, "quantity");
                            if (tag instanceof BottomTab) {
                                ((BottomTab) tag).setBubbleCount(quantity);
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Membership and sync state can change on other pages, so both are reloaded every time the
        // fragment resumes.
        refreshUserInfo();
        refreshSyncSetting();
        Activity activity = getActivity();
        // Only the home activity exposes refreshTabBubble; other hosts skip the tab refresh.
        if (activity instanceof HomeActivity) {
            ((HomeActivity)activity).refreshTabBubble();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Any count of zero or below hides the bubble instead of showing a number.
     */
    public void setFeedbackBubble(int unRead) {
        if (unRead > 0) {
            feedbackLayout.setBubbleCount(unRead);
        } else {
            feedbackLayout.hideBubble();
        }
    }

    public void clearFeedbackBubble() {
        feedbackLayout.hideBubble();
    }

    @Override
    public boolean onLeftItemClick() {
        // Opens the message list, the same target as the right title text.
        delegate.startFragment(MessageListFragment.newInstance());
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        android.support.v4.app.FragmentActivity currentActivity = getActivity();
        // Turning sync off asks for confirmation first; turning it on calls toggleSync directly,
        // and in both cases the checkbox changes only when the settings result arrives.
        if (id == R.id.rl_cloud_sync) {
            if (syncCheckBox.isChecked()) {
                confirmCloseSync();
            } else {
                toggleSync();
            }
            AnalyticsHelper.onEvent(currentActivity, "Settings_CloudSync");

        } else if (id == R.id.ll_invite) {
            delegate.startFragment(MyCouponTabFragment.newInstance());
            AnalyticsHelper.onEvent(currentActivity, "Setting_My_Conpon");

        } else if (id == R.id.ll_feedback) {
            // The bubble is cleared before the chat opens, on the assumption that opening the chat
            // reads the messages.
            clearFeedbackBubble();
            CustomChatActivity.start(getActivity());

        } else if (id == R.id.tv_sync) {
            openSyncData();

        } else if (id == R.id.ll_data) {
            delegate.startFragment(SimulateDataFragment.newInstance());

        } else if (id == R.id.tv_user_name || id == R.id.iv_avater
                || id == R.id.iv_camera) {
            // 这些控件点击不做处理
        } else if (id == R.id.tv_title_left) {
            delegate.startFragment(SecondarySettingsFragment.newInstance());
            
        } else if (id == R.id.tv_title_right) {
            delegate.startFragment(MessageListFragment.newInstance());

        } else if (id == R.id.tv_become_vip) {
            // Becoming a member needs a bound device; when ensureBound returns false nothing else
            // happens here.
            boolean bound = QrBindManager.getInstance().ensureBound(
                    getActivity());
            if (bound) {
                MoreSelectActivity.startFragmentFourteen(currentActivity);
            }

        } else if (id == R.id.tv_upgrade) {
            // Upgrade and renew go to the same screen as becoming a member but skip the binding
            // check.
            MoreSelectActivity.startFragmentFourteen(currentActivity);

        } else if (id == R.id.ll_userInfo) {
            delegate.startFragment(SetHeadIconAndNameFragment
                    .newInstance());
            
        } else if (id == R.id.ll_order) {
            delegate.startFragment(OrdersFragment.newInstance(null));
            AnalyticsHelper.onEvent(getActivity(), "Me_Orders");
            
        } else if (id == R.id.bt_wait_payment) {
            delegate.startFragment(OrdersFragment.newInstance("pending"));
            AnalyticsHelper.onEvent(getActivity(), "Me_Waiting_for_Payment");
            
        } else if (id == R.id.bt_wait_receive) {
            delegate.startFragment(OrdersFragment.newInstance("wait_accept"));
            AnalyticsHelper.onEvent(getActivity(), "Me_Shipping");
            
        } else if (id == R.id.bt_wait_send) {
            delegate.startFragment(OrdersFragment.newInstance("wait_delivery"));
            
        } else if (id == R.id.bt_after_sale) {
            delegate.startFragment(RefundListFragment.newInstance());
            AnalyticsHelper.onEvent(getActivity(), "Me_Refund");
            
        } else if (id == R.id.ll_healthyTable) {
        	MoreSelectActivity.startForced(getActivity(), false);
        }
    }

    /**
     * Only the positive button calls toggleSync; cancel leaves both the checkbox and the server
     * setting unchanged.
     */
    private void confirmCloseSync() {
        DialogUtils.showDialogRes(getActivity(), R.string.setting_close_sync, R.string.setting_close_sync_tips,
                R.string.confirm, R.string.cancel, new DialogCallback() {
                    @Override
                    public void onPositive() {
                        toggleSync();
                    }

                    @Override
                    public void onNegative() {
                    }
                });
    }

    /**
     * 切换云同步状态
     */
    private void toggleSync() {
        // The branch reads the checkbox state before any change: unchecked refreshes the settings
        // with a loading dialog, checked fetches them, and both report back to this fragment's
        // onResult.
        if (!syncCheckBox.isChecked()) {
            SyncSettingManager.getInstance().refreshSettingsWithLoading(getActivity(),
                    this);

        } else {
            SyncSettingManager.getInstance().fetchSettings(getActivity(), this);
        }
    }

    /**
     * 手动同步数据
     */
    private void openSyncData() {
        // The loading dialog shown here is dismissed in onSyncComplete, whether the sync succeeds
        // or fails.
        SyncManager.getInstance().startSync(getActivity(), this);
        LoadingDialogUtils.showLoading(getActivity(), R.string.sync_data, false, false);
    }

    /**
     * 跳转到登陆页面
     */
    private void jumpToLogin() {
        // The host activity is finished right after the login screen is launched, so back
        // navigation cannot return here.
        LoginActivity.launch(LoginSource.FROM_REGISTER);
        getActivity().finish();
    }

    @Override
    public void onResult(int statusCode, ErrorResponse result) {

    }

    /**
     * Any status code dismisses the loading dialog; only 200 leads on to the login screen.
     */
    @Override
    public void onCode(int statusCode) {
        LoadingDialogUtils.dismissLoading();

        if (statusCode == 200) {
            jumpToLogin();
        }
    }

    @Override
    public void onSyncComplete(int type, boolean success, int addCount, int delCount) {
        if (success) {
            if (type == 2) {
                SyncPrefs.syncWithServerTime.set(
                        System.currentTimeMillis());
            }

        } else {
            ToastUtils.show(R.string.sync_data_failed);
        }
        LoadingDialogUtils.dismissLoading();
    }

    /**
     * Names the photo after the current millisecond time inside the storage directory and keeps
     * its path in capturePath for the capture result; without a storage directory it only shows an
     * error and leaves capturePath as it was.
     */
    private void takePhoto() {
        android.support.v4.app.FragmentActivity activity = getActivity();
        File dir = FileUtils.getStorageDir();

        if (dir == null) {
            ToastUtils.show(R.string.storage_error);

        } else {
            long timestamp = System.currentTimeMillis();
            File photoFile = new File(dir.getAbsolutePath(), timestamp + ".jpg");
            capturePath = photoFile.getAbsolutePath();
            CameraUtil.takePhoto(activity, capturePath);
        }

    }

    /**
     * 更新头像
     */
    private void updateAvatar(String path) {
        // An empty path does nothing; otherwise the upload result clears capturePath, and a 200
        // response replaces the cached user and redraws the header.
        if (!TextUtils.isEmpty(path)) {
            LoadingDialogUtils.showLoading(getActivity(), R.string.loading);
            ApiRequests.putAvatar(path).execute(UserInfo.class, null,
                    new ResultCallback<UserInfo>() {
                        @Override
                        public void onResult(int statusCode, UserInfo result,
                                Object tag) {
                            LoadingDialogUtils.dismissLoading();
                            capturePath = null;

                            if (statusCode == 200) {
                                UserManager.getInstance().setUser(result);
                                refreshUserInfo();

                            } else {
                                ToastUtils.show(R.string.save_fail);
                            }
                        }
                    });
        }
    }

    /**
     * Started from the activity with request code 6709, which is the branch in onActivityResult
     * that uploads the cropped file from its "path" extra.
     */
    private void cropAvatar(String path) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, 6709);
    }

    @Override
    public void onSyncStarted(int type) {
    }

    @Override
    public void onOptionSelected(int group, int optionId, Object tag) {
        Logger.d("optionID", "" + optionId);

        if (optionId == R.string.select_photo) { // 选择照片
            MediaExplorerActivity.start(getActivity());

        } else if (optionId == R.string.take_photo) { // 拍照
            takePhoto();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity currentActivity = getActivity();
        // Cancelled results and results after the fragment has left its activity are ignored.
        if (currentActivity != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 10090) {
                String path = data.getStringExtra("path");
                // A "path" extra equal to "camera" means take a new photo; any other value is
                // treated as a picked file and sent to cropping.
                if ("camera".equals(path)) {
                    takePhoto();
                } else {
                    cropAvatar(path);
                }

            } else if (requestCode == CameraUtil.REQUEST_CAPTURE) { // 拍照
                // capturePath was stored by takePhoto before the camera was started, so it names
                // the file the camera just wrote.
                cropAvatar(capturePath);

            } else if (requestCode == 6709) {
                String avatarPath = data.getStringExtra("path");
                updateAvatar(avatarPath);
            } else if (requestCode == 10089) {
                QrBindManager.getInstance().handleScanResult(getActivity(), requestCode, resultCode, data, true);
            }
        }
    }

    /**
     * 刷新云同步状态
     */
    @Override
    public void onResult(int statusCode, SyncSetting result, Object tag) {
        // This is the return point for toggleSync; on success the checkbox follows the server's
        // allow-sync flag.
        if (statusCode == 200) {
            syncCheckBox.setChecked(result.isAllowSync());

        } else {
            // 恢复原状态
            syncCheckBox.setChecked(!syncCheckBox.isChecked());
            // Only the failure branch writes the restored state into the autoSync preference.
            SyncPrefs.autoSync.set(syncCheckBox.isChecked());
        }

        // Whenever sync ends up enabled, a manual sync follows if a device id exists; without one
        // the loading dialog from refreshSettingsWithLoading is closed here.
        if (syncCheckBox.isChecked()) {
            if (UserManager.getInstance().hasDeviceId()) {
                openSyncData();

            } else {
                LoadingDialogUtils.dismissLoading();
            }
        }
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public int getLazyLoadLevel() {
        return 1;
    }

    @Override
    public void showGuide(LazyLoader overlay, int guideIndex) {
        
        // First scrolls so the sync checkbox is on screen: the checkbox's y plus the bottom bar
        // height plus settings_height, minus the screen height, is how far it sits below the
        // visible area.
        int[] location = new int[2];
        syncCheckBox.getLocationOnScreen(location);
        int screenHeight = ContextUtils.getScreenHeight();
        int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height)
                + location[1];
        // Example: screen 1920 px, checkbox at y 1800, bar 150 px and settings_height 100 px give
        // 1800 + 150 − 1920 + 100 = 130, so the view scrolls 130 px.
        int scrollDistance = bottomBarHeight - screenHeight
                + getResources().getDimensionPixelSize(R.dimen.settings_height);
        if (scrollDistance > 0) {
            scrollView.scrollTo(0, scrollDistance);
        }

        LinearLayout maskView = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.view_mask_arrow_down, null);
        maskView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);

        final TextView maskText = (TextView) maskView.findViewById(R.id.tv_mask);
        final ImageView maskImage = (ImageView) maskView
                .findViewById(R.id.iv_mask);

        maskText.setText(R.string.guide_open_cloud_sync);

        Path cloudsyncPath = new Path();
        int[] originLocation = new int[2];
        // The location is read again because the scroll above may have moved the checkbox.
        syncCheckBox.getLocationOnScreen(originLocation);
        // The overlay is shorter than the screen, so this offset turns screen y values into
        // overlay y values.
        int offset = ContextUtils.getScreenHeight() - overlay.getContentHeight();
        int height = syncCheckBox.getHeight() - syncCheckBox.getPaddingTop()
                - syncCheckBox.getPaddingBottom();
        int width = syncCheckBox.getWidth() - syncCheckBox.getPaddingLeft()
                - syncCheckBox.getPaddingRight();
        // The radius is half of the larger side; for a 60 by 40 px content box, width becomes 30,
        // centerX is 30 px right of the left padding and the circle's radius is 30 px plus 5 dp.
        int maxSide = Math.max(height, width);
        width = maxSide / 2;

        int centerX = originLocation[0] + syncCheckBox.getPaddingLeft() + width;
        int centerY = originLocation[1] - offset + syncCheckBox.getPaddingTop()
                + height / 2;
        cloudsyncPath.addCircle(centerX, centerY, width + ContextUtils.dpToPx(5), Path.Direction.CCW);

        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) maskImage
                .getLayoutParams();
        // The arrow's bottom margin places it 28 dp above the circle's center, counted from the
        // bottom of the overlay content.
        imageParams.bottomMargin = overlay.getContentHeight() - centerY + ContextUtils.dpToPx(28);
        imageParams.rightMargin = ContextUtils.dpToPx(28);

        overlay.showMask(maskView, cloudsyncPath);
    }

    @Override
    public void onGuideDismissed() {
        // Advancing the stored guide index marks this step as seen, and scrolling is switched back
        // on for the page.
        UserPrefs.guideIndex.set(UserPrefs.guideIndex.get() + 1);
        scrollView.setScrollEnable(true);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {

    }
    
    /**
     * A count of zero or below hides the number badge; the text is still updated so showing it
     * later displays the latest count.
     */
    public void setMessageCount(int countNum) {
      ViewUtils.setVisibility(messageNumText, countNum > 0 ? View.VISIBLE : View.GONE);
      messageNumText.setText("" + countNum);
    }
}
