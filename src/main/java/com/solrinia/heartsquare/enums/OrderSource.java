/*
 * Plain constants naming where an order started, with FROM_NONE meaning none.
 */
package com.solrinia.heartsquare.enums;

public enum OrderSource {

    FROM_NONE,
    FROM_SETTING,
    FROM_SPLASH,
    FROM_CART,//购物车下单
    FROM_RENEWAL,//续费下单
    FROM_SPLASH_ADV,
    FROM_BANNER
}
