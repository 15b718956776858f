package com.solrinia.core;

/**
 * Resource ids the base library uses, taken from the generated R.
 */
public final class ResourceIds {

    public static final class Drawable2 {
        public static final int titlebar_bg = R.drawable.titlebar_bg;
    }
}
