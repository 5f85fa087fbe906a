/*
 * Finds mounted removable storage volumes through StorageManager and StorageVolume methods called
 * by reflection, and builds app folders under a fixed directory on primary external storage. The
 * root path is computed once and cached in a static field; each folder getter creates its
 * directory on demand before returning the path with a trailing slash.
 */
package com.vs.a.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageUtils {

    /**
     * Cached root folder path, null until getRootDir first runs while external storage is mounted.
     */
    private static String storagePath;

    public static class StorageVolumeInfo {
        public String description;
        public boolean removable;
        public String path;

        public StorageVolumeInfo(String description, String path, boolean removable) {
            this.description = description;
            this.path = path;
            this.removable = removable;
        }
    }

    public static ArrayList<StorageVolumeInfo> getStorageVolumes(Context context) {
        ArrayList<StorageVolumeInfo> storageVolumeInfoList = new ArrayList<>();
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumeList is looked up by name at runtime; if any reflective call fails, the
            // exception ends the scan and the volumes found so far are returned.
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            getVolumeList.setAccessible(true);
            StorageVolume[] volumes = (StorageVolume[]) getVolumeList.invoke(storageManager);
            if (volumes != null) {
                for (StorageVolume volume : volumes) {
                    String description = (String) volume.getClass().getMethod("getDescription", Context.class).invoke(volume, context);
                    String path = (String) volume.getClass().getMethod("getPath").invoke(volume);
                    String status = (String) StorageManager.class.getMethod("getVolumeState", String.class).invoke(storageManager, path);
                    if (Environment.MEDIA_MOUNTED.equals(status)) {
                        boolean removable = (boolean) volume.getClass().getMethod("isRemovable").invoke(volume);
                        // Only volumes that are mounted, removable and present on disk are kept,
                        // so non-removable volumes are skipped and removable is true in every
                        // result.
                        if (removable && new File(path).exists()) {
                            storageVolumeInfoList.add(new StorageVolumeInfo(description, path, removable));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return storageVolumeInfoList;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** External path SD卡目录 **/
    public static String getExternalStorageDirectory() {
        // Concatenating with an empty string turns the File into its path text.
        return "" + Environment.getExternalStorageDirectory();
    }

    public static String getDownloadDir() {
        String dir = getRootDir() + "download/";
        // The mkdirs result is ignored, so the path is returned even when the folder could not be
        // created.
        FileUtils.mkdirs(dir);
        return dir;
    }

    public static String getScreenshotDir() {
        String dir = getRootDir() + "screenshot/";
        FileUtils.mkdirs(dir);
        return dir;
    }

    public static String getOfflineDir() {
        String dir = getRootDir() + "offline/";
        FileUtils.mkdirs(dir);
        return dir;
    }

    public static String getShareDir() {
        String dir = getRootDir() + "share/";
        FileUtils.mkdirs(dir);
        return dir;
    }

    private static String getRootDir() {
        // While storage is unmounted nothing is cached and null is returned, so a later call tries
        // again once storage is mounted.
        if (storagePath == null && isExternalStorageMounted()) {
            storagePath = Environment.getExternalStorageDirectory() + "/PureBrowser/";
        }
        return storagePath;
    }
}
