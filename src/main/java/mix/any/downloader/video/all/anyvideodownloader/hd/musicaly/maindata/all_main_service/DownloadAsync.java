/*
 * Runs one HTTP download as an AsyncTask in four steps that share the file, notification manager
 * and builder fields. onPreExecute runs on the main thread: it reserves a free file name and posts
 * an ongoing notification. doInBackground streams the response into that file and publishes whole
 * percentages, and onProgressUpdate moves the notification's bar with them. onPostExecute replaces
 * the notification under the same id, scanning the file when it is complete or deleting it when
 * not. The later steps read fields that onPreExecute sets, and AsyncTask runs it first when the
 * task is executed.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_main_service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.R;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.MainFileUtils;

/**
 * Downloads one video into the download folder as an mp4 named from the page title, with a
 * progress notification under the given id whose cancel action goes to NotificationReceiver.
 */
public class DownloadAsync extends AsyncTask<Void, Integer, Boolean> {
    /**
     * The progress notification and the final notification both post to this channel on Android O
     * and later.
     */
    private static final String CHANNEL_ID = "downloads";

    private Context context;
    private int id;
    private String title;
    private String url;
    private File file;
    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    public DownloadAsync(Context context, int id, String title, String url) {
        // Only the application context is kept, so a running download holds no reference to the
        // activity that started it.
        this.context = context.getApplicationContext();
        this.id = id;
        // A null or blank title becomes "video"; any other title is used trimmed, so a title with
        // surrounding spaces gives a file name without them.
        this.title = (title == null || title.trim().isEmpty()) ? "video" : title.trim();
        this.url = url;
        manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    protected void onPreExecute() {
        // A name a file can hold, and one that no earlier download has taken.
        String name = title.replaceAll("[\\\\/:*?\"<>|]", "_");
        File folder = MainFileUtils.getInstance(context).getFolder();
        file = new File(folder, name + ".mp4");
        try {
            // createNewFile returns false when the name is taken, so the loop tries "name
            // (1).mp4", then "name (2).mp4" and so on. If "clip.mp4" exists, the file becomes
            // "clip (1).mp4". Creating the file here reserves the name before any bytes arrive, so
            // two downloads started together do not pick the same file.
            for (int n = 1; !file.createNewFile(); n++) {
                file = new File(folder, name + " (" + n + ").mp4");
            }
        } catch (IOException e) {
            // On failure the loop stops, and file keeps the last name tried even though nothing
            // was created there.
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists changes nothing, so this can run for
            // every download.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
        }
        // The cancel broadcast carries this download's id and file path.
        Intent cancel = new Intent(context, NotificationReceiver.class);
        cancel.putExtra("id", id);
        cancel.putExtra("pathVideo", file.getPath());
        // FLAG_IMMUTABLE exists only from API 23, which is why it is added only there;
        // FLAG_UPDATE_CURRENT refreshes the extras of a matching PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The request code passed to getBroadcast is the download id, so each download gets its
        // own PendingIntent, and FLAG_UPDATE_CURRENT cannot overwrite another download's extras.
        // The bar starts indeterminate, and the builder is kept so onProgressUpdate can reuse it.
        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(true)
                .setProgress(100, 0, true)
                .addAction(0, context.getString(R.string.cancel), PendingIntent.getBroadcast(context, id, cancel, flags));
        manager.notify(id, builder.build());
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength gives -1 when the server sends no length.
            long length = connection.getContentLength();
            long written = 0;
            // Because lastPercent starts at -1, an unknown length keeps percent at -1, so nothing
            // is ever published and the bar stays indeterminate.
            int lastPercent = -1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Cancellation is checked before each read, so a cancel stops the copy within one
                // more 8192-byte buffer.
                while (!isCancelled() && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    written += read;
                    // The arithmetic is done in long: 200_000 bytes of 1_000_000 gives 200_000 *
                    // 100 / 1_000_000 = 20.
                    int percent = length > 0 ? (int) (written * 100 / length) : -1;
                    // Publishing only on a change keeps the number of notification updates to
                    // about one per percent.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A body that ends early fails: 300_000 bytes written of a declared 1_000_000 returns
            // false. With no declared length, any uncancelled end of stream counts as success.
            return !isCancelled() && (length < 0 || written == length);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // A progress posted just before a cancel must not bring the cancelled notification back.
        if (!isCancelled()) {
            builder.setProgress(100, Math.max(values[0], 0), values[0] < 0);
            manager.notify(id, builder.build());
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // AsyncTask calls onPostExecute only for a task that was not cancelled. The new builder
        // has no ongoing flag and no progress bar, and it replaces the progress notification
        // because it uses the same id.
        NotificationCompat.Builder end = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title);
        if (done) {
            // Scanning adds the finished file to the media store so other apps can list it.
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            end.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentText("Download complete");
        } else {
            // Removes the partial or empty file that was reserved in onPreExecute.
            file.delete();
            end.setSmallIcon(android.R.drawable.stat_notify_error).setContentText("Download failed");
        }
        manager.notify(id, end.build());
    }
}
