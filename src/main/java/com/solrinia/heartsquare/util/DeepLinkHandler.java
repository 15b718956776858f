package com.solrinia.heartsquare.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.core.FragmentNavigator;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.entity.Advertisement;
import com.solrinia.heartsquare.entity.StoreBanner;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.fragment.MemberRenewalFragment;
import com.solrinia.heartsquare.fragment.MessageListFragment;
import com.solrinia.heartsquare.fragment.StoreDetailFragment;
import com.solrinia.heartsquare.fragment.StoreMeFragment;

public class DeepLinkHandler {

    public static void openBanner(StoreBanner banner, Activity activity, FragmentNavigator navigator) {
        handleLink(4, activity, banner.getTitle(),
                banner.getLink(), navigator);
    }

    public static void openAdvertisement(Advertisement advertisement, Activity activity,
                                         FragmentNavigator navigator) {
        handleLink(3, activity, "", advertisement.getLink(), navigator);
    }

    private static void openMoreSelect(final Activity activity, String title, final String url) {
        MoreSelectActivity.startWeb(activity, url, title);
    }



    public static void openUrl(Activity activity, String url, final FragmentNavigator nagivator) {
        openLink(activity, "", url, nagivator);
    }

    public static void openLink(Activity activity, String title, String url,
                                FragmentNavigator nagivator) {
        handleLink(2, activity, title, url, nagivator);
    }

    /**
     * type 3 marks an advertisement and type 4 a banner; any other value is a plain link. The type
     * only changes product-page analytics and order source. A null or empty url is ignored. The
     * rest runs on the main handler after any open dialog is dismissed.
     */
    public static void handleLink(final int type, final Activity activity, final String title,
                                   final String url, final FragmentNavigator navigator) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        BaseInfoManager.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                DialogUtils.dismissCurrent();
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // http, https and any unrecognised scheme open the url in MoreSelectActivity with
                // the given title.
                if ("http".equals(scheme) || "https".equals(scheme)) {               // 外部连接跳转
                    openMoreSelect(activity, title, url);
                } else if ("hs".equals(scheme)) {
                    // For the "hs" scheme the host names the destination. Unknown hosts do
                    // nothing.
                    String content = uri.getHost();                                                     // internal link

                    if ("settings".equals(content)) {
                        // The message list is left first, so the tab switch happens underneath it.
                        if (navigator.getCurrentFragment() instanceof MessageListFragment) {
                            activity.onBackPressed();
                        }
                        if (activity instanceof HomeActivity) {
                            ((HomeActivity) activity)
                                    .switchFragment(R.id.fragment_me);
                        }
                    } else if ("mystore".equals(content)) {
                        navigator.startFragment(StoreMeFragment.newInstance());
                    } else if ("mycode".equals(content) || "referer".equals(content)) {
                        WeChatShareHelper.getInstance().shareInviteCode(
                                activity);
                    } else if ("store".equals(content)) {
                        // Outside HomeActivity this link does nothing.
                        if (activity instanceof HomeActivity) {
                            ((HomeActivity) activity)
                                    .switchFragment(R.id.fragment_store_home);
                        }
                    } else if ("product".equals(content)) {
                        // Null when the link has no id parameter.
                        String productId = uri.getQueryParameter("id");

                        if (type == 3) {
                            AnalyticsHelper.onEvent(activity,
                                    "SplashAD_Enter_DetailPage");
                            navigator.startFragment(StoreDetailFragment
                                    .newInstance(productId, OrderSource.FROM_SPLASH_ADV));
                        } else if (type == 4) {
                            AnalyticsHelper.onEvent(activity,
                                    "Banner_Enter_DetailPage");
                            navigator.startFragment(StoreDetailFragment
                                    .newInstance(productId, OrderSource.FROM_BANNER));
                        } else {
                            navigator.startFragment(StoreDetailFragment
                                    .newInstanceByProductId(productId));
                        }
                    } else if (("renewals".equals(content) || "renewal".equals(content))
                            && QrBindManager.getInstance().ensureBound(activity)) {
                        if ("renewal".equals(content)) {
                            navigator.startFragment(MemberRenewalFragment
                                    .create());
                        } else {
                            String renewalId = uri.getQueryParameter("id");
                            navigator.startFragment(MemberRenewalFragment.createWithId(renewalId));
                        }
                    }
                } else {
                    openMoreSelect(activity, title, url);
                }
            }
        });
    }
}
