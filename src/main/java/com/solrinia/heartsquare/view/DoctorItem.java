/*
 * A row view that shows a doctor's avatar, name, title, level, two service lines and an action
 * button. An XML attribute sets the starting mode, and the mode picks the button's look: 2 resets
 * it to a plain style, 0 gives one style and any other value gives a second. Each bind method
 * rewrites the row for a different case. Only bindDoctor keeps the doctor and asks
 * DoctorServiceManager for services with that doctor as the tag. The other bind methods set doctor
 * to null, so any load still in flight is ignored when it returns to onServicesLoaded.
 */
package com.solrinia.heartsquare.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.util.ViewUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.Doctor;
import com.solrinia.heartsquare.entity.DoctorService;
import com.solrinia.heartsquare.entity.YDDoctor;
import com.solrinia.heartsquare.entity.PageData;
import com.solrinia.heartsquare.manager.DoctorServiceManager;
import com.solrinia.heartsquare.manager.OnServicesLoadListener;
import com.solrinia.heartsquare.util.DoctorServiceUtils;

import java.util.List;
import java.util.Map;

public class DoctorItem extends LinearLayout implements OnServicesLoadListener<PageData<DoctorService>> {

    private ImageViewEx avatar;
    private TextView nameText;
    private TextView levelText;
    private TextView titleText;
    private TextView serviceText1;
    private TextView serviceText2;
    private TextView actionButton;

    private Doctor doctor;

    private Context context;
    /**
     * Holds the mode that updateActionButton reads: 2 means plain, 0 means the first style and
     * anything else means the second style.
     */
    private int mode;

    public DoctorItem(Context context) {
        this(context, null);
    }

    public DoctorItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Index 0 of the DoctorItem styleable is read as an int; when the attribute is absent,
        // mode stays 0.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.DoctorItem);
        try {
            if (tArray.hasValue(0)) {
                mode = tArray.getInt(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // recycle runs in finally so the TypedArray is released even if reading it throws.
            tArray.recycle();
        }
        // initViews runs only after mode is read, so the first updateActionButton already reflects
        // the XML attribute.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(2130903199, this);
        avatar = (ImageViewEx) findViewById(2131427387);
        nameText = (TextView) findViewById(2131427388);
        titleText = (TextView) findViewById(2131427391);
        levelText = (TextView) findViewById(2131427875);
        serviceText1 = (TextView) findViewById(2131427876);
        serviceText2 = (TextView) findViewById(2131427877);
        actionButton = (TextView) findViewById(2131427878);
        updateActionButton();
    }

    private void updateActionButton() {
        boolean actionEnable = mode == 2;
        if (actionEnable) {
            resetActionButton();
            return;
        }

        boolean unbind;
        // Only mode 0 selects the first look; mode 1 and any other value other than 2 fall to the
        // second.
        switch (mode) {
            case 0:
                unbind = true;
                break;
            default:
                unbind = false;
                break;
        }

        actionButton.setBackgroundResource(unbind ? 2130837810 : 2130837805);
        actionButton
                .setTextColor(unbind ? context.getResources().getColor(2131034129) : context
                        .getResources().getColor(2131034130));
        actionButton.setText(unbind ? 2131165591 : 2131165592);
    }

    private void resetActionButton() {
        actionButton.setBackground(null);
        actionButton.setTextColor(context.getResources().getColor(2131034129));
        actionButton.setText(2131165606);
    }

    /**
     * Hides level and title and shows default services. Only the name is taken from YDDoctor.
     */
    public void bindMyDoctor(YDDoctor doctor) {
        // Clearing doctor makes a reply still pending from an earlier bindDoctor fail the tag
        // check and get dropped.
        this.doctor = null;
        mode = 2;
        resetActionButton();
        ViewUtils.setVisibility(levelText, View.GONE);
        ViewUtils.setVisibility(titleText, View.GONE);
        DoctorServiceUtils.showDefaultServices(context, serviceText1, serviceText2);
        nameText.setText(doctor.getDoctorName());
        avatar.setImageUrl("");
    }

    public void bindDoctorUnbound(Doctor doctor) {
        this.doctor = null;
        mode = 2;
        resetActionButton();
        // Replaces the text that resetActionButton just set, while keeping its plain background
        // and colour.
        actionButton.setText(2131165658);
        ViewUtils.setVisibility(levelText, View.VISIBLE);
        ViewUtils.setVisibility(titleText, View.VISIBLE);
        fillDoctorInfo(doctor);
        DoctorServiceUtils.showServices(context, serviceText1, serviceText2, null);
    }

    public void bindDoctorServices(Doctor doctor, List<DoctorService> services) {
        this.doctor = null;
        // The action button is hidden here.
        ViewUtils.setVisibility(actionButton, View.GONE);
        ViewUtils.setVisibility(levelText, View.VISIBLE);
        ViewUtils.setVisibility(titleText, View.VISIBLE);
        fillDoctorInfo(doctor);
        DoctorServiceUtils.showServices(context, serviceText1, serviceText2, services);
    }

    public void setActionClickListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }


    public void bindDoctor(Doctor doctor) {
        mode = 0;
        updateActionButton();
        ViewUtils.setVisibility(levelText, View.VISIBLE);
        ViewUtils.setVisibility(titleText, View.VISIBLE);
        fillDoctorInfo(doctor);
        // doctor is stored before loadServices is called, so a callback that arrives at once still
        // matches the tag.
        this.doctor = doctor;
        // The doctor object itself is the tag, and onServicesLoaded compares it by identity, not
        // by id.
        DoctorServiceManager.getInstance().loadServices(doctor.getId(), this, doctor);
    }

    public void bindDoctorWithServices(Doctor doctor, List<DoctorService> services) {
        this.doctor = null;
        mode = 1;
        updateActionButton();
        ViewUtils.setVisibility(levelText, View.VISIBLE);
        ViewUtils.setVisibility(titleText, View.VISIBLE);
        fillDoctorInfo(doctor);
        DoctorServiceUtils.showServices(context, serviceText1, serviceText2, services);
    }

    private void fillDoctorInfo(Doctor doctor) {
        nameText.setText(doctor.getName());
        titleText.setText(doctor.getTitle());
        levelText.setText(doctor.getLevel());
        avatar.setImageUrl(doctor.getAvatarUrl());
    }

    @Override
    public void onServicesMapLoaded(Map<String, PageData<DoctorService>> servicesMap, Object tag) {
        // ignore
    }

    @Override
    public void onServicesLoaded(PageData<DoctorService> result, Object tag) {
        // the view may have been rebound to another doctor meanwhile
        if (tag != doctor)
            return;
        DoctorServiceUtils.showServices(context, serviceText1, serviceText2, result.getItems());
    }

}
