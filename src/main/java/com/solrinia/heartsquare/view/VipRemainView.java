/*
 * Banner telling a member how much membership time is left. refresh stores the launcher, reads the
 * user's membership info and loads store settings asynchronously; StoreSettingsCallback reports
 * back through onMemberInfoLoaded. That method compares the expiry time with the store's current
 * time and shows an expired message or a remaining-days count, or hides the banner when loading
 * failed or more than ten days remain. The close button sets a flag that keeps later refresh calls
 * hiding the view, and tapping the banner launches VipFragment through the stored launcher.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinia.core.FragmentLauncher;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.StoreSettings;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.fragment.VipFragment;
import com.solrinia.heartsquare.cache.ValueCaches;
import com.solrinia.heartsquare.util.UserManager;

public class VipRemainView extends FrameLayout implements View.OnClickListener {
    /**
     * Once set by the close button it is never reset here, so the banner stays hidden for the life
     * of this view.
     */
    private boolean dismissed = false;

    private View layout;
    private TextView remainText;
    private ImageView closeButton;

    private Context context;
    private FragmentLauncher callback;

    public VipRemainView(Context context) {
        this(context, null);
    }

    public VipRemainView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as root returns this view itself, so layout is the whole banner and
        // a tap anywhere on it reaches onClick.
        layout = LayoutInflater.from(context).inflate(R.layout.vip_remain_layout, this);
        remainText = (TextView) findViewById(R.id.vip_remain_text);
        closeButton = (ImageView) findViewById(R.id.vip_remain_close);
        closeButton.setOnClickListener(this);
        layout.setOnClickListener(this);
    }

    public void refresh(FragmentLauncher callback) {
        if (dismissed) {
            ViewUtils.setVisibility(this, View.GONE);
            return;
        }

        this.callback = callback;
        UserInfo.MemberShipInfo memberShipInfo = UserManager.getInstance().getUser().getMembershipInfo();
        if (memberShipInfo == null) {
            ViewUtils.setVisibility(this, View.GONE);
            return;
        }
        // the callback reports back through onMemberInfoLoaded
        ValueCaches.getStoreSettings().load(new StoreSettingsCallback(this, memberShipInfo), null);
    }

    /**
     * Any status other than 200 hides the banner, so the settings are not read on a failed load.
     */
    final void onMemberInfoLoaded(int statusCode, UserInfo.MemberShipInfo memberShipInfo, StoreSettings storeSettings) {
        if (statusCode != 200) {
            ViewUtils.setVisibility(this, View.GONE);
            return;
        }

        // The comparison is strict: an expiry equal to the current time counts as not expired and
        // yields zero remaining days.
        boolean isExpired = memberShipInfo.getExpireTime() < storeSettings.getCurrentTime();
        if (isExpired) {
            ViewUtils.setVisibility(this, View.VISIBLE);
            remainText.setText(context.getString(R.string.forum_create_vip_tag, context.getString(R.string.vip_remain_expired)));
            return;
        }

        // The divisor is 3600 * 24 * 1,000,000 = 86,400,000,000, a day in microseconds; integer
        // division truncates, so a gap of 250,000,000,000 gives 2 days.
        long remainDays = (memberShipInfo.getExpireTime() - storeSettings.getCurrentTime()) / (3600 * 24 * 1000000L);
        // Exactly ten days still shows the banner; eleven hides it.
        if (remainDays > 10) {
            ViewUtils.setVisibility(this, View.GONE);
            return;
        }

        ViewUtils.setVisibility(this, View.VISIBLE);
        remainText.setText(context.getString(R.string.forum_create_vip_tag, context.getString(R.string.vip_remain_days, remainDays)));
    }

    public void hide() {
        ViewUtils.setVisibility(VipRemainView.this, View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The close button is checked first, so tapping it never also launches the membership
        // page.
        if (v == closeButton) {
            dismissed = true;
            hide();
            return;
        }

        // Without a launcher from a prior refresh call, a banner tap does nothing.
        if (v == layout && callback != null) {
            callback.launch(VipFragment.newInstance());
        }
    }
}
