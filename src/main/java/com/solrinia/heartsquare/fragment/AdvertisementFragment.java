/*
 * Shows a splash advertisement under a skip label that counts down from five seconds and then
 * leaves through SplashUtils.navigate. newInstance packs the navigation mode, the advertisement
 * and an optional bitmap into the arguments, and onCreate reads them back. onInitView posts the
 * fragment itself as a Runnable on its Handler one second ahead, and run lowers the counter and
 * reposts each second. A click on the skip label or the image cancels the pending tick and
 * navigates at once.
 */
package com.solrinia.heartsquare.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.HomeActivity;
import com.solrinia.heartsquare.entity.Advertisement;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.SplashUtils;
import com.solrinia.heartsquare.view.ImageViewEx;

public class AdvertisementFragment extends BaseTitleFragment implements View.OnClickListener,Runnable{

    private TextView passView;
    /**
     * Navigation mode passed to SplashUtils.navigate; the value 2 makes an image click open
     * HomeActivity with the advertisement instead.
     */
    private int switchType;
    private Bitmap bitmap;
    private Advertisement advertisement;
    private ImageViewEx imageView;
    /**
     * Seconds left on the skip label; from 5, the ticks show 4, 3, 2, 1 and 0, and navigation
     * happens on the fifth tick, about five seconds after onInitView.
     */
    private int countdown = 5;
    Handler handler = new Handler();

    public static BaseFragment newInstance(int switchType,Advertisement advertisement){
        BaseFragment fragment = new AdvertisementFragment();
        Bundle args = new Bundle();
        args.putInt("switchActivity",switchType);
        args.putParcelable("advertisement",advertisement);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Besides the advertisement, passes a ready bitmap, which onActivityCreated prefers over the
     * advertisement's resource id.
     */
    public static BaseFragment newInstance(int switchType,Advertisement advertisement,Bitmap bitmap){
        BaseFragment fragment = new AdvertisementFragment();
        Bundle args = new Bundle();
        args.putInt("switchActivity",switchType);
        args.putParcelable("bitmap",bitmap);
        args.putParcelable("advertisement",advertisement);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the keys written by newInstance; bitmap stays null when the two-argument
        // overload built the fragment.
        switchType = getArguments().getInt("switchActivity");
        Bundle args = getArguments();
        bitmap = args.getParcelable("bitmap");
        advertisement = args.getParcelable("advertisement");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A supplied bitmap wins; otherwise the image is loaded from the advertisement's resource
        // id.
        if(bitmap!=null){
            imageView.setImageBitmap(bitmap);
        }else{
            imageView.setImageId(advertisement.getResource());
        }
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        passView = (TextView)view.findViewById(R.id.tv_pass);
        imageView = (ImageViewEx)view.findViewById(R.id.iv_image);
        passView.setOnClickListener(this);
        imageView.setOnClickListener(this);

        // First countdown tick one second after the views exist; each run posts the next one.
        handler.postDelayed(this,1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_advertisement;
    }

    @Override
    protected String getPageName() {
        return "AdvertisementFragment";
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onDestroyView() {
        // Dropping the pending tick keeps run from updating passView or navigating after the view
        // is gone.
        handler.removeCallbacks(this);
        bitmap=null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Cancels the countdown before navigating, so a later tick cannot navigate a second time.
        handler.removeCallbacks(this);
        switch (v.getId()){
            case R.id.tv_pass:
                SplashUtils.navigate(getActivity(),switchType,delegate);
                break;
            case R.id.iv_image:
                // Mode 2 hands the advertisement to HomeActivity and finishes this activity; other
                // modes follow the same path as skipping.
                if(switchType==2){
                    Intent intent  = new Intent(getActivity(),HomeActivity.class);
                    intent.putExtra("advertisement",advertisement);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    SplashUtils.navigate(getActivity(), switchType, delegate);
                }
                // Logged only for image clicks, not for the skip label.
                AnalyticsHelper.onEvent(getActivity(), "SplashAD_Click");
                break;
        }
    }

    @Override
    public void run() {
        countdown--;
        passView.setText(getString(R.string.text_pass_time_tip,countdown));
        // The next tick is posted before the zero check, so the removeCallbacks below is what
        // cancels it; without that the label would keep ticking into negative values.
        handler.postDelayed(this,1000);
        if(countdown==0){
            handler.removeCallbacks(this);
            SplashUtils.navigate(getActivity(),switchType,delegate);
        }
    }
}
