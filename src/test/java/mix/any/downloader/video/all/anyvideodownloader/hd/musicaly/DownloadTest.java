/*
 * Each test serves a page and a video from AppTestBase's server and uses download() to have the
 * main screen detect and download the video. It then polls the notification posted under the id of
 * the first task in VideoMainAct.videoListAsync. The three tests cover a complete download, a
 * cancel from the notification, and a response that ends short of its declared length, checking
 * both the notification and what remains in the download folder.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.MainFileUtils;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoDownloadAct;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoMainAct;

/**
 * Downloading a detected video from the download button, with its notification.
 */
public class DownloadTest extends AppTestBase {

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Shows a page that plays the video and chooses Download for it. */
    private VideoMainAct download(String page, String video) throws Exception {
        VideoMainAct a = startMain();
        showPage(a, page);
        // Reports the video url as a loaded resource, as the WebView would when the page plays it,
        // and then waits for the screen to list it.
        shadowOf(web(a)).getWebViewClient().onLoadResource(web(a), video);
        await(() -> found(a).size() == 1);
        // The download button opens a dialog, and its positive button starts the download.
        a.findViewById(R.id.dow).performClick();
        idle();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return a;
    }

    @Test
    public void downloadWritesTheWholeFileAndItShowsInDownloads() throws Exception {
        String page = serve("/clip", 200, "text/html", "<p>hi".getBytes());
        VideoMainAct a = download(page, serve("/clip.mp4", 200, "video/mp4", new byte[300_000]));
        // get(0) relies on AppTestBase clearing the static task list before each test.
        final int id = VideoMainAct.videoListAsync.get(0).getId();
        await(() -> "Download complete".equals(notifications().getNotification(id).extras.getString(Notification.EXTRA_TEXT)));
        File[] files = MainFileUtils.getInstance(app).getListVideo();
        assertEquals(1, files.length);
        // All 300_000 bytes match the declared length, so the download counts as complete.
        assertEquals(300_000, files[0].length());
        assertEquals("http___127.0.0.1_" + page.split(":")[2].replace("/", "_") + ".mp4", files[0].getName());

        ((NavigationView) a.findViewById(R.id.nav_view_a)).getMenu().performIdentifierAction(R.id.nav_downloads, 0);
        // Builds the downloads screen from the intent the navigation item started.
        final VideoDownloadAct downloads = Robolectric.buildActivity(VideoDownloadAct.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        final ListView list = downloads.findViewById(R.id.lv_downloaded_a);
        // The adapter is set some time after start, so the test polls for it.
        await(() -> list.getAdapter() != null);
        TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_studio_name);
        assertEquals(MainFileUtils.getFileName(files[0].getName()), name.getText().toString());
    }

    @Test
    public void cancelFromTheNotificationStopsTheDownloadAndRemovesItsFile() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // The handler declares 1_000_000 bytes, sends 200_000 and then blocks on the latch, so the
        // download stalls at a known point.
        String video = serve("/slow.mp4", ex -> {
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            ex.sendResponseHeaders(200, 1_000_000);
            OutputStream out = ex.getResponseBody();
            out.write(new byte[200_000]);
            out.flush();
            try {
                release.await(20, TimeUnit.SECONDS);
                out.write(new byte[800_000]);
            } catch (Exception ignored) {
            }
            ex.close();
        });
        try {
            download(serve("/page", 200, "text/html", "<p>hi".getBytes()), video);
            final int id = VideoMainAct.videoListAsync.get(0).getId();
            // 200_000 * 100 / 1_000_000 gives a progress of 20 while the handler is blocked.
            await(() -> notifications().getNotification(id).extras.getInt(Notification.EXTRA_PROGRESS) == 20);
            final File part = MainFileUtils.getInstance(app).getListVideo()[0];
            assertTrue(part.exists());

            // Fires the notification's cancel action, the broadcast built in
            // DownloadAsync.onPreExecute.
            notifications().getNotification(id).actions[0].actionIntent.send();
            idle();
            // Cancelling is expected to remove the task, its notification and its partial file.
            assertTrue(VideoMainAct.videoListAsync.isEmpty());
            assertNull(notifications().getNotification(id));
            assertFalse(part.exists());
        } finally {
            // Releasing the latch lets the blocked handler thread finish whether the test passes
            // or fails.
            release.countDown();
        }
    }

    @Test
    public void downloadThatBreaksOffSaysSoAndLeavesNoFile() throws Exception {
        String video = serve("/broken.mp4", ex -> {
            ex.getResponseHeaders().set("Content-Type", "video/mp4");
            // The handler declares 1_000_000 bytes but closes after sending 300_000. The read ends
            // early or throws, and either way the written bytes fall short of the declared length.
            ex.sendResponseHeaders(200, 1_000_000);
            ex.getResponseBody().write(new byte[300_000]);
            ex.close();
        });
        download(serve("/page", 200, "text/html", "<p>hi".getBytes()), video);
        final int id = VideoMainAct.videoListAsync.get(0).getId();
        await(() -> "Download failed".equals(notifications().getNotification(id).extras.getString(Notification.EXTRA_TEXT)));
        // The reserved file is deleted when a download fails, so the folder is left empty.
        assertEquals(0, MainFileUtils.getInstance(app).getListVideo().length);
    }
}
