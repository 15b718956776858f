/*
 * Declares three static native methods whose bodies come from native code through JNI.
 */
package com.solrinia.heartsquare.util;

import android.content.Context;

public class SecurityUtils {

    public static native void init(Context context);

    public static native String getHMacKey();

    public static native String encrypt(String value);

}
