/*
 * Holds a hospital's id and name, but only the name has a getter.
 */
package com.solrinia.heartsquare.entity;

public class Hospital {
    private String id;
    private String name;

    public String getName() {
        return name;
    }
}
