package com.solrinia.core.request;

public class ResponseCodes {

    public static boolean contains(int[] codes, int code) {
        if (codes != null) {
            for (int c : codes) {
                if (c == code) {
                    return true;
                }
            }
        }
        return false;
    }
}
