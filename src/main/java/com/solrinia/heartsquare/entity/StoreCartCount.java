/*
 * A read-only holder for one cart quantity, which defaults to 0.
 */
package com.solrinia.heartsquare.entity;

public class StoreCartCount {

    private int quantity;

    public int getQuantity() {
        return quantity;
    }
}
