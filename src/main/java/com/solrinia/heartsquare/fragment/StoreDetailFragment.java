/*
 * Shows one product's detail page with a top bar (back, cart, profile) and two purchase paths that
 * both open a ProductOrderPopup. Confirming in buy mode opens OrderConfirmFragment with a numeric
 * order source. Confirming in add-to-cart mode stores the count in quantity and flies a copy of
 * the product image toward the cart icon. The animation's end handler posts the cart item, and
 * success reloads the cart badge from the server. The quantity and animating fields are shared by
 * the popup callback, the animation listener and addToCart, and they must stay in that order.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.request.JsonUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.ErrorResponse;
import com.solrinia.heartsquare.entity.Product;
import com.solrinia.heartsquare.enums.OrderSource;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.ImageViewEx;
import com.solrinia.heartsquare.view.ProductOrderPopup;

public class StoreDetailFragment extends ProductDetailFragment {
    private LinearLayout addToCartLayout;

    private ImageView backButton;
    private ImageView cartButton;
    private ImageView meButton;

    private ImageViewEx fakeAvatar;

    private TextView cartCountText;

    private Animation flyAnimation;

    private boolean animating;

    private int quantity;

    public static BaseFragment newInstanceByProductId(String productId) {
        StoreDetailFragment fragment = new StoreDetailFragment();
        fragment.setArguments(newArguments(productId));
        return fragment;
    }

    /**
     * The source is stored as its enum ordinal under the "from" key, so the stored int depends on
     * the declaration order of OrderSource constants.
     */
    public static BaseFragment newInstance(String productId, OrderSource source) {
        StoreDetailFragment fragment = new StoreDetailFragment();
        Bundle args = new Bundle();
        args.putString("product_id", productId);
        args.putInt("from", source.ordinal());
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The badge count is requested whenever the activity is created, and the callback writes
        // to the view only if the fragment is still added.
        loadCartQuantity();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_detail;
    }

    @Override
    protected String getPageName() {
        return "StoreDetailFragment";
    }

    @Override
    protected void buy() {
        // Opens the popup in buy mode. The analytics event is chosen by fromType, with separate
        // names for splash-ad and banner entry points.
        showOrderPopup(true);
        if (fromType == OrderSource.FROM_SPLASH_ADV) {
            AnalyticsHelper.onEvent(getActivity(), "SplashAD_DetailPage_Purchase");
        } else if (fromType == OrderSource.FROM_BANNER) {
            AnalyticsHelper.onEvent(getActivity(), "Banner_DetailPage_Purchase");
        } else {
            AnalyticsHelper.onEvent(getActivity(), "ProductPage_BuyNow");
        }
    }
    
    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        
        addToCartLayout = (LinearLayout) view.findViewById(R.id.ll_add_to_cart);
        
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        cartButton = (ImageView) view.findViewById(R.id.iv_cart);
        meButton = (ImageView) view.findViewById(R.id.iv_me);
        
        fakeAvatar = (ImageViewEx) view.findViewById(R.id.ive_fake_avatar);
        
        cartCountText = (TextView) view.findViewById(R.id.tv_cart_num);
        
        // One shared listener serves all four views and dispatches on the clicked view's id.
        backButton.setOnClickListener(clickListener);
        cartButton.setOnClickListener(clickListener);
        meButton.setOnClickListener(clickListener);
        addToCartLayout.setOnClickListener(clickListener);
    }
    
    @Override
    protected void showProduct(Product product) {
        super.showProduct(product);
        // The hidden avatar shows the same image as the product, so the copy that flies to the
        // cart matches what the user picked.
        fakeAvatar.setImageId(product.getImageId());
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            int clickId = v.getId();
            Activity activity = getActivity();
            
            if (clickId == R.id.iv_back) {
                activity.onBackPressed();
            } else if (clickId == R.id.iv_cart) {
                if (fromType == OrderSource.FROM_SPLASH_ADV) {
                    AnalyticsHelper.onEvent(getActivity(), "SplashAD_Pharmacy_Cart");
                } else if (fromType == OrderSource.FROM_BANNER) {
                    AnalyticsHelper.onEvent(getActivity(), "Banner_Pharmacy_Cart");
                } else {
                    AnalyticsHelper.onEvent(activity, "Pharmacy_Cart");
                }
                
                // The count handed to the cart screen is parsed from the badge text rather than
                // kept in a field, so it reflects the last successful loadCartQuantity.
                delegate.startFragment(StoreCartFragment.newInstance(
                        CommonUtils.parseIntSafe(cartCountText.getText().toString().trim()), fromType));
            } else if (clickId == R.id.iv_me) {
                delegate.startFragment(StoreMeFragment.newInstance());
            } else if (clickId == R.id.ll_add_to_cart) {
                showOrderPopup(false);
                if (fromType == OrderSource.FROM_SPLASH_ADV) {
                    AnalyticsHelper.onEvent(activity, "SplashAD_DetailPage_AddToCar");
                } else if (fromType == OrderSource.FROM_BANNER) {
                    AnalyticsHelper.onEvent(activity, "Banner_DetailPage_AddToCart");
                } else {
                    AnalyticsHelper.onEvent(activity, "ProductPage_AddtoCart");
                }
            }
        }
    };
    
    /**
     * Records the confirmed count for addToCart, then starts the fly animation; the cart POST
     * happens only when the animation ends.
     */
    private void updateIndicator(int quantity) {
        this.quantity = quantity;
        
        // The offset is computed on the first call only and the animation object is reused
        // afterwards. For example, an avatar at (100,400) sized 200x200 has centre (200,500), and
        // a cart at (600,40) sized 48x48 has centre (624,64), giving a slide of (424,-436).
        if (flyAnimation == null) {
            int[] locOld = new int[2], locNew = new int[2];
            fakeAvatar.getLocationInWindow(locOld);
            cartButton.getLocationInWindow(locNew);
            
            locOld[0] += (fakeAvatar.getWidth() / 2);
            locOld[1] += (fakeAvatar.getHeight() / 2);
            locNew[0] += (cartButton.getWidth() / 2);
            locNew[1] += (cartButton.getHeight() / 2);
            
            flyAnimation = ViewUtil.createSlideFadeAnimation(locNew[0] - locOld[0], locNew[1] - locOld[1]);
            flyAnimation.setAnimationListener(animationListener);
        }
        
        fakeAvatar.startAnimation(flyAnimation);
    }
    
    /**
     * The animating flag is true from start to end of the flight. While it is set, showOrderPopup
     * keeps quantity and add-to-cart confirmations are ignored.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            fakeAvatar.setVisibility(View.VISIBLE);
            animating = true;
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {

        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            fakeAvatar.setVisibility(View.INVISIBLE);
            animating = false;
            // The cart item is posted after the avatar is hidden and animating is cleared, so a
            // failed post does not leave the flag stuck.
            addToCart();
        }
    };
    
    private void showOrderPopup(final boolean buy) {
        // Reset on every popup opened while no animation is running, so that addToCart posts
        // nothing unless a count was confirmed through updateIndicator.
        if (!animating) {
            quantity = 0;
        }
        
        ProductOrderPopup popup = new ProductOrderPopup(getActivity(), product,
                new ProductOrderPopup.OnCountConfirmListener() {
                    @Override
                    public void onCountConfirmed(int count) {
                        // The quantity event fires only when more than one item was chosen.
                        if (count > 1) {
                            AnalyticsHelper.onEvent(getActivity(), "ProductPage_SelectQuantity");
                        }
                        if (buy) {
                            // Maps fromType to a plain int for the order screen: 1 for a splash
                            // ad, 2 for a banner, 0 otherwise. BuyNow_OK is logged only in the
                            // last case.
                            int orderSource;
                            if (fromType == OrderSource.FROM_SPLASH_ADV) {
                                orderSource = 1;
                            } else if (fromType == OrderSource.FROM_BANNER) {
                                orderSource = 2;
                            } else {
                                orderSource = 0;
                                AnalyticsHelper.onEvent(getActivity(), "BuyNow_OK");
                            }
                            delegate.startFragment(OrderConfirmFragment.newProductInstance(count, product, orderSource));
                        } else if (!animating) {
                            updateIndicator(count);
                            AnalyticsHelper.onEvent(getActivity(), "AddtoPage_OK");
                        }
                    }
                });
        popup.setCancelable(true);
        popup.show();
    }
    
    private void loadCartQuantity() {
        ApiRequests.getCartStat().execute(null, null, new ResultCallback<String>() {
            @Override
            public void onResult(int statusCode, String response, Object extra) {
                if (statusCode == 200 && isAdded()) {
                    int quantity = JsonUtils.getInt(response, "quantity");
                    cartCountText.setText(String.valueOf(quantity));
                    
                    // A zero count hides the badge entirely, although its text is still set to
                    // "0".
                    int visibility = quantity == 0 ? View.GONE : View.VISIBLE;
                    ViewUtils.setVisibility(cartCountText, visibility);
                }
            }
        });
    }
    
    private void addToCart() {
        // Nothing is posted when quantity is 0, which is the state left by showOrderPopup until
        // updateIndicator records a confirmed count.
        if (quantity != 0) {
            ApiRequests.postCartItem(productId, quantity).execute(ErrorResponse.class, null, new ResultCallback<ErrorResponse>() {
                @Override
                public void onResult(int statusCode, ErrorResponse response, Object extra) {
                    // On success the badge is refreshed from the server instead of being
                    // incremented locally. Any other status goes to ErrorHelper with the parsed
                    // error body.
                    if (statusCode == 200) {
                        loadCartQuantity();
                    } else {
                        ErrorHelper.showError(statusCode, response);
                    }
                }
            });
        }
    }
}
