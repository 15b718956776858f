package com.solrinia.heartsquare.util;

/**
 * Holder of the callback of UserManager.checkMembership as the record list uses it.
 */
public class MembershipChecker {

    /**
     * onResult(success, isLoginIn).
     */
    public interface Callback extends ConfigUtil.ResultCallback {
    }
}
