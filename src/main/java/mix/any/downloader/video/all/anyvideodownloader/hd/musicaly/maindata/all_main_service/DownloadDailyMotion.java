/*
 * Returns the first capture group of the regex's first match in the text, or an empty string when
 * nothing matches.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_main_service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadDailyMotion {

    public static String getRegexBack(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : "";
    }
}
