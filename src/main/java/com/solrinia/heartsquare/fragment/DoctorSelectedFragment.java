/*
 * Shows the user's current doctor with the registration steps, and lets the user drop that doctor
 * to choose another. The doctor comes from the arguments when given; otherwise loadData fetches it
 * from the server. onLoadComplete fills the avatar, name, hospital and step view when the status
 * is 200. The parent title's left item deletes the current doctor on the server and, on success,
 * passes a new DoctorSelectHospitalFragment to showChild. The action item opens the service chat.
 */
package com.solrinia.heartsquare.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.ui.DoctorDataSource;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.model.IndexedValue;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.entity.YDDoctor;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.view.StepView;
import com.solrinia.heartsquare.view.roundimage.RoundedImageView;

public class DoctorSelectedFragment extends ChildHostFragment implements DoctorDataSource<YDDoctor> {

    private static final int avatarSize = ContextUtils.dpToPx(70);
    private RoundedImageView avatarView;
    private TextView nameView;
    private TextView hospitalView;
    private StepView stepView;
    /**
     * Filled from the arguments or from a successful load. Once it is non-null, loadData makes no
     * request.
     */
    private YDDoctor doctor;

    /**
     * A doctor passed here lets loadData skip the server request.
     */
    public static DoctorSelectedFragment newInstanceWithDoctor(YDDoctor doctor) {
        DoctorSelectedFragment fragment = newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("doctor", doctor);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static DoctorSelectedFragment newInstance() {
        return new DoctorSelectedFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A fragment made through newInstance alone has no arguments, so the doctor stays null and
        // loadData fetches it.
        if (null != bundle && bundle.containsKey("doctor")) {
            doctor = bundle.getParcelable("doctor");
        }
    }

    @Override
    protected void initParentTitle() {

        setParentTitleResource(R.string.app_yd_name, -1);
        // The left slot shows the reselect text, and onLeftItemClick turns a tap on it into the
        // change-doctor request.
        setParentLeftItem(0, getString(R.string.doctor_reselect), -1);
        setParentActionItem(0, getString(R.string.contact_service), -1);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        avatarView = (RoundedImageView) view.findViewById(R.id.iv_avater);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        hospitalView = (TextView) view.findViewById(R.id.tv_hospital);
        stepView = (StepView) view.findViewById(R.id.sv_doctor);
    }

    @Override
    protected void onActionItemClick() {
        CustomChatActivity.start(getActivity());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctor_selected;
    }

    @Override
    protected String getPageName() {
        return "DoctorSelectedFragment";
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    protected boolean onLeftItemClick() {
        AnalyticsHelper.onEvent(getActivity(), "MyDoc_SelectDoctor_ChangeDoc");
        requestChangeDoctor();
        return true;
    }

    private void requestChangeDoctor() {
        LoadingDialogUtils.showLoading(getActivity(),R.string.loading);
        // The loading dialog is dismissed for every status. Only 200 moves on to hospital
        // selection; any other status shows the error and keeps the current doctor on screen.
        ApiRequests.deleteMyDoctor().execute(null, null, new ResultCallback<String>() {
            @Override
            public void onResult(int i, String s, Object o) {
                LoadingDialogUtils.dismissLoading();
                if (i == 200) {
                    showChild(DoctorSelectHospitalFragment.newInstance());
                } else {
                    ErrorHelper.showError(i, s);
                }
            }
        });
    }

    @Override
    public IndexedValue<YDDoctor> loadData() {
        // Wrapping the stored doctor with status 200 makes onLoadComplete treat it exactly like a
        // successful server response.
        if (doctor != null) {
            return new IndexedValue<YDDoctor>(200, doctor);
        }
        return ApiRequests.getMyDoctor().execute(YDDoctor.class);
    }

    @Override
    public boolean onLoadComplete(IndexedValue<YDDoctor> result) {
        // Returns false, with the views left unfilled, when the status is not 200 or the body
        // holds no doctor.
        if (result.getIndex() != 200) {
            return false;
        }
        // Keeping the result means a later loadData returns this doctor without asking the server
        // again.
        doctor = result.getValue();
        if (doctor == null) {
            return false;
        }

        avatarView.load(ApplicationConfig.getInstance().getYdApi(), doctor.getDoctorAvatar());
        avatarView.loadImage(doctor.getDoctorAvatar(), avatarSize, avatarSize);
        // The short label removes every occurrence of the doctor string from the name, while the
        // step content below uses the full name.
        nameView.setText(doctor.getDoctorName().replace(getString(R.string.doctor), ""));
        hospitalView.setText(doctor.getHospitalName());

        stepView.setContent(getString(R.string.doctor_register_detail_1, doctor.getDoctorName()));
        // Without an address, the step view's detail is left as it was.
        if (!TextUtils.isEmpty(doctor.getHospitalAddress())) {
            stepView.setDetail(getString(R.string.doctor_register_detail_2, doctor.getHospitalAddress()));
        }
        return true;
    }
}
