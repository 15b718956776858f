/*
 * Looks up the avatar, name, title and hospital views once from a content view and fills them from
 * a YDDoctorProfile. A null profile leaves every view untouched.
 */
package com.solrinia.heartsquare.view;

import android.view.View;
import android.widget.TextView;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.YDDoctorProfile;
import com.solrinia.heartsquare.view.roundimage.RoundedImageView;

/**
 * 医生简介Holder
 */
public class DoctorProfileHolder {

    private RoundedImageView avatarImage;

    private TextView nameText;

    private TextView hospitalText;

    private TextView titleText;

    public DoctorProfileHolder(View contentView) {
        avatarImage = (RoundedImageView) contentView.findViewById(R.id.iv_avater);
        nameText = (TextView) contentView.findViewById(R.id.tv_name);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        hospitalText = (TextView) contentView.findViewById(R.id.tv_hospital);
    }

    public void bind(YDDoctorProfile doctorProfile) {
        if (doctorProfile != null) {
            // The avatar is passed to load together with the API client from ApplicationConfig,
            // and to loadImage with a 60 dp square target size converted to pixels.
            avatarImage.load(ApplicationConfig.getInstance()
                    .getYdApi(), doctorProfile.getAvatar());
            avatarImage.loadImage(doctorProfile.getAvatar(), ContextUtils.dpToPx(60), ContextUtils.dpToPx(60));
            nameText.setText(doctorProfile.getFullName());
            titleText.setText(doctorProfile.getTitle());
            // findViewById returns null when the layout has no tv_hospital, which is why only this
            // field is checked.
            if (hospitalText != null) {
                hospitalText.setText(doctorProfile.getHospital());
            }
        }
    }

    public TextView getHospitalText() {
        return hospitalText;
    }
}
