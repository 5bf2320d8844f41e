package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public class AppURLUtils {

    public static String stdUrl(String text) {
        // Removes every space, not only those at the ends. Text that starts with http:// or
        // https:// gets no prefix.
        String url = text.trim().replaceAll(" ", "");
        if (!url.matches("https?://.*")) {
            url = "http://" + url;
        }
        return url;
    }

    public static String getGoogleSearchUrl(String query) {
        // Runs of two to four spaces end up as a single +; every other character that a query
        // can't hold as it is, such as & # + %, is percent-encoded.
        return "https://google.com/search?q=" + Uri.encode(query.trim().replaceAll("   ", " ").replaceAll("  ", " "), " ").replaceAll(" ", "+");
    }


    public static boolean hasMarshmallow() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }


    public static void ShowToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
