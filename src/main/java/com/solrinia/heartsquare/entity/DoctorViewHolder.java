/*
 * Caches the avatar, name, title and hospital views of one inflated doctor row and fills them from
 * a YDDoctor. The constructor must run on a view that holds all four ids before bind is called,
 * because bind writes to the stored references directly.
 */
package com.solrinia.heartsquare.entity;

import android.view.View;
import android.widget.TextView;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.view.roundimage.RoundedImageView;

public class DoctorViewHolder {
    /**
     * Pixel size is computed once from 48 dp and used as both the width and the height of the
     * avatar request.
     */
    private static final int AVATAR_SIZE = ContextUtils.dpToPx(48);
    RoundedImageView ivAvatar;
    TextView tvName;
    TextView tvTitle;
    TextView tvHospital;

    public DoctorViewHolder(View convertView) {
        ivAvatar = (RoundedImageView) convertView.findViewById(R.id.iv_avater);
        tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
        tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);
    }

    public void bind(YDDoctor ydDoctor) {
        ivAvatar.load(ApplicationConfig.getInstance().getYdApi(), ydDoctor.getDoctorAvatar());
        ivAvatar.loadImage(ydDoctor.getDoctorAvatar(), AVATAR_SIZE, AVATAR_SIZE);
        tvName.setText(ydDoctor.getDoctorName());
        // The title is the fixed doctor string resource for every row, not a value taken from
        // ydDoctor.
        tvTitle.setText(R.string.doctor);
        tvHospital.setText(ydDoctor.getHospitalName());
    }
}
