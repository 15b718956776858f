/*
 * Walks the user through choosing a doctor in up to five screens, shown one at a time inside the
 * root LinearLayout. stepStack holds the screens in the order they were shown. pushStep and
 * popStep swap the visible screen and take the title from stepTitles by stack depth. Step 1 shows
 * the doctor and moves to step 2 only after the server accepts the choice; steps 2 to 4 each push
 * the next one, and the confirm button on step 5 ends the flow through finishSelection. Each step
 * view is inflated once and cached, so showing it again reuses the same view and listeners.
 */
package com.solrinia.heartsquare.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrinia.core.ApplicationConfig;
import com.solrinia.core.fragment.BaseTitleFragment;
import com.solrinia.core.util.ContextUtils;
import com.solrinia.core.request.ResultCallback;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.ease.CustomChatActivity;
import com.solrinia.heartsquare.api.ApiRequests;
import com.solrinia.heartsquare.entity.YDDoctor;
import com.solrinia.heartsquare.util.AnalyticsHelper;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ErrorHelper;
import com.solrinia.heartsquare.util.LoadingDialogUtils;
import com.solrinia.heartsquare.view.roundimage.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class DoctorSelectStep1Fragment extends BaseTitleFragment {

    /**
     * The stack depth selects the title: a depth of n shows stepTitles[n-1]. The chain of pushes
     * stops at step 5, which keeps the depth within the five titles.
     */
    private List<View> stepStack = new ArrayList<>();

    /**
     * Computed once when the class loads, in pixels, and used for both avatar dimensions.
     */
    private static final int avatarSize = ContextUtils.dpToPx(134);
    private YDDoctor doctor;
    /**
     * A value of 0 returns a result to the host and presses back, and 1 finishes the activity.
     * finishSelection does nothing for any other value.
     */
    private int fromSource;
    private LayoutInflater inflater;
    private LinearLayout container;
    private View step1View;
    private View step2View;
    private View step3View;
    private View step4View;
    private View step5View;

    /**
     * The entries must follow the push order of the step views, since a depth of 3 (step 3) shows
     * doctor_register.
     */
    private static final int[] stepTitles = new int[]{
            R.string.doctor_select_doctor,
            R.string.doctor_how_join_group,
            R.string.doctor_register,
            R.string.doctor_get_ticket,
            R.string.doctor_join_group
    };

    public static DoctorSelectStep1Fragment newInstance(YDDoctor doctor, int from) {
        DoctorSelectStep1Fragment fragment = new DoctorSelectStep1Fragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("doctor", doctor);
        bundle.putInt("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doctor = getArguments().getParcelable("doctor");
        fromSource = getArguments().getInt("from");
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        inflater = LayoutInflater.from(getActivity());
        // The layout root must be a LinearLayout, or this cast throws.
        container = (LinearLayout) view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Step 1 becomes depth 1, so the first title shown is doctor_select_doctor.
        pushStep(createStep1View());
    }

    private void updateTitle() {
        setTitleResource(stepTitles[stepStack.size() - 1], -1);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        setLeftItem(R.drawable.back, "", -1);
        setActionItem(0, getString(R.string.contact_service), -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_tep;
    }

    @Override
    protected String getPageName() {
        return "DoctorSelectStep1Fragment";
    }

    @Override
    public void onActionItemClick() {
        CustomChatActivity.start(getActivity());
    }

    /**
     * Clearing the container first keeps exactly one step visible. It also means a cached view is
     * never still attached when it is added again.
     */
    private void pushStep(View stepView) {
        container.removeAllViews();
        container.addView(stepView);
        stepStack.add(stepView);
        updateTitle();
    }

    private void popStep() {
        // Needs at least two entries so a step remains to show. onBackPressed only calls this when
        // the stack holds more than two.
        stepStack.remove(stepStack.size() - 1);
        container.removeAllViews();
        container.addView(stepStack.get(stepStack.size() - 1));
        updateTitle();
    }

    private View createStep1View() {
        if (null == step1View) {
            // Built on the first call only; every later call returns this same view with its
            // listeners already set.
            step1View = inflater.inflate(R.layout.layout_select_doctor_step1, null);

            final RoundedImageView ivAvatar = (RoundedImageView) step1View.findViewById(R.id.iv_avater);
            TextView tvName = (TextView) step1View.findViewById(R.id.tv_name);
            TextView tvHospital = (TextView) step1View.findViewById(R.id.tv_hospital);
            TextView tvAddress = (TextView) step1View.findViewById(R.id.tv_address);
            TextView tvSelect = (TextView) step1View.findViewById(R.id.tv_select);

            ivAvatar.load(ApplicationConfig.getInstance().getYdApi(), doctor.getDoctorAvatar());
            ivAvatar.loadImage(doctor.getDoctorAvatar(), avatarSize, avatarSize);
            tvName.setText(doctor.getDoctorName());

            // A hospital name measuring wider than 500dp at the major text size drops to 15sp. For
            // example, a name measuring 520dp is shrunk and one measuring 480dp is not.
            if (CommonUtils.measureTextWidth(R.dimen.text_size_major, doctor.getHospitalName()) > ContextUtils.dpToPx(500)) {
                tvHospital.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
            tvHospital.setText(doctor.getHospitalName());

            // Without an address, the address view keeps whatever text its layout gives it.
            if (!TextUtils.isEmpty(doctor.getHospitalAddress())) {
                String address = getString(R.string.doctor_register_detail_2, doctor.getHospitalAddress());
                if (CommonUtils.measureTextWidth(R.dimen.text_size_major, address) > ContextUtils.dpToPx(750)) {
                    tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                tvAddress.setText(address);
            }
            // The tap only sends the request; the move to step 2 happens in the request callback.
            tvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEvent(getActivity(), "MyDoc_SelectDoctor_Add");
                    requestAddDoctor();
                }
            });
        }
        return step1View;
    }

    private View createStep2View() {
        if (null == step2View) {
            step2View = inflater.inflate(R.layout.layout_select_doctor_step2, null);

            final RoundedImageView ivAvatar = (RoundedImageView) step2View.findViewById(R.id.iv_avater);
            TextView tvName = (TextView) step2View.findViewById(R.id.tv_name);
            TextView tvTitle = (TextView) step2View.findViewById(R.id.tv_title);
            TextView tvHowJoin = (TextView) step2View.findViewById(R.id.tv_how_join);
            ivAvatar.load(ApplicationConfig.getInstance().getYdApi(), doctor.getDoctorAvatar());
            ivAvatar.loadImage(doctor.getDoctorAvatar(), avatarSize, avatarSize);
            tvName.setText(doctor.getDoctorName());
            // Moving from step 2 to step 3 is local navigation and makes no server call.
            tvHowJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushStep(createStep3View());
                }
            });
        }
        return step2View;
    }

    private View createStep3View() {
        if (null == step3View) {
            step3View = inflater.inflate(R.layout.layout_select_doctor_step3, null);

            TextView tvContent = (TextView) step3View.findViewById(R.id.tv_content);
            TextView tvAddress = (TextView) step3View.findViewById(R.id.tv_address);
            TextView tvNext = (TextView) step3View.findViewById(R.id.tv_next);

            String detail1 = getString(R.string.doctor_register_detail_1, doctor.getDoctorName());
            // A content line wider than 300dp at the xx-major size drops to 16sp. The address
            // below uses the same 750dp and 13sp rule as step 1.
            if (CommonUtils.measureTextWidth(R.dimen.text_size_major_xx, detail1) > ContextUtils.dpToPx(300)) {
                tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            tvContent.setText(detail1);

            if (!TextUtils.isEmpty(doctor.getHospitalAddress())) {
                String address = getString(R.string.doctor_register_detail_2, doctor.getHospitalAddress());
                if (CommonUtils.measureTextWidth(R.dimen.text_size_major, address) > ContextUtils.dpToPx(750)) {
                    tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                }
                tvAddress.setText(address);
            }
            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushStep(createStep4View());
                }
            });
        }
        return step3View;
    }

    private View createStep4View() {
        if (null == step4View) {
            step4View = inflater.inflate(R.layout.layout_select_doctor_step4, null);

            TextView tvHowJoin = (TextView) step4View.findViewById(R.id.tv_next);
            tvHowJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushStep(createStep5View());
                }
            });
        }
        return step4View;
    }

    private View createStep5View() {
        if (null == step5View) {
            step5View = inflater.inflate(R.layout.layout_select_doctor_step5, null);

            TextView tvHowJoin = (TextView) step5View.findViewById(R.id.tv_sure);
            // Confirming on the last step ends the whole flow, whatever the stack holds.
            tvHowJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishSelection();
                }
            });
        }
        return step5View;
    }

    private void requestAddDoctor() {
        // The loading dialog is dismissed in the callback whatever the status is.
        LoadingDialogUtils.showLoading(getActivity(),R.string.loading);
        ApiRequests.chooseDoctor(doctor.getDoctorId())
                .execute(null, null, new ResultCallback<String>() {
                    @Override
                    public void onResult(int status, String string, Object tag) {
                        LoadingDialogUtils.dismissLoading();
                        // Reaching depth 2 therefore proves the server accepted the doctor. On
                        // failure the user stays on step 1 with the error shown and can tap again.
                        if (status == 200) {
                            pushStep(createStep2View());
                        } else {
                            ErrorHelper.showError(status, string);
                        }
                    }
                });
    }

    private void finishSelection() {
        // With the stack cleared, a later back press falls through to super.onBackPressed.
        stepStack.clear();
        if (fromSource == 0) {
            // The cast selects the Intent overload of setResult and passes no data. The activity
            // then handles the back press with the stack already cleared.
            setResult(Activity.RESULT_OK, (Intent) null);
            getActivity().onBackPressed();
        } else if (fromSource == 1) {
            // Here the result goes to the activity itself, which closes together with this
            // fragment.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Depth 0 or 1 goes to the base class, depth 2 finishes, and depth 3 or more pops one
        // step. For example, at step 4 a back press shows step 3, while at step 2 it ends the flow
        // instead of returning to step 1.
        boolean handled = true;
        if (!stepStack.isEmpty() && stepStack.size() != 1) {
            // back from the step right after adding the doctor ends the flow
            if (stepStack.size() == 2) {
                finishSelection();
            } else {
                popStep();
            }
        } else {
            handled = super.onBackPressed();
        }
        return handled;
    }
}
