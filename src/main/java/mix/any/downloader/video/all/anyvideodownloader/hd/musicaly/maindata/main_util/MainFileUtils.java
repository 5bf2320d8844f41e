/*
 * Keeps one shared instance that holds the folder name, taken from the app's name string.
 * getFolder resolves that name under the external storage root and creates the folder when needed.
 * The listing, name-splitting and deletion helpers build on it.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.R;

/**
 * The download folder, a folder named after the app in external storage, and file name helpers.
 */
public class MainFileUtils {
    /**
     * AppTestBase clears this by reflection, so the field's name matters.
     */
    private static MainFileUtils instance;
    private String folderName;

    private MainFileUtils(Context context) {
        folderName = context.getString(R.string.app_name);
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized MainFileUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MainFileUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The download folder, made when missing.
     */
    public File getFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        // Returns false when the folder already exists; that result is not needed here.
        folder.mkdirs();
        return folder;
    }

    public File[] getListVideo() {
        File[] files = getFolder().listFiles();
        // listFiles gives null when the folder is missing or unreadable.
        return files == null ? new File[0] : files;
    }

    public static String getFileType(String name) {
        int dot = name.lastIndexOf(".");
        // Splits at the last dot: "a.b.mp4" gives "mp4", and a name with no dot gives "".
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFileName(String name) {
        int dot = name.lastIndexOf(".");
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static long getFileLastModified(String path) {
        return new File(path).lastModified();
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        // Reports success whenever the file is gone, including when it never existed.
        return file.delete() || !file.exists();
    }
}
