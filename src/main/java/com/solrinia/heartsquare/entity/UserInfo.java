/*
 * User profile that is both a Gson-mapped server response and, through ORMLite annotations, a
 * local table row keyed by user id, with membership details in a separate membershipinfo table
 * linked by a foreign column. Setting the token also updates the shared session id in
 * BaseInfoManager, so this object drives request authorization as well as holding data. Health
 * fields are copied out through toHealthProfile, and membership is checked with hasMembership and
 * MemberShipInfo.isValidLevel.
 */
package com.solrinia.heartsquare.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solrinia.core.BaseInfoManager;

public class UserInfo extends BaseBean {

    /**
     * 会员级别
     */
    public static final int LEVEL_GOLD = 2;
    /**
     * Levels run from 1 for silver to 4 for diamond; isValidLevel accepts exactly this range.
     */
    public static final int LEVEL_SILVER = 1;
    public static final int LEVEL_PLATINA = 3;
    public static final int LEVEL_DIAMOND = 4;
    public static final int INSULINE_USE = 1;
    public static final int INSULINE_NO = 2;

    /**
     * Only USER_TYPE_OLD is tested, by isOldUser; any other value, including the default 0 when
     * the key is absent, counts as not old.
     */
    private static final int USER_TYPE_OLD = 1;
    private static final int USER_TYPE_NEW = 2;

    /**
     * Primary key of the ORMLite table, read from the JSON key "id"; changing it with setUserId
     * changes which row the object maps to.
     */
    @DatabaseField(columnName = "user_id", id = true)
    @SerializedName(value = "id")
    protected String userId;
    /**
     * Not a database column, so a user read back from the table has a null token until setToken is
     * called again.
     */
    private String token; // token
    @DatabaseField(columnName = "full_name")
    @SerializedName(value = "full_name")
    private String fullName; // 全名
    @DatabaseField(columnName = "avatar")
    private String avatar; // 头像路径

    @DatabaseField(columnName = "gender")
    @SerializedName(value = "gender")
    private String gender; // 性别

    @DatabaseField(columnName = "birthday")
    @SerializedName(value = "birthday")
    private String birthday; // 生日

    @DatabaseField(columnName = "diabete_type")
    @SerializedName(value = "diabete_type")
    private String diabeteType;// 糖尿病类型

    @DatabaseField(columnName = "diagnosis_time")
    @SerializedName(value = "diagnosis_time")
    private String diagnosisTime;// 确诊日期

    @DatabaseField(columnName = "height")
    private float height; // 身高

    @DatabaseField(columnName = "weight")
    private float weight; // 体重

    @DatabaseField(columnName = "oral_medicine")
    @SerializedName(value = "oral_medicine")
    private String oralMedicine;// 口服药

    /**
     * 胰岛素用药情况，1：使用，2：不使用
     */
    @DatabaseField(columnName = "insuline")
    private int insuline;
    @DatabaseField(columnName = "device_id")
    private String deviceId; // 与用户绑定的设备id
    @DatabaseField(columnName = "country_code")
    @SerializedName(value = "country_code")
    private String countryCode; // 国家代码

    @DatabaseField(columnName = "confirm_disclaimer")
    @SerializedName(value = "confirm_disclaimer")
    private boolean confirmDisclaimer;// 是否同意免责声明

    /**
     * 会员信息
     */
    @DatabaseField(columnName = "membership_id", foreign = true, foreignColumnName = "id", canBeNull = true, foreignAutoRefresh = true)
    @SerializedName(value = "membership")
    private MemberShipInfo membershipInfo;

    @SerializedName(value = "user_type")
    @DatabaseField(columnName = "user_type")
    private int userType; // 1. 老用户，2. 新用户
    @DatabaseField(columnName = "referer")
    private String referer;// 推荐人userId

    public String getToken() {
        return token;
    }

    /**
     * Besides storing the token, publishes "Bearer " plus the token as the global session id, or
     * sets it to null for a null or empty token; for token "abc" the session id becomes "Bearer
     * abc".
     */
    public void setToken(String token) {
        this.token = token;
        BaseInfoManager.getInstance().setSessionId(
                TextUtils.isEmpty(token) ? null : "Bearer " + token);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getReferer() {
        return referer;
    }

    public MemberShipInfo getMembershipInfo() {
        return membershipInfo;
    }

    public void setMembershipInfo(MemberShipInfo membershipInfo) {
        this.membershipInfo = membershipInfo;
    }

    /**
     * Returns the mobile field inherited from the superclass, since UserInfo declares none itself.
     */
    @Override
    public String getMobile() {
        return mobile;
    }

    public boolean isOldUser() {
        return userType == USER_TYPE_OLD;
    }

    public boolean isConfirmDisclaimer() {
        return confirmDisclaimer;
    }

    /**
     * Arguments follow the HealthProfile constructor's parameter order; reordering the same-typed
     * Strings or floats here would swap values without any error.
     */
    public HealthProfile toHealthProfile() {
        return new HealthProfile(gender, birthday, diabeteType, diagnosisTime,
                height, weight, oralMedicine, insuline);
    }

    /**
     * Needs both a linked object and a positive id; a null link or an id of 0 gives false.
     */
    public boolean hasMembership() {
        return membershipInfo != null && membershipInfo.getId() > 0;
    }

    /**
     * Membership row in its own table; UserInfo points to it through the membership_id foreign
     * column, and foreignAutoRefresh makes ORMLite load it whenever the user row is read.
     */
    @DatabaseTable(tableName = "membershipinfo")
    public static class MemberShipInfo {

        /**
         * 会员级别名称
         */
        public static final String NAME_M1 = "m1";
        public static final String NAME_M2 = "m2";
        /**
         * Assigned by the database, so it stays 0 until the row is inserted, which hasMembership
         * depends on.
         */
        @DatabaseField(columnName = "id", generatedId = true)
        private int id;

        /**
         * membership start time
         */
        @DatabaseField(columnName = "sos")
        private long sos;
        /**
         * membership expire time
         */
        @DatabaseField(columnName = "eos")
        private long eos;
        /**
         * membership level, 1 silver, 2 gold, 3 platina, 4 diamond
         */
        @DatabaseField(columnName = "level")
        private int level;
        /**
         * 会员信息描述
         */
        @DatabaseField(columnName = "description")
        private String description;

        /**
         * 会员级别名称
         */
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getSos() {
            return sos;
        }

        public long getEos() {
            return eos;
        }

        public int getLevel() {
            return level;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Compares against the outer class's silver and diamond constants, so levels 1 to 4 pass
         * while 0 or 5 give false.
         */
        public boolean isValidLevel() {
            return getLevel() >= LEVEL_SILVER
                    && getLevel() <= LEVEL_DIAMOND;
        }
    }
}
