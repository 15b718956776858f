/*
 * Deserialized wrapper exposing a single token string read from JSON.
 */
package com.solrinia.heartsquare.entity;

public class TempToken {
    private String token;

    public String getToken() {
        return token;
    }
}
