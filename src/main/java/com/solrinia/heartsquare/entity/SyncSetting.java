/*
 * Carries sharing settings: hospital, doctor and three permission flags. The constructor sets only
 * allowSync and leaves the others at their defaults.
 */
package com.solrinia.heartsquare.entity;

import com.google.gson.annotations.SerializedName;

public class SyncSetting extends BaseBean{
    private String hospital;
    private String doctor;
    @SerializedName("allow_sync")
    private boolean allowSync;
    @SerializedName("allow_share")
    private boolean allowShare;
    @SerializedName("enable_mydoctor")
    private boolean enableMydoctor;

    public SyncSetting(boolean allowSync) {
        this.allowSync = allowSync;
    }

    public boolean isAllowSync() {
        return allowSync;
    }
}
