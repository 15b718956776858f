/*
 * Three plain constants naming the register, phone reset and password reset flows.
 */
package com.solrinia.heartsquare.enums;

public enum LoginSource {

    FROM_REGISTER,
    FROM_RESET_PHONE,
    FROM_RESET_PASSWORD
}
