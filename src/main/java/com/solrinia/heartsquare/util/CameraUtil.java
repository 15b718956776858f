package com.solrinia.heartsquare.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.solrinia.core.BaseInfoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Starts the camera; the caller receives the result under request code 10091.
 */
public class CameraUtil {

    public static final int REQUEST_CAPTURE = 10091;

    /**
     * The camera writes the photo to outPath.
     */
    public static void takePhoto(Activity activity, String outPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * A new file path in the app's picture folder, or "" when there is no storage.
     */
    public static String createCameraPath() {
        File dir = BaseInfoManager.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return "";
        }
        return new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * The path to attach: a camera photo is already in the app's picture folder; a picked image is
     * copied there, or kept where it is when the copy fails.
     */
    public static String resolvePath(String path, boolean fromCamera) {
        if (fromCamera) {
            return path;
        }
        String copyPath = createCameraPath();
        if (copyPath.length() == 0) {
            return path;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(path);
            out = new FileOutputStream(copyPath);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return copyPath;
        } catch (IOException e) {
            new File(copyPath).delete();
            return path;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
