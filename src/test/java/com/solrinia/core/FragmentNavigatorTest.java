package com.solrinia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.activity.TitleBarActivity;
import com.solrinia.heartsquare.fragment.NationalFragment;
import com.solrinia.heartsquare.fragment.StoreCustomerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FragmentNavigatorTest {

    @Test
    public void backShowsTheFirstPageAgainWithItsTitle() {
        // HSApplication.onCreate does this in the app.
        BaseInfoManager.getInstance().init(RuntimeEnvironment.getApplication());
        TitleBarActivity activity = Robolectric.buildActivity(TitleBarActivity.class).setup().get();
        FragmentNavigator navigator = activity.getDelegate();
        TextView title = (TextView) activity.findViewById(R.id.tv_title_center);

        NationalFragment first = NationalFragment.newInstance();
        navigator.startFragment(first);
        shadowOf(Looper.getMainLooper()).idle();
        StoreCustomerFragment second = StoreCustomerFragment.newInstance();
        navigator.startFragment(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, navigator.getCurrentFragment());
        assertEquals(activity.getString(R.string.customer_service), title.getText().toString());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, navigator.getCurrentFragment());
        assertEquals(activity.getString(R.string.select_national), title.getText().toString());
    }

    @Test
    public void closingAPageStartedForResultHandsItsRequestCodeToThePageBelow() {
        BaseInfoManager.getInstance().init(RuntimeEnvironment.getApplication());
        TitleBarActivity activity = Robolectric.buildActivity(TitleBarActivity.class).setup().get();
        FragmentNavigator navigator = activity.getDelegate();
        ResultPage first = new ResultPage();
        navigator.startFragment(first);
        shadowOf(Looper.getMainLooper()).idle();
        navigator.startFragmentForResult(7, StoreCustomerFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();

        navigator.popFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, first.requestCode);
        // the page below kept its instance while the other was on top: it was created once
        assertEquals(1, first.creates);
    }

    public static class ResultPage extends BaseTitleFragment {
        int requestCode = -1;
        int creates;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            creates++;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.store_customer_layout;
        }

        @Override
        protected String getPageName() {
            return "ResultPage";
        }
    }
}
