/*
 * Builds the store home page: a two-column paged product list with a banner carousel as its list
 * header, a cart badge, and a two-step first-run guide over the cart and profile icons. onCreate
 * registers for renewal and meter-binding events, which reload page 1, and onDestroy unregisters.
 * onActivityCreated loads the cart count and banners. Banners pass through a membership check that
 * hides referer links from non-members, then feed a pager whose auto-scroll follows onResume and
 * onPause. Each fetched product page also replaces the contents of the shared product cache.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solrinia.core.event.EventBus;
import com.solrinia.core.event.EventReceiver;
import com.solrinia.core.ui.LazyLoadable;
import com.solrinia.core.ui.LazyLoader;
import com.solrinia.core.ui.TabStateProvider;
import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.model.TypedMap;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.util.DialogUtils;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.cache.EntityCache;
import com.solrinia.heartsquare.cache.EntityCaches;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.entity.StoreBanner;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.preference.UserPrefs;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ConfigUtil;
import com.solrinia.heartsquare.util.DeepLinkHandler;
import com.solrinia.heartsquare.util.OrderUtils;
import com.solrinia.heartsquare.util.QrBindManager;
import com.solrinia.heartsquare.util.UserManager;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.AutoScrollViewPager;
import com.solrinia.heartsquare.view.ImageViewEx;

import java.util.ArrayList;
import java.util.List;

public class StoreHomeFragment extends PageListFragment<Product> implements ViewPager.OnPageChangeListener, View.OnClickListener,
        EventReceiver, LazyLoadable, TabStateProvider {
    /**
     * Side length of each square product image, computed once when the class loads and shared by
     * every instance.
     */
    private static final int itemImageSize = ViewUtil.getSpacingForColumns(2);

    private ImageView ivSearch;
    private ImageView ivCart;
    private ImageView ivMe;

    private TextView tvCartCount;

    private RelativeLayout bannerLayout;
    private AutoScrollViewPager bannerPager;
    private LinearLayout indicatorLayout;
    private ImageView defaultBannerImage;

    /**
     * Stays null until a non-empty list reaches showBanners, and loadBanners requests only while
     * it is null. The pager adapter reads this list directly.
     */
    private ArrayList<StoreBanner> banners;
    private BannerPagerAdapter bannerAdapter;

    public static BaseFragment newInstance() {
        return new StoreHomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_renewal_complete");
        filter.addAction("action_meter_binded");
        // Both actions are handled in onReceive by reloading page 1; the registration is released
        // in onDestroy.
        EventBus.getInstance(getActivity()).register(this, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll resumes only when more than one banner is shown, matching the condition in
        // showBanners.
        if (bannerPager != null && !bannerPager.isAutoScrolling() && banners != null && banners.size() > 1) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null && bannerPager.isAutoScrolling()) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    protected String getPageName() {
        return "StoreHomeFragment";
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    public boolean isPageEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadCartCount();
        loadBanners();

        // The lazy load is scheduled here only once the inherited adapter exists; otherwise
        // onPageDataUpdated schedules it after data arrives.
        if (adapter != null) {
            scheduleLazyLoad();
        }
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);

        ivSearch = (ImageView) view.findViewById(R.id.iv_search);
        ivCart = (ImageView) view.findViewById(R.id.iv_cart);
        ivMe = (ImageView) view.findViewById(R.id.iv_me);

        tvCartCount = (TextView) view.findViewById(R.id.tv_cart_num);

        View header = View.inflate(getActivity(), R.layout.layout_banner_view, null);
        bannerLayout = (RelativeLayout) header.findViewById(R.id.rl_banner);
        bannerPager = (AutoScrollViewPager) header.findViewById(R.id.vp_content);
        indicatorLayout = (LinearLayout) header.findViewById(R.id.ll_indicator);
        defaultBannerImage = (ImageView) header.findViewById(R.id.iv_default);

        // The banner spans the screen minus 15dp on each side, at a 3:1 aspect ratio. For example,
        // a 1080px screen at density 3 loses 45px per side, giving width 990 and height 330.
        int width = ContextUtils.getScreenWidth() - ContextUtils.dpToPx(15) * 2;
        final int height = (int) (width / 3);

        RelativeLayout.LayoutParams pageLp = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        pageLp.height = height;
        bannerPager.setLayoutParams(pageLp);

        // The fallback image gets the same height as the pager, so swapping between them keeps the
        // header the same size.
        LinearLayout.LayoutParams defaultLp = (LinearLayout.LayoutParams) defaultBannerImage.getLayoutParams();
        defaultLp.height = height;

        // The banner block is a list header, so it scrolls away with the products instead of
        // staying pinned.
        listView.getRefreshableView().addHeaderView(header);

        bannerPager.setOnPageChangeListener(this);

        ivSearch.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        ivMe.setOnClickListener(this);
    }

    private void updateCartCount(int count) {
        tvCartCount.setText(String.valueOf(count));

        // A zero count hides the badge rather than showing "0".
        int visibility = count == 0 ? View.GONE : View.VISIBLE;
        ViewUtils.setVisibility(tvCartCount, visibility);
    }

    @Override
    public void bindViews(TextView title, TextView content) {

    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.iv_search) {

        } else if (clickId == R.id.iv_cart) {
            // The cart count is parsed from the badge text, so it is the last value written by
            // updateCartCount.
            delegate.startFragment(StoreCartFragment.newInstance(CommonUtils.parseIntSafe(tvCartCount.getText().toString().trim())));
        } else if (clickId == R.id.iv_me) {
            delegate.startFragment(StoreMeFragment.newInstance());
        }
    }

    @Override
    protected void onPageDataUpdated(PageData<Product> data) {
        // Each page of data reschedules the lazy load, so the guide can run after the list is
        // populated.
        scheduleLazyLoad();
    }

    @Override
    protected IndexedValue<PageData<Product>> createPageTask(int page) {
        TypeToken<PageData<Product>> entities = new TypeToken<PageData<Product>>() {
        };

        // Fetches 20 products per page, blocking until the response arrives. A non-200 or empty
        // response is returned unchanged for the base class to handle.
        IndexedValue<PageData<Product>> response = ApiRequests.getProducts(20, page).execute(entities.getType());
        if (response.getIndex() == 200 && response.getValue() != null) {
            PageData<Product> data = response.getValue();
            EntityCache<Product> productCache = EntityCaches.getProductCache();

            List<Product> entityList = data.getData();
            // The cache is cleared before refilling, so it holds only the most recent page's
            // products, keyed by id. A page with a null or empty list leaves it empty.
            productCache.clear();
            if (entityList != null && !entityList.isEmpty()) {
                for (Product entity : entityList) {
                    productCache.putCached(entity.getId(), entity);
                }
            }
        }
        return response;
    }

    private void loadCartCount() {
        ApiRequests.getCartStat().execute(null, null, new ResultCallback<String>() {
            @Override
            public void onResult(int statusCode, String response, Object extra) {
                if (statusCode == 200 && isAdded()) {
                    int quantity = JsonUtils.getInt(response, "quantity");
                    updateCartCount(quantity);
                }
            }
        });
    }

    @Override
    public void bindItemView(int position, final View itemView, ViewGroup parent, final Product product) {
        // The holder is built once per item view and kept in its tag. Recycled views skip the
        // lookups and the image resizing.
        ProductViewHolder holder = (ProductViewHolder) itemView.getTag();

        if (holder == null) {
            holder = new ProductViewHolder();
            holder.avatar = (ImageViewEx) itemView.findViewById(R.id.ive_avatar);
            holder.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            holder.priceText = (TextView) itemView.findViewById(R.id.tv_price);
            holder.originalPriceText = (TextView) itemView.findViewById(R.id.tv_original_price);
            holder.memberLogo = (ImageView) itemView.findViewById(R.id.iv_member_logo);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemImageSize, itemImageSize);
            holder.avatar.setLayoutParams(lp);

            itemView.setTag(holder);
        }

        final ProductViewHolder finalViewHolder = holder;
        // Membership is checked on every bind, and the logo's visibility is set inside the
        // callback rather than synchronously.
        UserManager.getInstance().checkMembership(new ConfigUtil.ResultCallback() {
            @Override
            public void onResult(boolean success, boolean enabled) {
                if (success && enabled) {
                    UserInfo.MemberShipInfo info = UserManager.getInstance().getUser().getMembershipInfo();
                    if (info.isValidLevel()) {
                        // Level N selects smallIcons[N - 1], so level 1 uses the first icon.
                        // isValidLevel guards the index.
                        finalViewHolder.memberLogo.setBackgroundResource(OrderUtils.smallIcons[info.getLevel() - 1]);
                    }
                }

                // The logo shows only when the check succeeded, membership is enabled and this
                // product is membership-favourable; every other case hides it.
                ViewUtils.setVisibility(finalViewHolder.memberLogo, (success && enabled && product.isMembershipFavorable()) ? View.VISIBLE : View.GONE);
            }
        }, false);

        holder.avatar.setImageId(product.getImageId());
        holder.nameText.setText(product.getName());

        holder.priceText.setText(CommonUtils.formatPrice(product.getPrice()));
        ViewUtil.setSizedSpanText(product.getPrice(), holder.priceText, R.dimen.text_size_micro, 0, 1);

        ViewUtil.setStrikethroughPrice(product.getOriginalPrice(), holder.originalPriceText);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation and its analytics event run only when DialogUtils.isFastClick returns
                // true.
                if (DialogUtils.isFastClick()) {
                    delegate.startFragment(StoreDetailFragment.newInstanceByProductId(product.getId()));
                    AnalyticsHelper.onEvent(getActivity(), "ProductPage_Detail");
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.adapter_store;
    }

    @Override
    protected int[] getColumnWidths() {
        // Ids of the left and right column containers inside each row layout.
        return new int[]{R.id.fl_left, R.id.fl_right};
    }

    @Override
    public boolean isTabVisible() {
        return true;
    }

    @Override
    public boolean isLazyLoadEnabled() {
        // Only the hundreds digit decides: 37 shows the guide, 137 does not. onGuideDismissed adds
        // 100, so the guide shows once until that digit wraps.
        return UserPrefs.guideIndex.get() % 1000 < 100;
    }

    @Override
    public int getLazyLoadLevel() {
        return 2;
    }

    @Override
    public void showGuide(LazyLoader lazyLoader, int step) {
        // Builds the mask for one guide step: step 0 circles the cart icon, step 1 circles the
        // profile icon, and any other step shows the mask with an empty path.
        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.view_mask_arrow_up, null);
        layout.setGravity(Gravity.RIGHT);

        TextView tvMask = (TextView) layout.findViewById(R.id.tv_mask);
        ImageView ivMask = (ImageView) layout.findViewById(R.id.iv_mask);

        Path path = new Path();
        int circleR;
        // Both steps use ivMe's content size for the centre offsets and the radius. With a 48x48
        // icon and 12px padding on every side, rw and cw are 24, so the radius is 24, twice the
        // half-width of the icon.
        int rw = ivMe.getHeight() - ivMe.getPaddingTop() - ivMe.getPaddingBottom();
        int cw = ivMe.getWidth() - ivMe.getPaddingLeft() - ivMe.getPaddingRight();
        circleR = Math.max(rw, cw);
        if (step == 0) {
            tvMask.setText(R.string.guide_check_cart);
            // With ivCart at left 900 and 12px padding, the centre x is 900 + 12 + 12 = 924, then
            // shifted a further 3dp right.
            int circleX = ivCart.getLeft() + ivCart.getPaddingLeft() + cw / 2;
            int circleY = ivCart.getTop() + ivCart.getPaddingTop() + rw / 2;
            circleX += ContextUtils.dpToPx(3);

            path.addCircle(circleX, circleY, circleR, Path.Direction.CCW);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivMask.getLayoutParams();
            // The arrow sits 10dp below the circled icon. Its right margin is 45dp for the cart
            // and 10dp for the profile icon, which is further right.
            lp.topMargin = ivCart.getBottom() + ContextUtils.dpToPx(10);
            lp.rightMargin = ContextUtils.dpToPx(45);
        } else if (step == 1) {
            tvMask.setText(R.string.guide_check_orders);
            int circleX = ivMe.getLeft() + ivMe.getPaddingLeft() + cw / 2;
            int circleY = ivMe.getTop() + ivMe.getPaddingTop() + rw / 2;

            path.addCircle(circleX, circleY, circleR, Path.Direction.CCW);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivMask.getLayoutParams();
            lp.topMargin = ivMe.getBottom() + ContextUtils.dpToPx(10);
            lp.rightMargin = ContextUtils.dpToPx(10);
        }
        lazyLoader.showMask(layout, path);
    }

    @Override
    public void onGuideDismissed() {
        // Raising the hundreds digit makes isLazyLoadEnabled return false, so the guide is not
        // shown again.
        UserPrefs.guideIndex.set(UserPrefs.guideIndex.get() + 100);
    }

    /**
     * Cached child views of one product row, stored in the row's tag by bindItemView.
     */
    class ProductViewHolder {
        ImageViewEx avatar;
        TextView nameText;
        TextView priceText;
        TextView originalPriceText;
        ImageView memberLogo;
    }

    private void loadBanners() {
        if (banners == null) {
            TypeToken<List<StoreBanner>> entities = new TypeToken<List<StoreBanner>>() {
            };
            ApiRequests.getBanners().execute(entities.getType(), null, new ResultCallback<List<StoreBanner>>() {
                @Override
                public void onResult(int statusCode, List<StoreBanner> response, Object extra) {
                    if (statusCode == 200) {
                        // A 200 response goes through the membership check first. Any other status
                        // shows the fallback image, and banners stays null.
                        onBannersLoaded(response);
                    } else {
                        ViewUtils.setVisibility(defaultBannerImage, View.VISIBLE);
                    }
                }
            });
        }
    }

    private void onBannersLoaded(final List<StoreBanner> banners) {
        UserManager.getInstance().checkMembership(new ConfigUtil.ResultCallback() {
            @Override
            public void onResult(boolean success, boolean enabled) {
                // If the membership check fails, the fallback image is shown and the banner list
                // is left unchanged. If it succeeds, isMember is true only when membership is
                // enabled.
                if (success) {
                    showBanners(banners, success && enabled);
                } else {
                    ViewUtils.setVisibility(defaultBannerImage, View.VISIBLE);
                }
            }
        }, false);
    }

    private boolean isRefererBanner(StoreBanner banner) {
        Uri uri = Uri.parse(banner.getLink());
        return "hs".equals(uri.getScheme()) && "referer".equals(uri.getHost());
    }

    private void showBanners(List<StoreBanner> banners, boolean isMember) {
        if (banners != null && !banners.isEmpty()) {
            // The field is reused across calls. It is cleared and refilled, so the adapter always
            // reads the current filtered list.
            if (this.banners == null) {
                this.banners = new ArrayList<>();
            }
            this.banners.clear();

            if (isMember) {
                this.banners.addAll(banners);
            } else {
                for (StoreBanner banner : banners) {
                    if (!isRefererBanner(banner)) {
                        this.banners.add(banner);
                    }
                }
            }

            // If filtering removed every banner, the fallback image replaces the pager.
            boolean showDefault = this.banners.isEmpty();
            ViewUtils.setVisibility(defaultBannerImage, showDefault ? View.VISIBLE : View.GONE);
            ViewUtils.setVisibility(bannerLayout, !showDefault ? View.VISIBLE : View.GONE);

            if (bannerAdapter == null) {
                bannerAdapter = new BannerPagerAdapter();
                bannerPager.setAdapter(bannerAdapter);
            } else {
                // With an existing adapter, auto-scroll is stopped before the refresh.
                // getItemPosition returns POSITION_NONE, so every page is rebuilt from the new
                // list.
                bannerPager.stopAutoScroll();
                bannerAdapter.notifyDataSetChanged();
            }
            // The indicator is redrawn with the first dot selected and restarted only when more
            // than one banner remains.
            updateIndicator(0);
            if (this.banners.size() > 1) {
                bannerPager.startAutoScroll();
            }
        } else {
            // A null or empty response shows the fallback image and leaves banners as it was.
            ViewUtils.setVisibility(defaultBannerImage, View.VISIBLE);
        }
    }

    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Reads the outer banners list, which is non-null by the time the adapter is created
            // in showBanners.
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh with no parent. Tapping it opens the banner's link
            // through DeepLinkHandler and logs a click event.
            View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_store_banner, null);
            ImageViewEx ive = (ImageViewEx) rootView.findViewById(R.id.ive_avatar);

            final StoreBanner banner = banners.get(position);
            ive.setImageId(banner.getImage());
            ive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkHandler.openBanner(banner, getActivity(), delegate);
                    AnalyticsHelper.onEvent(getActivity(), "Banner_Cick");
                }
            });

            container.addView(rootView, 0);
            return rootView;
        }
    }

    private void updateIndicator(int position) {
        int count = banners.size();
        // With one banner or none, no indicator dots are drawn.
        if (count > 1) {
            ViewUtil.showTutorialIndicator(getActivity(), position, indicatorLayout,
                    count, R.drawable.indicator_point_grey_8, R.drawable.indicator_point_transparent_grey_8);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, while getActivity is still used to look up the bus.
        EventBus.getInstance(getActivity()).unregister(this);
        super.onDestroy();
    }

    @Override
    public void onReceive(Context context, TypedMap extras) {
        String action = extras.getName();
        // Either event reloads the first product page, refreshing the list and the product cache.
        if (action.equals("action_renewal_complete") ||
            action.equals("action_meter_binded")) {
            loadPage(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded to QrBindManager, along with the full result and a
        // true flag.
        if (requestCode == 10089) {
            QrBindManager.getInstance().handleScanResult(getActivity(), requestCode, resultCode, data, true);
        }
    }
}
