/*
 * Describes one delivery option with its type, method, detail and a checked flag. The TYPE_
 * constants hold the type strings.
 */
package com.solrinia.heartsquare.entity;

public class ShipingMethod {

    public static final String TYPE_METHOD = "method";

    public static final String TYPE_EXPRESS = "express";

    public static final String TYPE_FACE = "f2fdb";

    private String deliveryType;
    private String method;
    private String detail;

    private boolean checked;

}
