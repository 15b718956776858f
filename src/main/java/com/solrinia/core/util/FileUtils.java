package com.solrinia.core.util;

import android.content.Context;

import com.solrinia.core.BaseInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class FileUtils {

    private FileUtils() {
    }

    /** Length of the file in bytes, 0 when it does not exist. */
    public static long getLength(String path) {
        return new File(path).length();
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    public static boolean rename(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /** The app's cache directory (external when mounted), or null when it cannot be had. */
    public static File getTempDir() {
        Context context = BaseInfoManager.getInstance().getContext();
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** The app's own files directory (external when mounted), or null when it cannot be had. */
    public static File getStorageDir() {
        Context context = BaseInfoManager.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static String createTempFilePath() {
        return new File(getTempDir(), System.currentTimeMillis() + ".tmp").getAbsolutePath();
    }

    /** Hex MD5 of the file's content, null when it cannot be read. */
    public static String getFileMd5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** e.g. 512 B, 1.5 KB, 12.3 MB. */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
    }
}
