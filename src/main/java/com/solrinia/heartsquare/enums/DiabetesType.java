/*
 * Lists four diabetes types, each with a zero-based id, a one-based code, a short string key and a
 * Chinese display label. fromValue turns a stored key back into its constant.
 */
package com.solrinia.heartsquare.enums;

import android.text.TextUtils;

public enum  DiabetesType {

    TOne(0,1,"t1","1型糖尿病"),
    TTwo(1,2,"t2","2型糖尿病"),
    TPregnancy(2,3,"gestation","妊娠糖尿病"),
    TOther(3,4,"other","其他糖尿病");

    private int typeId;
    private int typeCode;
    private String key;
    private String label;

    DiabetesType(int typeId,int typeCode, String key, String label){
        this.typeId = typeId;
        this.typeCode = typeCode;
        this.key = key;
        this.label = label;
    }

    /**
     * Matches on key alone and is case-sensitive, so "t2" gives TTwo, while "T2", an unknown key
     * or null gives null.
     */
    public static DiabetesType fromValue(String key) {
        for (DiabetesType remindType : DiabetesType.values()) {
            if (TextUtils.equals(key, remindType.getValue())) {
                return remindType;
            }
        }
        return null;
    }

    public int getTypeId(){
        return this.typeId;
    }

    public String getValue(){
        return this.key;
    }

    public String getLabel(){
        return this.label;
    }

}
