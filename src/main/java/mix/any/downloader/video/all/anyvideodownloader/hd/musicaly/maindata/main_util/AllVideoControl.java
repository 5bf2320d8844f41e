/*
 * Reads a video's length in milliseconds from its media metadata. It also formats a millisecond
 * count as a zero-padded hours:minutes:seconds string.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class AllVideoControl {

    public static long getDuration(Context context, Uri videoUri) {
        long duration = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, videoUri);
                // Missing duration metadata makes parseLong throw, and that failure, like any
                // other, ends with a duration of 0.
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                // The retriever is released even when reading or parsing fails.
                retriever.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
            duration = 0;
        }
        return duration;
    }

    public static String getDurationInSecond(long durationInMilis) {
        // Leftover milliseconds are dropped. For example, 3725500 ms gives 3725 s, which is 1 h, 2
        // min and 5 s, printed as 01:02:05. Hours above 99 print in full.
        long durationInSeconds =   durationInMilis / 1000;
        long hours = durationInSeconds / 3600;
        long minutes = (durationInSeconds - (hours * 3600)) / 60;
        long seconds = durationInSeconds - ((hours * 3600) + (minutes * 60));
        return (hours < 10 ? "0" + Long.toString(hours) : Long.toString(hours)) + ":" +
                (minutes < 10 ? "0" + Long.toString(minutes) : Long.toString(minutes)) + ":" +
                (seconds < 10 ? "0" + Long.toString(seconds) : Long.toString(seconds));
    }

}
