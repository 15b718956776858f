package com.solrinia.heartsquare.util;

/**
 * Holder of the callback of UserManager.checkMembership as the product page uses it.
 */
public class MembershipHelper {

    /**
     * onResult(isLogin, hasMembership).
     */
    public interface Callback extends ConfigUtil.ResultCallback {
    }
}
