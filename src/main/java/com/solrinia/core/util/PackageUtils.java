/*
 * Wraps PackageManager queries: this app's version code and name, whether another package is
 * installed, and an MD5 hex string over a package's signing signatures. It also builds an intent
 * that hands an APK file to the system installer. Lookup failures are swallowed and show up as 0,
 * an empty string, false or null.
 */
package com.solrinia.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import com.solrinia.core.BaseInfoManager;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PackageUtils {

    private static char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    public static int getVersionCode() {
        Context context = BaseInfoManager.getInstance().getContext();
        int version = 0;
        try {
            // Looks up this app's own package through the context held by BaseInfoManager; 0 is
            // returned if the lookup fails.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getVersionName() {
        Context context = BaseInfoManager.getInstance().getContext();
        String name = "";
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // An empty name returns false without a lookup; an unknown package raises
        // NameNotFoundException, which is also mapped to false.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                        0);
                if (packageInfo != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    public static String getSignatureMd5(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        String md5 = null;
        try {
            // GET_SIGNATURES is needed for the signatures array to be filled; an unknown package
            // leaves the result null.
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            md5 = signaturesToMd5(packageInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return md5;
    }

    public static String signaturesToMd5(Signature[] signatures) {
        String md5Str = null;
        if (signatures != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // All signatures go into one digest in array order, so the result is a single hash
                // of their concatenated bytes, not one per signature; a null array returns null.
                for (int i = 0; i < signatures.length; i++) {
                    byte[] signatureBytes = signatures[i].toByteArray();
                    md.update(signatureBytes);
                }
                byte[] md5 = md.digest();
                md5Str = bytesToHex(md5);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return md5Str;
    }

    private static String bytesToHex(final byte[] bytes) {
        char[] chars = new char[2 * bytes.length];
        for (int i = 0; i < bytes.length; ++i) {
            // Each byte becomes two lowercase hex digits, high nibble first, and masking with 0xF
            // drops the sign extension. For byte -85 (0xAB), (-85 >>> 4) & 0xF is 10, giving 'a',
            // and -85 & 0xF is 11, giving 'b'. A 16-byte MD5 becomes 32 characters.
            chars[2 * i] = HEX_CHARS[(bytes[i] >>> 4) & 0xF];
            chars[2 * i + 1] = HEX_CHARS[bytes[i] & 0xF];
        }
        return new String(chars);
    }

    public static void installApk(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The new-task flag lets this start from a context that is not an Activity; an
                // empty path or a missing file does nothing.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package-archive MIME type on a file URI is what routes the intent to the
                // installer.
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }
    }
}
