/*
 * Carries an error code and a message, but only the code has a getter.
 */
package com.solrinia.heartsquare.entity;

public class ErrorResponse {
    protected int code;

    protected String message;

    public int getCode() {
        return code;
    }
}
