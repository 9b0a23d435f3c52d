/*
 * Builds app file paths and clears directories. Image and download paths come from getAppDir,
 * which prefers the app's external files directory and falls back to internal storage. Every
 * directory path it returns ends with a separator, so a file name can be appended directly.
 */
package com.renrelin.frame.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 描述：文件工具，应用的图片和下载目录在应用的外部存储目录下（无sd卡时在内部目录下），路径以分隔符结尾
 */
public class FileUtils {
    private static final String IMAGE_DIR = "image";
    private static final String DOWNLOAD_DIR = "download";

    private static String getAppDir(Context context, String name) {
        // getExternalFilesDir can return null even with the card mounted, so both cases fall back
        // to getFilesDir.
        File dir = DeviceUtil.isSdcardEnable() ? context.getExternalFilesDir(null) : null;
        if (dir == null) dir = context.getFilesDir();
        return new File(dir, name).getPath() + File.separator;
    }

    /**
     * 描述：图片目录（不存在则创建）
     */
    public static String getAppImageFilePath(Context context) {
        String path = getAppDir(context, IMAGE_DIR);
        // The mkdirs result is ignored; it is false both when the directory already exists and
        // when creation fails.
        new File(path).mkdirs();
        return path;
    }

    /**
     * 描述：下载目录
     */
    public static String getAppDownLoadFilePath(Context context) {
        // Unlike the image path, this does not create the directory, so createAppDownLoadFile must
        // run before anything is written into it.
        return getAppDir(context, DOWNLOAD_DIR);
    }

    /**
     * 描述：创建下载目录
     */
    public static void createAppDownLoadFile(Context context) {
        new File(getAppDownLoadFilePath(context)).mkdirs();
    }

    public static void delFileFormSDCard(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 描述：从图库选取的图片的文件：图库的 DATA 列，文件 Uri 则取其自身路径
     */
    public static String getPath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        // When the query gives no cursor or no row, as for a plain file Uri, the Uri's own path is
        // used.
        return uri.getPath();
    }

    /**
     * 描述：sd卡剩余空间（字节）
     */
    public static long getSDCardFree() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    /**
     * 描述：sd卡根目录，以分隔符结尾
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }

    /**
     * 描述：删除目录下的所有文件和子目录，目录本身保留
     */
    public static void delAllFile(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Directories are emptied first because File.delete does not remove a non-empty
            // directory. A null or non-directory argument makes files null and the method returns
            // at once.
            if (f.isDirectory()) delAllFile(f);
            f.delete();
        }
    }
}
