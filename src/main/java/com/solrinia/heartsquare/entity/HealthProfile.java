/*
 * Holds a user's gender, diabetes type, birthday, diagnosis time, height, weight, oral medicine
 * and insulin answers. Birthday is kept as a yyyy-MM-dd string: helpers write Dates into that
 * form, split it into Calendar-style parts with a 0-based month, and derive an age from the year
 * alone. cloneProfile and isSameAs let a caller take a snapshot and later detect edits. The two
 * check methods validate required fields in a fixed order and can toast the first one missing.
 */
package com.solrinia.heartsquare.entity;

import android.text.TextUtils;

import com.solrinia.core.util.Logger;
import com.solrinia.core.util.ToastUtils;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HealthProfile implements Cloneable {
    /**
     * Values stored in oralMedicine. checkDiabetesInfo only tests that the field is non-empty.
     */
    public static final String ORAL_MEDICINE = "medicine";
    public static final String NO_ORAL_MEDICINE = "NO";
    /**
     * Codes for the insuline field. checkDiabetesInfo treats any value of 0 or less as not yet
     * chosen, and isInsulineUse matches only INSULINE_USE.
     */
    public static final int INSULINE_USE = 1;
    public static final int INSULINE_NO = 2;
    
    /**
     * Uses the same yyyy-MM-dd layout that getAge, getBirthdayDate and getBirthdayParts parse.
     */
    public static final String DEFAULT_BIRTHDAY = "1980-01-01";
    
    /**
     * Default height and weight values, one pair per gender.
     */
    public static final float DEFAULT_MALE_HEIGHT = 170;
    public static final float DEFAULT_MALE_WEIGHT = 70;
    public static final float DEFAULT_FEMALE_HEIGHT = 160;
    public static final float DEFAULT_FEMALE_WEIGHT = 50;

    private String gender;
    private String diabetesType;
    private String birthday;
    private String diagnosisTime;
    private float height;
    private float weight;
    private String oralMedicine;
    private int insuline;

    public HealthProfile() {
    }
    
    /**
     * The parameter named name supplies the birthday string.
     */
    public HealthProfile(String gender, String name, String diabetesType,
            String diagnosisTime, float height, float weight,
            String oralMedicine, int insuline) {
        this.gender = gender;
        this.birthday = name;
        this.diabetesType = diabetesType;
        this.diagnosisTime = diagnosisTime;
        this.height = height;
        this.weight = weight;
        this.oralMedicine = oralMedicine;
        this.insuline = insuline;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDiabetesType() {
        return diabetesType;
    }

    public void setDiabetesType(String diabetesType) {
        this.diabetesType = diabetesType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDiagnosisTime() {
        return diagnosisTime;
    }

    public void setDiagnosisTime(String diagnosisTime) {
        this.diagnosisTime = diagnosisTime;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getOralMedicine() {
        return oralMedicine;
    }

    public void setOralMedicine(String oralMedicine) {
        this.oralMedicine = oralMedicine;
    }

    public int getInsuline() {
        return insuline;
    }

    public void setInsuline(int insuline) {
        this.insuline = insuline;
    }

    /**
     * Calendar months are 0-based, so 1 is added, and month and day are zero-padded. For example,
     * 5 March 1990 becomes "1990-03-05".
     */
    public void setBirthdayFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String birthday = String.format("%d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        setBirthday(birthday);
        Logger.d("PatientProfile", "birthday %s", birthday);
    }

    /**
     * Stores only the year, for example "2015"; getDiagnosisParts then fills in month 0 and day 1.
     */
    public void setDiagnosisYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String diagnosisTime = String.format("%d", calendar.get(Calendar.YEAR));
        setDiagnosisTime(diagnosisTime);
    }
    
    /**
     * Age is the difference of calendar years only, with month and day ignored: a birthday of
     * "1980-12-31" gives 44 on any day of 2024. Returns -1 when the birthday is empty or
     * unparsable, which checkBasicInfo treats as missing.
     */
    public int getAge(){
        int age = -1;
        if (!TextUtils.isEmpty(birthday)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Calendar now = Calendar.getInstance();
                int nowYear = now.get(Calendar.YEAR);
                
                Calendar birthdayCal = Calendar.getInstance();
                birthdayCal.setTime(sdf.parse(birthday));
                int birthYear = birthdayCal.get(Calendar.YEAR);
                
                age = nowYear-birthYear;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return age;
    }
    
    /**
     * Returns null when the birthday is empty or fails to parse as yyyy-MM-dd.
     */
    public Date getBirthdayDate (){
    	Date date = null;
    	if (!TextUtils.isEmpty(birthday)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(birthday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    	return date;
    }
    
    /**
     * Needs more than five characters after trimming, so a bare year such as "1980" fails and
     * "1980-1-1" passes.
     */
    public boolean hasBirthday() {
        return !TextUtils.isEmpty(birthday)
                && birthday.trim().length() > 5;//1980-1-1,
    }
    
    public boolean hasGenderAndBirthday() {
        return !TextUtils.isEmpty(gender) && hasBirthday();
    }
    
    public boolean isInsulineUse(){
        return this.insuline == INSULINE_USE ;
    }
    
    /**
     * Splits on "-" and converts the month to 0-based. Missing parts take defaults: "2015" gives
     * {2015, 0, 1} and "2015-06-03" gives {2015, 5, 3}. Any non-numeric part makes the method
     * return null.
     */
    public int[] getDiagnosisParts(){
        if (TextUtils.isEmpty(this.diagnosisTime)){
            return null;
        }

        String[] parts = diagnosisTime.split("-");
        try {
            
            int[] dateParts = new int[3];
            dateParts[0] = parts.length >= 1 ? Integer.valueOf(parts[0]) : 2017;
            dateParts[1] = parts.length >= 2 ? Integer.valueOf(parts[1]) - 1 : 0;
            dateParts[2] = parts.length >= 3 ? Integer.valueOf(parts[2]) : 1;
            
            return dateParts;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    /**
     * Unlike getDiagnosisParts, this needs exactly three parts and has no defaults. "1980-01-01"
     * gives {1980, 0, 1}, and a wrong part count or a non-numeric part gives null.
     */
    public int[] getBirthdayParts (){
    	if(TextUtils.isEmpty(this.birthday)){
    		return null;
    	}
    	String[] parts = birthday.split("-");
    	if(parts==null || parts.length!=3){
    		return null;
    	}
		try {
			int[] dateParts = new int[3];
			dateParts[0] = Integer.valueOf(parts[0]);
			dateParts[1] = Integer.valueOf(parts[1]) - 1;
			dateParts[2] = Integer.valueOf(parts[2]);
			return dateParts;
		}catch(Exception e){
			
		}
    	return null;
    }
    
    @Override
    public Object clone() {
        return cloneProfile();
    }

    /**
     * A shallow Object.clone. Every field is a String or a primitive, and setters replace
     * references, so edits to the copy do not reach the original. The class implements Cloneable,
     * so the catch is not expected to run.
     */
    public HealthProfile cloneProfile() {
        HealthProfile profile = null;
        try {
            profile = (HealthProfile)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return profile;
    }

    /**
     * Compares field by field. TextUtils.equals counts two nulls as equal, and height and weight
     * are compared exactly as floats. profile must not be null.
     */
    public boolean isSameAs(HealthProfile profile) {
        return TextUtils.equals(this.gender, profile.getGender())
                && TextUtils.equals(this.oralMedicine, profile.getOralMedicine())
                && TextUtils.equals(this.birthday, profile.getBirthday())
                && this.insuline == profile.getInsuline()
                && TextUtils.equals(this.diabetesType, profile.getDiabetesType())
                && this.height == profile.getHeight()
                && this.weight == profile.getWeight()
                && TextUtils.equals(this.diagnosisTime, profile.getDiagnosisTime());
    }

    /**
     * Checks gender, height, weight and age in that order and stops at the first failure, toasting
     * only that field when showToast is set. A height or weight of 0 or less fails. Age goes
     * through getAge, so an empty or unparsable birthday fails here. Returns true only when all
     * four pass.
     */
    public boolean checkBasicInfo(boolean showToast) {
        if (TextUtils.isEmpty(this.gender)) {
            if (showToast) {
                ToastUtils.show(CommonUtils.getString(R.string.pls_select_x, new Object[]{CommonUtils.getString(R.string.sex)}));
            }
        } else if (0 >= this.height) {
            if (showToast) {
                ToastUtils.show(CommonUtils.getString(R.string.pls_set_x, new Object[]{CommonUtils.getString(R.string.height_info)}));
            }
        }  else if (0 >= this.weight) {
            if (showToast) {
                ToastUtils.show(CommonUtils.getString(R.string.pls_set_x, new Object[]{CommonUtils.getString(R.string.weight_info)}));
            }
        } else if (0 > getAge()) {
            if (showToast) {
                ToastUtils.show(CommonUtils.getString(R.string.pls_select_x, new Object[]{CommonUtils.getString(R.string.age)}));
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Checks diabetes type, insulin choice, oral medicine and diagnosis time in that order and
     * stops at the first failure, toasting it if requested. An insuline of 0 or less counts as
     * unanswered.
     */
    public boolean checkDiabetesInfo(boolean showToast) {
        if (TextUtils.isEmpty(this.diabetesType)) {
            if (showToast) {
                ToastUtils.show(CommonUtils.getString(R.string.pls_select_x, new Object[]{CommonUtils.getString(R.string.diabetes_mellitus_type)}));
            }
        } else if (insuline <= 0) {
            if (showToast) {
                ToastUtils.show(CommonUtils.getString(R.string.pls_select_x, new Object[]{CommonUtils.getString(R.string.if_insulin)}));
            }
        } else if (TextUtils.isEmpty(this.oralMedicine)) {
            if (showToast) {
                ToastUtils.show(CommonUtils.getString(R.string.pls_select_x, new Object[]{CommonUtils.getString(R.string.if_oral)}));
            }
        } else if (TextUtils.isEmpty(getDiagnosisTime())) {
            if (showToast) {
                ToastUtils.show(CommonUtils.getString(R.string.pls_select_x, new Object[]{CommonUtils.getString(R.string.diagnosis_time)}));
            }
        } else {
            return true;
        }

        return false;
    }
}
