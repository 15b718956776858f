package com.solrinia.heartsquare.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.solrinia.core.BaseInfoManager;
import com.solrinia.heartsquare.listener.SelectionListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Files of the app: private files by name (openFileOutput/openFileInput) and files by path.
 */
public class FileUtils {

    /**
     * mode is Context.MODE_APPEND or Context.MODE_PRIVATE (overwrite).
     */
    public static boolean write(String fileName, int mode, byte[] data) {
        FileOutputStream out = null;
        try {
            out = BaseInfoManager.getInstance().getContext().openFileOutput(fileName, mode);
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Hands each line of the private file to the listener; a missing file gives no lines.
     */
    public static void read(String fileName, SelectionListener<String> perLine) {
        BufferedReader reader = null;
        try {
            Context context = BaseInfoManager.getInstance().getContext();
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    perLine.onSelected(line);
                }
            }
        } catch (IOException e) {
            // no file yet: nothing to read
        } finally {
            close(reader);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Creates the file and its folders; null when that fails.
     */
    public static File createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return null;
            }
            return file.exists() || file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static String getMimeType(String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf(File.separatorChar) + 1);
    }
}
