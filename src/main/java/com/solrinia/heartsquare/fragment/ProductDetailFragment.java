/*
 * An abstract product detail screen built as a two-page vertical pager. The top page shows a
 * square banner of attachment images, the name, prices and membership hints. The bottom page is a
 * WebView that loads the product URL the first time it is shown. Data arrives through
 * DoctorDataSource: loadData fetches the product and puts it in the product cache, and
 * onLoadComplete hands it to showProduct, which fills the views and sets up the banner adapter. A
 * renewal broadcast or a successful bind calls showLoading again. Subclasses supply buy() and may
 * replace the top layout.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.event.EventBus;
import com.solrinia.core.event.EventReceiver;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.model.TypedMap;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.NetworkUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.MoreSelectActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EntityCache;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.entity.Attachment;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.MembershipHelper;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.util.QrBindManager;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.ImageViewEx;
import com.solrinia.heartsquare.view.VerticalViewPager;

public abstract class ProductDetailFragment extends BaseTitleFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, EventReceiver, DoctorDataSource<Product>, QrBindManager.BindCallback {

    protected String productId;
    protected OrderSource fromType;
    protected Product product;

    protected View topView;
    protected View bottomView;

    private TextView nameView;
    private TextView buyView;
    private TextView priceView;
    private TextView originalPriceView;
    private ImageView memberLogoView;
    private TextView statusView;
    private LinearLayout vipLayout;

    private ViewPager bannerPager;
    private LinearLayout indicatorLayout;

    private VerticalViewPager contentPager;
    private WebView webView;
    private LinearLayout loadFailedLayout;
    private LinearLayout loadingLayout;

    private ScreenshotAdapter bannerAdapter;
    /**
     * Links open inside the same WebView. Load errors show the failure layout, page start and
     * finish toggle the loading layout, and SSL errors cancel the load.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadFailedLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    };

    /**
     * Page 0 is the top view and page 1 is the web page. The URL loads only when product is set
     * and the WebView has no URL yet, so later visits reuse the page. When offline, the failure
     * layout appears and tapping it retries through onClick.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                statusView.setText(R.string.pull_to_see_detail);
            } else {
                statusView.setText(R.string.pull_to_back);

                if (product != null && TextUtils.isEmpty(webView.getUrl())) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        webView.loadUrl(product.getUrl());
                        loadFailedLayout.setVisibility(View.GONE);
                    } else {
                        loadFailedLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    /**
     * onCreate reads both keys without a null check, so a fragment built by a subclass must have
     * this bundle set as its arguments.
     */
    public static Bundle newArguments(String productId) {
        Bundle args = new Bundle();
        args.putString("product_id", productId);
        // Always FROM_NONE here. onCreate() turns this ordinal back into an OrderSource.
        args.putInt("from", OrderSource.FROM_NONE.ordinal());
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        productId = getArguments().getString("product_id");
        // Turns the stored ordinal back into an enum constant, so the bundle depends on the
        // declaration order of OrderSource.
        fromType = OrderSource.values()[getArguments().getInt("from")];

        // Paired with the unregister in onDestroy(). Renewal broadcasts trigger a reload in onReceive.
        EventBus.getInstance(getActivity()).register(this, new IntentFilter("action_renewal_complete"));
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);
        contentPager = (VerticalViewPager) v.findViewById(R.id.vvp_content);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Both pages are inflated without a parent, so BannerAdapter can add them to the pager
        // itself.
        topView = inflater.inflate(getTopLayoutId(), null);
        bottomView = inflater.inflate(R.layout.store_detail_bottom, null);

        nameView = (TextView) topView.findViewById(R.id.tv_name);
        // The buy button is looked up in the root view, not in topView, so it stays outside the
        // paged content.
        buyView = (TextView) v.findViewById(R.id.tv_buy);
        priceView = (TextView) topView.findViewById(R.id.tv_price);
        memberLogoView = (ImageView) topView.findViewById(R.id.iv_member_logo);
        originalPriceView = (TextView) topView.findViewById(R.id.tv_original_price);
        vipLayout = (LinearLayout) topView.findViewById(R.id.layout_open_vip);

        topView.findViewById(R.id.tv_open).setOnClickListener(this);

        indicatorLayout = (LinearLayout) topView.findViewById(R.id.ll_indicator);
        bannerPager = (ViewPager) topView.findViewById(R.id.vp_content);

        webView = (WebView) bottomView.findViewById(R.id.wv_content);
        loadFailedLayout = (LinearLayout) bottomView.findViewById(R.id.ll_load_failed);
        loadingLayout = (LinearLayout) bottomView.findViewById(R.id.ll_loading);
        statusView = (TextView) topView.findViewById(R.id.tv_status);

        RelativeLayout bannerLayout = (RelativeLayout) topView.findViewById(R.id.rl_banner);
        android.view.ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
        // Changes the existing params object so the banner is as tall as the screen is wide, which
        // makes it square.
        params.height = ContextUtils.getScreenWidth();

        buyView.setOnClickListener(this);
        loadFailedLayout.setOnClickListener(this);

        contentPager.setAdapter(new BannerAdapter());
        contentPager.setOnPageChangeListener(pageChangeListener);

        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Hook for subclasses. Any replacement layout must contain every id looked up in onInitView,
     * because the results are used without null checks.
     */
    protected int getTopLayoutId() {
        return R.layout.store_detail_top;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public IndexedValue<Product> loadData() {

        IndexedValue<Product> result = ApiRequests.getProduct(productId).execute(Product.class);
        // Only a 200 response with a body is cached, keyed by the product's own id.
        if (result.getIndex() == 200 && result.getValue() != null) {
            ((EntityCache) EntityCaches.getProductCache()).put(result.getValue().getId(), result.getValue());
        }
        return result;
    }

    @Override
    public boolean onLoadComplete(IndexedValue<Product> result) {
        // Returns false when the status is not 200 or the body is null, and the views stay
        // untouched.
        if (result.getIndex() == 200 && result.getValue() != null) {
            showProduct(result.getValue());
            return true;
        }
        return false;
    }

    protected void showProduct(Product product) {
        this.product = product;
        ViewUtil.setStrikethroughPrice(product.getOriginalPrice(), originalPriceView);
        nameView.setText(product.getName());
        priceView.setText(CommonUtils.formatPrice((double) product.getPrice()));
        // Truth table: not logged in hides both views. Logged in without membership shows only the
        // VIP layout. A logged-in member sees only the logo. Products without the favorable flag
        // leave both views as the layout defines them.
        if (this.product.isMembershipFavorable()) {
            UserManager.getInstance().checkMembership(new MembershipHelper.Callback() {

                @Override
                public void onResult(boolean isLogin, boolean hasMemership) {
                    if (isLogin && hasMemership) {
                        UserInfo.MemberShipInfo info = UserManager.getInstance().getUser().getMembershipInfo();
                        // The level is 1-based: level 1 uses smallIcons[0].
                        memberLogoView.setBackgroundResource(OrderUtils.smallIcons[info.getLevel() - 1]);
                    }
                    ViewUtils.setVisibility(memberLogoView, isLogin && hasMemership ? View.VISIBLE : View.GONE);
                    ViewUtils.setVisibility(vipLayout, !isLogin || hasMemership ? View.GONE : View.VISIBLE);
                }
            }, false);
        }

        List<Attachment> attachments = product.getAttachments();
        // With no attachments the banner is left as it is. The adapter is created only once, and
        // later calls just notify it, which rebuilds every page (see getItemPosition).
        if (!CommonUtils.isEmpty(attachments)) {
            if (bannerAdapter == null) {
                bannerAdapter = new ScreenshotAdapter();
                bannerPager.setAdapter(bannerAdapter);
                bannerPager.setOnPageChangeListener(this);
                // Draws the indicator for the first image. updateIndicator reads the attachment
                // count from the product just stored.
                updateIndicator(0);
            } else {
                bannerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called when the buy button is clicked. Each subclass decides what buying means.
     */
    protected abstract void buy();

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Activity activity = getActivity();
        if (id == R.id.iv_back) {
            activity.onBackPressed();
        } else if (id == R.id.tv_buy) {
            buy();
        } else if (id == R.id.ll_load_failed) {
            // Offline taps do nothing and the failure layout stays. The retry expects product to
            // be set.
            if (NetworkUtils.isNetworkAvailable(activity)) {
                webView.loadUrl(product.getUrl());
                loadFailedLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.tv_open) {
            // Opens MoreSelectActivity only when ensureBound returns true.
            if (QrBindManager.getInstance().ensureBound(getActivity())) {
                MoreSelectActivity.startFragmentFourteen(activity);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    /**
     * Example: three attachments at index 1 draw three dots with the second one highlighted. One
     * or zero attachments clear the indicator.
     */
    private void updateIndicator(int index) {
        int count = product.getAttachments().size();
        if (count > 1) {
            ViewUtil.showTutorialIndicator(getActivity(), index, indicatorLayout, count, R.drawable.indicator_point_grey_10,
                    R.drawable.indicator_point_transparent_grey_10);
        } else {
            indicatorLayout.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy(), using the same activity lookup as the register in
        // onCreate().
        EventBus.getInstance(getActivity()).unregister(this);
        super.onDestroy();
    }

    @Override
    public void onReceive(Context context, TypedMap data) {
        // Matches the filter registered in onCreate().
        if(data.getName().equals("action_renewal_complete")) {
            showLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes this fragment as the BindCallback, so a successful bind reaches onBindSuccess
        // below.
        QrBindManager.getInstance().handleScanResult(getActivity(), requestCode, resultCode, data, this, true, false);
    }

    @Override
    public void onBindSuccess() {
        // Reloads through showLoading, the same path the renewal broadcast uses.
        showLoading();
    }

    /**
     * Always exactly two pages, reusing the same topView and bottomView instances. destroyItem
     * removes a view from the container so instantiateItem can add it again without a parent
     * conflict.
     */
    class BannerAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public  Object instantiateItem(ViewGroup container, int position) {
            View view = position == 0 ? topView : bottomView;
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

    }

    class ScreenshotAdapter extends android.support.v4.view.PagerAdapter {

        @Override
        public int getCount() {
            // Zero pages until a product with attachments is set.
            return product == null || CommonUtils.isEmpty(product.getAttachments()) ? 0 : product
                    .getAttachments().size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates a fresh layout. The progress bar is given to the image view,
            // which is then pointed at the attachment id for that position.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_store_screenshot,
                    null);

            ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb_progress);
            ImageViewEx iv = (ImageViewEx) view.findViewById(R.id.ive_avatar);
            iv.setProgress(pb);

            Attachment att = product.getAttachments().get(position);
            iv.setImageId(att.getId());
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE. Every existing page is destroyed and recreated on
            // notifyDataSetChanged, so a reloaded product's images replace the old ones.
            return -2;
        }

    }

}
