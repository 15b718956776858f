package com.solrinia.heartsquare.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.solrinia.heartsquare.entity.Folder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's photos grouped by folder, newest first.
 */
public class LocalMediaUtils {

    /**
     * The first folder, titled allPhotosTitle, holds every photo; one folder per directory
     * follows. Run it off the main thread.
     */
    public static List<Folder> listFolders(Context context, String allPhotosTitle) {
        List<Folder> folders = new ArrayList<Folder>();
        Folder all = new Folder(allPhotosTitle);
        folders.add(all);
        Map<String, Folder> byDirectory = new LinkedHashMap<String, Folder>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    String directory = new File(path).getParent();
                    if (directory == null) {
                        continue;
                    }
                    all.addChildPath(path);
                    Folder folder = byDirectory.get(directory);
                    if (folder == null) {
                        folder = new Folder(directory);
                        byDirectory.put(directory, folder);
                    }
                    folder.addChildPath(path);
                }
            } finally {
                cursor.close();
            }
        }
        folders.addAll(byDirectory.values());
        return folders;
    }
}
