/*
 * Pairs each gender with a lowercase string. fromValue returns the exactly matching constant, or
 * null for null or any other text.
 */
package com.solrinia.heartsquare.enums;

import android.text.TextUtils;

public enum Gender {

    MALE("male"),
    FEMALE("female");

    private String value;

    Gender(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static Gender fromValue(String value) {
        for (Gender gender : Gender.values()) {
            if (TextUtils.equals(value, gender.getValue())) {
                return gender;
            }
        }
        return null;
    }
}
