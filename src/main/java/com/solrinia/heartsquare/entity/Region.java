/*
 * Maps one region from JSON: the "code" key fills id, and the "superior" key fills superId.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class Region {
    @SerializedName("code")
    private String id;
    private String name;
    @SerializedName("superior")
    private String superId;


    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
