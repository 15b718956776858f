/*
 * Extends TempToken with the remaining amount and a total record count, read from the JSON keys
 * remain and total.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class FreeStripTempToken extends TempToken{
    
    @SerializedName("remain")
    private int availableAmount;

    @SerializedName("total")
    private long totalRecordAmount;
}
