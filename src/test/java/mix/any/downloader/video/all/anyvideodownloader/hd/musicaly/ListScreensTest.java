/*
 * Exercises the bookmarks, history and downloads screens over rows and files the test creates, and
 * the stored counter that picks each screen's banner. The bookmarks and history tests share one
 * helper: it opens a screen from the main screen's drawer as an activity for result, builds that
 * screen from the recorded intent, and hands its result back to the main screen, which must then
 * load the tapped url. The downloads tests write empty files with set modification times into the
 * app's download folder and drive each row's play, share, rename and delete controls.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.database_main_data.DatabaseBookHelper;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.MainFileUtils;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.URLItem;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.VideoFile;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoBookmarks;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoDownloadAct;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoHistoryAct;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoMainAct;

/**
 * The bookmarks, history and downloads screens.
 */
public class ListScreensTest extends AppTestBase {

    /**
     * Opens a list screen from the main screen's drawer, checks it lists newest first, deletes the
     * older row, and taps the newer one, whose url the main screen then loads.
     */
    private void openDeleteAndTap(int navId, Class<? extends Activity> screen, int listId, int bookmark) throws Exception {
        final String page = serve("/newer", 200, "text/html", "<p>hi".getBytes());
        // The bookmarks caller passes 1 and the history caller passes 0 as the last argument.
        addRow("Older", "http://older.test/", bookmark);
        addRow("Newer", page, bookmark);
        final VideoMainAct a = startMain();
        ((NavigationView) a.findViewById(R.id.nav_view_a)).getMenu().performIdentifierAction(navId, 0);
        // Robolectric only records the started screen, so it is built by hand from the same
        // intent.
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        Activity s = Robolectric.buildActivity(screen, open.intent).setup().get();
        ListView list = s.findViewById(listId);
        assertEquals("Newer", ((URLItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Older", ((URLItem) list.getAdapter().getItem(1)).getTitle());

        // getView builds a fresh row for position 1, and its delete control removes the Older
        // entry from the adapter, as the count of one shows.
        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_delete).performClick();
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_finish).performClick();
        assertTrue(s.isFinishing());
        // A finished activity does not return to its caller here on its own, so its result code
        // and intent are delivered to the main screen by hand.
        shadowOf(a).receiveResult(open.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // Awaited rather than asserted at once, as the load may be posted.
        await(() -> page.equals(shadowOf(web(a)).getLastLoadedUrl()));
    }

    @Test
    public void bookmarksScreenListsNewestFirstDeletesAndOpensInTheMainScreen() throws Exception {
        openDeleteAndTap(R.id.nav_bookmarks, VideoBookmarks.class, R.id.lv_bookmarks_a, 1);
        // Only the Newer bookmark remains after the delete.
        assertEquals(1, DatabaseBookHelper.getInstance(app).getBookmarks().size());

        // Opened directly, without the main screen's intent, the screen still finishes on back.
        VideoBookmarks again = Robolectric.buildActivity(VideoBookmarks.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void historyScreenListsNewestFirstDeletesAndOpensInTheMainScreen() throws Exception {
        // Deleting the history row of a bookmarked url keeps the bookmark.
        addRow("Older", "http://older.test/", 1);
        openDeleteAndTap(R.id.nav_history, VideoHistoryAct.class, R.id.lv_history, 0);
        // History keeps only Newer, while the Older bookmark added first survives.
        assertEquals(1, DatabaseBookHelper.getInstance(app).getHistory().size());
        assertEquals(1, DatabaseBookHelper.getInstance(app).getBookmarks().size());
    }

    /**
     * The modification time, in epoch milliseconds, is what orders the downloads list.
     */
    private File video(String name, long modified) throws Exception {
        File f = new File(MainFileUtils.getInstance(app).getFolder(), name);
        new FileOutputStream(f).close();
        f.setLastModified(modified);
        return f;
    }

    private ListView startDownloads() throws Exception {
        VideoDownloadAct d = Robolectric.buildActivity(VideoDownloadAct.class).setup().get();
        final ListView list = d.findViewById(R.id.lv_downloaded_a);
        // The screen either gets an adapter or, with nothing to list, shows a toast, so the wait
        // ends on either.
        await(() -> list.getAdapter() != null || ShadowToast.shownToastCount() > 0);
        return list;
    }

    /** Presses the row's settings button and picks rename (0) or delete (1). */
    private void rowAction(ListView list, int row, int action) {
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_studio_settings).performClick();
        ListView menu = find(dialog().getWindow().getDecorView(), ListView.class);
        // Position and id are both the action index; no view is passed.
        menu.performItemClick(null, action, action);
        idle();
    }

    private void rename(ListView list, String name) {
        rowAction(list, 0, 0);
        find(dialog().getWindow().getDecorView(), EditText.class).setText(name);
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void downloadsScreenListsMp4sNewestFirstPlaysSharesRenamesAndDeletes() throws Exception {
        File old = video("old.mp4", 1_000_000_000_000L);
        File clip = video("clip-of-the-long-summer-holiday-by-the-sea.MP4", 1_500_000_000_000L);
        // Only old.mp4 and the .MP4 clip end up listed, so the match ignores case and needs a .mp4
        // ending, while notes.txt, the bare file named mp4 and the directory sub.mp4 are skipped.
        video("notes.txt", 1_600_000_000_000L);
        video("mp4", 1_600_000_000_000L);
        new File(old.getParentFile(), "sub.mp4").mkdir();
        // 3,725,999 ms is 3,725 whole seconds, or 1 h 2 min 5 s, shown as 01:02:05; the leftover
        // 999 ms is dropped, not rounded up.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(clip)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3725999");
        ListView list = startDownloads();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The 42-character base name is cut to its first 30 characters, with the .MP4 extension
        // gone.
        assertEquals("clip-of-the-long-summer-holida", ((TextView) row.findViewById(R.id.tv_studio_name)).getText().toString());
        assertEquals("01:02:05", ((TextView) row.findViewById(R.id.tv_studio_duration)).getText().toString());
        assertEquals(((VideoFile) list.getAdapter().getItem(0)).getLastModifiedString(),
                ((TextView) row.findViewById(R.id.tv_studio_date)).getText().toString());
        // getName drops the extension, so old.mp4 is named old.
        assertEquals("old", ((VideoFile) list.getAdapter().getItem(1)).getName());

        Activity d = (Activity) list.getContext();
        row.findViewById(R.id.ll_studio_info).performClick();
        Intent play = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(clip), play.getData());
        row.findViewById(R.id.iv_studio_share).performClick();
        // Share goes through a chooser, so the send intent itself is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(clip), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // A name of two spaces is rejected, so blank input is refused, not only empty input.
        rename(list, "  ");
        assertEquals(app.getString(R.string.war_new_name), ShadowToast.getTextOfLatestToast());
        assertTrue(clip.exists());
        // A name another video already has is refused, and that video is kept.
        File taken = video("taken.MP4", 1L);
        rename(list, "taken");
        assertTrue(clip.exists() && taken.exists());
        rename(list, "trip");
        // The new file keeps the clip's original .MP4 extension case.
        File trip = new File(clip.getParentFile(), "trip.MP4");
        assertTrue(trip.exists() && !clip.exists());
        assertEquals("trip", ((VideoFile) list.getAdapter().getItem(0)).getName());

        rowAction(list, 0, 1);
        assertTrue(!trip.exists());
        // One row remains because the adapter still holds only the two rows loaded at start;
        // taken.MP4, written later, was never added to it.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void emptyDownloadFolderSaysSo() throws Exception {
        startDownloads();
        // The empty-folder message is compared as a literal string, not a resource.
        assertEquals("You do not have any video!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookmarksAndDownloadsShareACounterThatPicksTheirBanner() {
        Class<?>[] screens = {VideoBookmarks.class, VideoDownloadAct.class, VideoBookmarks.class,
                VideoDownloadAct.class, VideoDownloadAct.class};
        // After each screen opens, the shared counter reads 1, 2, 3, 0, 1, so every open adds one
        // and the value wraps to 0 after 3; the Google banner (one child in banner_container,
        // StartApp banner gone) shows exactly when the new value is 1, otherwise the StartApp
        // banner is visible.
        int[] stored = {1, 2, 3, 0, 1};
        boolean[] google = {true, false, false, false, true};
        for (int i = 0; i < screens.length; i++) {
            Activity s = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // The default of -1 makes a missing key fail the check rather than read as 0.
            assertEquals(stored[i], app.getSharedPreferences("anyVideoDownloader", 0).getInt("counter", -1));
            assertEquals(google[i], ((LinearLayout) s.findViewById(R.id.banner_container)).getChildCount() == 1);
            assertEquals(google[i] ? View.GONE : View.VISIBLE, s.findViewById(R.id.startAppBanner).getVisibility());
        }
    }
}
