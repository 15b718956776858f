/*
 * Lets the user choose between the mg and mmol glucose units, stored in UserPrefs.recordUnit as
 * the ordinal of GlucoseUnit US or EU. onInitView finds the views, wires both rows to onClick and
 * calls refreshSelection to mark the stored unit. A tap saves the new ordinal and finishes the
 * host activity.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinia.core.fragment.BaseFragment;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.preference.UserPrefs;
import com.solrinia.heartsquare.util.GlucoseUtils;

public class UnitSettingsFragment extends BaseTitleFragment implements View.OnClickListener {

    private RelativeLayout mgItem;
    private RelativeLayout mmolItem;

    private TextView mgText;
    private TextView mmolText;

    private ImageView mgCheck;
    private ImageView mmolCheck;

    public static BaseFragment newInstance(){

        BaseFragment fragment = new UnitSettingsFragment();

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_unit;
    }

    @Override
    protected String getPageName() {
        return "SettingsUnitFragment";
    }

    /**
     * The stored unit's label turns nav_bg and its check shows, while the other label is black
     * with its check INVISIBLE. A stored value that matches neither ordinal leaves the views as
     * laid out.
     */
    private void refreshSelection(){

        int record = UserPrefs.recordUnit.get();
        if(record == GlucoseUtils.GlucoseUnit.US.ordinal()){

            mgText.setTextColor(getResources().getColor(R.color.nav_bg));
            mmolText.setTextColor(Color.BLACK);

            mgCheck.setVisibility(View.VISIBLE);
            mmolCheck.setVisibility(View.INVISIBLE);


        }else if(record == GlucoseUtils.GlucoseUnit.EU.ordinal()){

            mgText.setTextColor(Color.BLACK);
            mmolText.setTextColor(getResources().getColor(R.color.nav_bg));


            mgCheck.setVisibility(View.INVISIBLE);
            mmolCheck.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setupTitleBar() {
        setLeftItem(R.drawable.back, "", -1);
        setTitleResource(R.string.settings_unit, -1);
    }

    @Override
    protected void onInitView(View v) {
        super.onInitView(v);

mgItem = (RelativeLayout) v.findViewById(R.id.rl_mg);
        mmolItem = (RelativeLayout) v.findViewById(R.id.rl_mmol);

        mgText = (TextView) v.findViewById(R.id.tv_mg);
        mmolText = (TextView) v.findViewById(R.id.tv_mmol);

        mgCheck = (ImageView) v.findViewById(R.id.iv_mg);
        mmolCheck = (ImageView) v.findViewById(R.id.iv_mmol);

        mgItem.setOnClickListener(this);
        mmolItem.setOnClickListener(this);

        // Runs only after every view above is found, since it writes to the labels and checks.
        refreshSelection();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        Activity activity = getActivity();

        // Storing ordinals ties saved values to the order of GlucoseUnit's constants; reordering
        // them would change what existing settings mean.
        if(id == R.id.rl_mg){

            UserPrefs.recordUnit.set(GlucoseUtils.GlucoseUnit.US.ordinal());
            // The whole activity is closed after saving, so the selection marks are not redrawn
            // here.
            activity.finish();
        }else if(id == R.id.rl_mmol){

            UserPrefs.recordUnit.set(GlucoseUtils.GlucoseUnit.EU.ordinal());
            activity.finish();
        }
    }
}
