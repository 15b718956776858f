/*
 * Country dial-code helpers for phone entry: a fixed list of three countries, codes shown with '+'
 * in a TextView, and an exact phone-length check per country. Codes are compared without '+', so
 * text read from the view goes through stripPlusPrefix first.
 */
package com.solrinia.heartsquare.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.heartsquare.R;
import com.solrinia.heartsquare.entity.National;

import java.util.ArrayList;
import java.util.List;

public class NationalUtils
{
    /**
     * Filled at class load with localized names from the shared context, so that context must be
     * set before this class is first used.
     */
    public static List<National> NATIONALS = new ArrayList<>();

    static {
        NATIONALS.add(createNational(R.string.city_USA, "1"));
        NATIONALS.add(createNational(R.string.city_CHINA, "86"));
        NATIONALS.add(createNational(R.string.city_TW, "886"));
    }

    private static National createNational(int cityId, String countryCode){
        return new National(getAppContext().getString(cityId), countryCode);
    }

    private static Context getAppContext(){
        return BaseInfoManager.getInstance().getContext();
    }

    public static void setDefaultCountryCode(TextView tv)
    {
        tv.setText("+86");
    }

    public static String getCountryCodeText(TextView tv)
    {
        String countryCode = tv.getText().toString().trim();
        countryCode = stripPlusPrefix(countryCode);
        return countryCode;
    }

    public static String withPlusPrefix(String countryCode)
    {
        return "+" + stripPlusPrefix(countryCode);
    }

    public static String stripPlusPrefix(String countryCode)
    {
        // The regex escapes '+' because '+' is a quantifier; every plus anywhere is removed, so
        // "+86" and "86" both give "86".
        countryCode = countryCode.replaceAll("\\+", "");
        return countryCode;
    }

    /**
     * The length must match exactly: 9 characters for 886, 10 for 1 and 11 for 86. Any other code,
     * including one still carrying '+', leaves minLen at -1 and always fails.
     */
    public static boolean isPhoneLengthValid(String countryCode, String phone)
    {
        int minLen = -1;

        if (TextUtils.equals("886", countryCode))
        {
            minLen = 9;
        }
        else if (TextUtils.equals("1", countryCode))
        {
            minLen = 10;
        }
        else if (TextUtils.equals(countryCode, "86"))
        {
            minLen = 11;
        }

        return phone.length() == minLen;
    }
}
