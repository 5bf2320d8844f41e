package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public class AppURLUtils {

    public static String stdUrl(String st_d) {
        // Removes every space, not only those at the ends. Text that starts with http:// or
        // https:// gets no prefix.
        String replaceAll = st_d.trim().replaceAll(" ", "");
        if (!replaceAll.matches("https?://.*")) {
            replaceAll = ("http://" + replaceAll);
        }
        return replaceAll;
    }

    public static String getGoogleSearchUrl(String st_d) {
        // Runs of two to four spaces end up as a single +; every other character that a query
        // can't hold as it is, such as & # + %, is percent-encoded.
        return "https://google.com/search?q=" + Uri.encode(st_d.trim().replaceAll("   ", " ").replaceAll("  ", " "), " ").replaceAll(" ", "+");
    }


    public static boolean hasMarsallow() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }


    public static void ShowToast(Context context, String st_toast) {
        Toast.makeText(context, st_toast, Toast.LENGTH_SHORT).show();
    }
}
