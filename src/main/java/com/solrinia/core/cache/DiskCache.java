package com.solrinia.core.cache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Folder of finished downloads. A file is named after the MD5 of its URL; a download counts as
 * finished once markDownloaded has left a ".done" marker beside it.
 */
public class DiskCache {

    private static final String DONE = ".done";

    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static String getSaveName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(url.hashCode());
        }
    }

    public File getFile(String name) {
        return new File(dir, name);
    }

    public File findDownloaded(String url) {
        String name = getSaveName(url);
        return getFile(name + DONE).exists() ? getFile(name) : null;
    }

    public void markDownloaded(String url) {
        try {
            getFile(getSaveName(url) + DONE).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
