/*
 * Binds eight SelectInputView rows of a health form to a HealthProfile. refresh copies the
 * profile's values into the rows and also normalises some stored values. Tapping a row opens a
 * bottom popup picker, and its listener writes the choice back into both the profile and the row.
 * The binder is its own click listener and keeps the current popup in the dialog field, which
 * onClick and handleBack share so that a tap or a back press first closes an open popup. Validity
 * is delegated to the profile's basic and diabetes checks.
 */
package com.solrinia.heartsquare.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.enums.DiabetesType;
import com.solrinia.heartsquare.enums.Gender;
import com.solrinia.heartsquare.util.CommonUtils;
import com.solrinia.heartsquare.util.ViewUtil;
import com.solrinia.heartsquare.view.BasePickerPopup;
import com.solrinia.heartsquare.view.DiabetesPickerDialog;
import com.solrinia.heartsquare.view.FloatPickerPopup;
import com.solrinia.heartsquare.view.SelectInputView;
import com.solrinia.heartsquare.view.TextsPickerPopup;
import com.solrinia.heartsquare.view.TimePickerPopup;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class ProfileFormBinder extends ProfileItemBinder implements View.OnClickListener {
    /**
     * Index 0 stands for Gender.MALE and index 1 for any other gender, both when displaying and
     * when picking.
     */
    private static final CharSequence[] SEX_LABELS = {"男", "女"};
    /**
     * Shared by the insulin and oral-medicine pickers. Index 0 matches isInsulineUse being true.
     * For oral medicine, the label text itself is stored in the profile.
     */
    private static final CharSequence[] INSULIN_LABELS = {"使用", "不使用"};

    private SelectInputView sexView;
    private SelectInputView birthdayView;
    private SelectInputView heightView;
    private SelectInputView weightView;
    private SelectInputView diagnosisTimeView;
    private SelectInputView diabetesTypeView;
    private SelectInputView insulinView;
    private SelectInputView oralView;

    /**
     * Looks up the eight rows by id and makes this binder their click listener, so onClick
     * dispatches purely on the tapped row's id.
     */
    @Override
    void bindViews(View contentView) {
        sexView = (SelectInputView) ViewUtil.findView(contentView, R.id.si_sex);
        birthdayView = (SelectInputView) ViewUtil.findView(contentView, R.id.si_birthday);
        heightView = (SelectInputView) ViewUtil.findView(contentView, R.id.si_height);
        weightView = (SelectInputView) ViewUtil.findView(contentView, R.id.si_weight);
        diagnosisTimeView = (SelectInputView) ViewUtil.findView(contentView, R.id.si_diagnosis_time);
        diabetesTypeView = (SelectInputView) ViewUtil.findView(contentView, R.id.si_diabetes_mellitus_type);
        insulinView = (SelectInputView) ViewUtil.findView(contentView, R.id.si_ifinsulin);
        oralView = (SelectInputView) ViewUtil.findView(contentView, R.id.si_iforal);

        setClickListeners(sexView, birthdayView, heightView, weightView, diagnosisTimeView,
                diabetesTypeView, insulinView, oralView);

    }

    /**
     * Null views are skipped instead of failing the loop.
     */
    private void setClickListeners(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Height counts as set above 2, but the height picker reuses it as its default only above 10.
     * For example, a stored 5 is displayed as 5 through cm_x, yet the picker opens at 170 or 160.
     */
    private boolean hasValidHeight() {
        return profile.getHeight() > 2;
    }

    /**
     * Weight counts as set when positive, the same rule the weight picker uses for its default.
     */
    private boolean hasValidWeight() {
        return profile.getWeight() > 0;
    }

    /**
     * Copies the profile into the rows, and does nothing when no profile is bound. It also writes
     * back to the profile: a non-positive age resets the birthday, diagnosis parts are rebuilt
     * into a Date, and oral-medicine codes are replaced by label text.
     */
    @Override
    void refresh() {
        if (null != profile) {
            if (hasValidHeight()) {
                heightView.setContentText(CommonUtils.getString(
                        R.string.cm_x, (int) profile.getHeight()));
            } else {
                // Unset values still go through the unit format, with the dash string in place of
                // the number.
                heightView.setContentText(CommonUtils.getString(R.string.cm_x,
                        CommonUtils.getString(R.string.dash_code)));
            }

            if (hasValidWeight()) {
                weightView.setContentText(CommonUtils.getString(
                        R.string.kg_x, (int) profile.getWeight()));
            } else {
                weightView.setContentText(CommonUtils.getString(R.string.kg_x,
                        CommonUtils.getString(R.string.dash_code)));
            }

            // If Gender.fromValue returns null, the label stays empty and the row keeps whatever
            // text it already had.
            Gender gender = Gender.fromValue(profile.getGender());
            CharSequence sexLabel = gender != null ? SEX_LABELS[gender == Gender.MALE ? 0 : 1] : "";
            if (!TextUtils.isEmpty(sexLabel)) {
                sexView.setContentText(sexLabel);
            }

            // When the age is not positive, the same fixed default birthday is written to both the
            // row and the profile, so the profile carries it and not only the display.
            if (profile.getAge() > 0) {
                birthdayView.setContentText(profile.getBirthday());
            } else {
                birthdayView.setContentText("1980-01-01");
                profile.setBirthday("1980-01-01");
            }

            if (!TextUtils.isEmpty(profile.getDiagnosisTime())) {
                // The Date is rebuilt only when the stored diagnosis time yields parts. The three
                // parts go straight into Calendar.set(year, month, date), and the time of day
                // keeps the current clock value.
                int[] diagnosisParts = profile.getDiagnosisParts();
                if (diagnosisParts != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(diagnosisParts[0], diagnosisParts[1], diagnosisParts[2]);
                    profile.setDiagnosisYear(calendar.getTime());
                }

                diagnosisTimeView.setContentText(profile.getDiagnosisTime());
            }

            // Diabetes type values that fromValue cannot resolve leave the row unchanged.
            DiabetesType diabetesType = DiabetesType.fromValue(profile.getDiabetesType());
            if (diabetesType != null) {
                diabetesTypeView.setContentText(diabetesType.getLabel());
            }

            // An insulin value of zero or less is treated as unset and leaves the row alone; any
            // positive value shows label 0 or 1 according to isInsulineUse.
            if (profile.getInsuline() > 0) {
                insulinView.setContentText(INSULIN_LABELS[profile.isInsulineUse() ? 0 : 1]);
            }

            // Stored codes are turned into label text: "medicine" in any letter case maps to label
            // 0, and exactly "NO" maps to label 1. The profile is updated so the stored value
            // matches what the row shows. For example, "MEDICINE" becomes label 0 in both places,
            // while any other non-empty text is shown unchanged.
            if (!TextUtils.isEmpty(profile.getOralMedicine())) {
                String oralMedicine = profile.getOralMedicine();
                int pickedIndex = -1;
                if ("medicine".equalsIgnoreCase(oralMedicine)) {
                    pickedIndex = 0;
                } else if ("NO".equals(oralMedicine)) {
                    pickedIndex = 1;
                }
                if (pickedIndex >= 0) {
                    profile.setOralMedicine(INSULIN_LABELS[pickedIndex].toString());
                    oralMedicine = profile.getOralMedicine();
                }
                oralView.setContentText(oralMedicine);
            }
        }
    }

    /**
     * The popup currently owned by this binder. onClick replaces it and handleBack dismisses it. A
     * reference to a popup that is no longer showing is cleared on the next tap or back press.
     */
    BasePickerPopup dialog = null;
    /**
     * A tap while a popup is showing only dismisses that popup and opens nothing, even when a
     * different row was tapped. Otherwise the stale reference is dropped and the row id chooses
     * which picker to build.
     */
    @Override
    public void onClick(final View view) {
        CommonUtils.hideKeyboard(view.getContext(), view);

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                return;
            } else {
                dialog = null;
            }
        }

        final Context context = view.getContext();
        switch (view.getId()) {
            case R.id.si_height:
                FloatPickerPopup heightPicker = new FloatPickerPopup(context);
                heightPicker.setTitle(CommonUtils.getString(R.string.pls_set_x, CommonUtils.getString(R.string.height_info)));
                // The default is the stored height when above 10, otherwise 170 for a male profile
                // and 160 for any other gender value, including none.
                float heightDefault;
                if (profile.getHeight() > 10) {
                    heightDefault = profile.getHeight();
                } else {
                    heightDefault = Gender.MALE.getValue().equals(profile.getGender()) ?
                            170 :
                            160;
                }
                heightPicker.setValue(heightDefault, FloatPickerPopup.DecimalMode.IGNORE_DECIMAL);
                // Height is taken from onIntsPick's first value, so the profile receives a whole
                // number; onFloatPick does nothing for this picker.
                heightPicker.setOnFloatPickListener(new FloatPickerPopup.OnFloatPickListener() {
                    @Override
                    public void onIntsPick(int[] values) {
                        heightView.setContentText(CommonUtils.getString(R.string.cm_x, values[0]));
                        profile.setHeight(values[0]);
                    }

                    @Override
                    public void onFloatPick(float value) {
                    }
                });

                dialog = heightPicker;

                break;

            case R.id.si_weight:
                FloatPickerPopup weightPicker = new FloatPickerPopup(context);
                weightPicker.setTitle(CommonUtils.getString(R.string.pls_set_x, CommonUtils.getString(R.string.weight_info)));
                // Follows the height pattern with defaults of 70 and 50, except that any positive
                // stored weight is reused.
                float weightDefault;
                if (profile.getWeight() > 0) {
                    weightDefault = profile.getWeight();
                } else {
                    weightDefault = Gender.MALE.getValue().equals(profile.getGender()) ?
                            70 :
                            50;
                }
                weightPicker.setValue(weightDefault, FloatPickerPopup.DecimalMode.IGNORE_DECIMAL);
                // Weight instead arrives through onFloatPick. The row shows it cast to int while
                // the profile receives the float unchanged, so 62.7 displays as 62.
                weightPicker.setOnFloatPickListener(new FloatPickerPopup.OnFloatPickListener() {
                    @Override
                    public void onIntsPick(int[] values) {
                    }

                    @Override
                    public void onFloatPick(float value) {
                        weightView.setContentText(CommonUtils.getString(R.string.kg_x, (int) value));
                        profile.setWeight(value);
                    }
                });

                dialog = weightPicker;

                break;

            case R.id.si_sex:
                TextsPickerPopup sexPicker = new TextsPickerPopup(context);
                sexPicker.setTitle(R.string.sex);

                // Preselects index 0 only for a male profile; any other or missing gender
                // preselects index 1.
                sexPicker.setTexts(Gender.MALE.getValue().equals(profile.getGender()) ? 0 : 1,
                        Arrays.asList(SEX_LABELS));
                sexPicker.setOnTextsPickListener(new TextsPickerPopup.OnTextsPickListener() {
                    @Override
                    public void onIndexPick(int index) {
                        // Choosing index 0 while the diabetes type is TPregnancy is refused with a
                        // tip toast, and the gender stays as it was. The diabetes picker applies
                        // the mirror rule.
                        if (index == 0 && DiabetesType.TPregnancy == DiabetesType.fromValue(profile.getDiabetesType())) {
                            ToastUtils.show(R.string.diabetes_mellitus_tips);
                            return;
                        }
                        profile.setGender(index == 0 ? Gender.MALE.getValue() : Gender.FEMALE.getValue());
                        sexView.setContentText(SEX_LABELS[index]);
                    }

                    @Override
                    public void onTextPick(CharSequence text) {

                    }
                });

                dialog = sexPicker;
                break;

            case R.id.si_birthday:
                // This picker is assigned straight to dialog, hence the casts. Its years run from
                // the current year minus 120 up to the current year.
                dialog = new TimePickerPopup(context, TimePickerPopup.TimeType.YEAR_MONTH_DAY);
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                ((TimePickerPopup)dialog).setYearRange(currentYear - 120, currentYear);
                ((TimePickerPopup)dialog).setOnDateSetListener(new TimePickerPopup.OnDateSetListener() {
                    @Override
                    public void onDateSet(Date date) {
                        profile.setBirthdayFromDate(date);
                        birthdayView.setContentText(profile.getBirthday());
                    }
                });

                // The wheel is preset only from an array of exactly three parts; anything else,
                // including null, starts at today.
                int[] birthdayParts = profile.getBirthdayParts();
                if (birthdayParts != null && 3 == birthdayParts.length) {
                    ((TimePickerPopup)dialog).setDate(birthdayParts[0],
                            birthdayParts[1],
                            birthdayParts[2]);
                } else {
                    ((TimePickerPopup)dialog).setDate(new Date());
                }

                break;

            case R.id.si_diagnosis_time:
                // The years offered run from the birthday's year up to the current year, so a
                // diagnosis year before the birth year cannot be picked.
                TimePickerPopup diagnosisTimePicker = new TimePickerPopup(context, TimePickerPopup.TimeType.YEAR);
                Calendar calendar = Calendar.getInstance();
                int endYear = calendar.get(Calendar.YEAR);
                calendar.setTime(profile.getBirthdayDate());
                int startYear = calendar.get(Calendar.YEAR);
                diagnosisTimePicker.setYearRange(startYear, endYear);
                diagnosisTimePicker.setTitle(CommonUtils.getString(R.string.pls_select_x, CommonUtils.getString(R.string.diagnosis_time)));
                diagnosisTimePicker.setOnDateSetListener(new TimePickerPopup.OnDateSetListener() {
                    @Override
                    public void onDateSet(Date date) {
                        profile.setDiagnosisYear(date);
                        diagnosisTimeView.setContentText(profile.getDiagnosisTime());
                    }
                });

                // Non-null diagnosis parts preset the wheel from indexes 0 to 2; null starts it at
                // today.
                int[] diagnosisTimeInt = profile.getDiagnosisParts();
                if (diagnosisTimeInt != null) {
                    diagnosisTimePicker.setDate(diagnosisTimeInt[0],
                            diagnosisTimeInt[1],
                            diagnosisTimeInt[2]);
                } else {
                    diagnosisTimePicker.setDate(new Date());
                }

                dialog = diagnosisTimePicker;
                break;

            case R.id.si_diabetes_mellitus_type:
                // The popup is preselected with the current type, which is null when fromValue
                // cannot resolve the stored value.
                dialog = new DiabetesPickerDialog(context);
                ((DiabetesPickerDialog)dialog).setPickerValue(DiabetesType.fromValue(profile.getDiabetesType()));
                ((DiabetesPickerDialog)dialog).setOnDiabetesSelectListener(new DiabetesPickerDialog.OnDiabetesSelectListener() {
                    @Override
                    public void onSelected(DiabetesType type) {
                        // TPregnancy is refused for a male profile with the same tip toast,
                        // leaving both the type and the row unchanged.
                        if (type == DiabetesType.TPregnancy && TextUtils.equals(profile.getGender(),
                                Gender.MALE.getValue())) {
                            ToastUtils.show(R.string.diabetes_mellitus_tips);
                            return;
                        }

                        diabetesTypeView.setContentText(type.getLabel());
                        profile.setDiabetesType(type.getValue());
                    }
                });

                break;

            case R.id.si_ifinsulin:
                TextsPickerPopup insulinPicker = new TextsPickerPopup(context);
                insulinPicker.setTitle(R.string.if_insulin);
                // Preselects label 0 when the profile reports insulin use, otherwise label 1.
                insulinPicker.setTexts(profile.isInsulineUse() ? 0 : 1, Arrays.asList(INSULIN_LABELS));
                insulinPicker.setOnTextsPickListener(new TextsPickerPopup.OnTextsPickListener() {
                    @Override
                    public void onIndexPick(int index) {
                        // The stored insulin code is 1 for label 0 and 2 for label 1. Both are
                        // positive, so refresh will display them, while the row text is set from
                        // onTextPick.
                        profile.setInsuline(index == 0 ? 1 : 2);
                    }

                    @Override
                    public void onTextPick(CharSequence text) {
                        insulinView.setContentText(text);
                    }
                });

                dialog = insulinPicker;
                break;

            case R.id.si_iforal:
                TextsPickerPopup oralPicker = new TextsPickerPopup(context);
                oralPicker.setTitle(R.string.if_oral);
                // Label 0 is preselected only when the stored oral value equals label 0, ignoring
                // case. An empty value or any other value, including label 1, preselects label 1.
                oralPicker.setTexts((TextUtils.isEmpty(profile.getOralMedicine()) || !INSULIN_LABELS[0].toString().equalsIgnoreCase(profile.getOralMedicine()))? 1 : 0, Arrays.asList(INSULIN_LABELS));
                oralPicker.setOnTextsPickListener(new TextsPickerPopup.OnTextsPickListener() {
                    @Override
                    public void onIndexPick(int index) {
                        // The label text is stored rather than a code, which is the same form
                        // refresh normalises codes into.
                        profile.setOralMedicine(INSULIN_LABELS[index].toString());
                    }

                    @Override
                    public void onTextPick(CharSequence text) {
                        oralView.setContentText(text);
                    }
                });

                dialog = oralPicker;
                break;

            default:
                break;

        }
        // A branch that builds nothing, such as an unmatched id, leaves dialog null, and a toast
        // with the view id is shown instead.
        if (dialog != null) {
            dialog.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            ToastUtils.show("manager " + view.getId());
        }
    }

    public boolean isBasicInfoComplete() {
        return profile.checkBasicInfo(true);
    }

    public boolean isClinicalInfoComplete() {
        return profile.checkDiabetesInfo(true);
    }

    @Override
    public boolean isValid() {
        return isBasicInfoComplete() && isClinicalInfoComplete();
    }

    /**
     * Back closes an open popup and reports the press as handled. Otherwise it clears any closed
     * popup and defers to the base, which returns false.
     */
    @Override
    public boolean handleBack() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                return true;
            } else {
                dialog = null;
            }
        }
        return super.handleBack();
    }
}
