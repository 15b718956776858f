/*
 * Reports whether the app with the fixed package name below is installed, by delegating to
 * PackageUtils.isPackageInstalled.
 */
package com.solrinia.heartsquare.util;

import android.content.Context;

import com.solrinia.core.util.PackageUtils;

public class WeChatUtils {

    public static boolean isWeChatInstalled(Context context) {
        return PackageUtils.isPackageInstalled(context, "com.tencent.mm");
    }

}
