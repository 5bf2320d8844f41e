/*
 * Drives VideoMainAct through Robolectric and checks what each user action leads to. The tests use
 * the toast text, the WebView's last loaded url, the rows DatabaseBookHelper stores, the
 * preferences read at start, and the activities the screen starts. Pages that must answer are
 * served locally by AppTestBase, while urls that are only shown through showPage use .test hosts
 * that are never fetched.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.database_main_data.DatabaseBookHelper;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoBookmarks;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoDownloadAct;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoHistoryAct;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoMainAct;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoSettingsAct;

/**
 * The main screen as a browser: the address bar, the start-up page, bookmarks from the menu and
 * the home grid, back, and the YouTube player parked while away.
 */
public class BrowseTest extends AppTestBase {

    @Test
    public void withNoNetworkStartSaysSo() {
        // A null active network makes the device look offline when the screen starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startMain();
        assertEquals(app.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAsksForStorageAndLeavesWhenItIsDenied() {
        // This overrides the grant made in AppTestBase before the test.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoMainAct a = startMain();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Robolectric records the permission request but never answers it, so the denial is
        // delivered by hand.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.info_permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void typedAddressLoadsWhenItAnswersElseSearchesTheWords() throws Exception {
        final String page = serve("/page", 200, "text/html", "<p>hi".getBytes());
        final VideoMainAct a = startMain();
        EditText bar = a.findViewById(R.id.et_input);

        // Done key, address typed without its scheme: tried as http and loaded.
        bar.setText(page.substring("http://".length()));
        // The Done key here and the load menu item below are both expected to start the same
        // address handling.
        bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> page.equals(shadowOf(web(a)).getLastLoadedUrl()));
        // Once a page loads, the home grid panel is expected to be hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rlHome).getVisibility());

        // An address that answers neither as http nor as https is searched for.
        final String missing = page.replace("/page", "/missing").substring("http://".length());
        bar.setText(missing);
        shadowOf(a).clickMenuItem(R.id.action_load);
        final String encoded = missing.replace(":", "%3A").replace("/", "%2F");
        await(() -> ("https://google.com/search?q=" + encoded).equals(shadowOf(web(a)).getLastLoadedUrl()));

        // Words, whatever the network says, become a search with one + between them.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The expected query trims the outer spaces and joins the words with single plus signs,
        // even across the double space: cats+and+dogs.
        bar.setText(" cats  and dogs ");
        shadowOf(a).clickMenuItem(R.id.action_load);
        await(() -> "https://google.com/search?q=cats+and+dogs".equals(shadowOf(web(a)).getLastLoadedUrl()));
    }

    @Test
    public void barFollowsThePageAndHistoryIsSavedOnlyWhileOn() {
        VideoMainAct a = startMain();
        showPage(a, "http://one.test/");
        assertEquals("http://one.test/", ((EditText) a.findViewById(R.id.et_input)).getText().toString());
        // Showing one page is expected to store exactly one history row.
        assertEquals(1, DatabaseBookHelper.getInstance(app).getHistory().size());

        // Storing 0 under settings_save_history turns history off. The setting is written before a
        // new activity is built, and the row count is expected to stay at 1.
        app.getSharedPreferences("video_downloader_settings", 0).edit().putInt("settings_save_history", 0).commit();
        ActivityController<VideoMainAct> c = Robolectric.buildActivity(VideoMainAct.class).setup();
        showPage(c.get(), "http://two.test/");
        assertEquals(1, DatabaseBookHelper.getInstance(app).getHistory().size());
    }

    @Test
    public void bookmarkFromMenuIsSavedOnceAndAddsATile() {
        VideoMainAct blank = startMain();
        // With no page shown there is nothing to bookmark, and no toast at all is expected.
        shadowOf(blank).clickMenuItem(R.id.action_bookmark);
        assertEquals(0, ShadowToast.shownToastCount());

        VideoMainAct a = startMain();
        showPage(a, "http://one.test/");
        shadowOf(a).clickMenuItem(R.id.action_bookmark);
        assertEquals(app.getString(R.string.add_bookmark_success), ShadowToast.getTextOfLatestToast());
        // The single grid tile is the bookmark just added.
        assertEquals(1, ((GridView) a.findViewById(R.id.gvHome)).getAdapter().getCount());
        assertEquals(1, DatabaseBookHelper.getInstance(app).getBookmarks().size());

        // Bookmarking the same url again shows the failure toast and adds no second row.
        shadowOf(a).clickMenuItem(R.id.action_bookmark);
        assertEquals(app.getString(R.string.add_bookmark_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DatabaseBookHelper.getInstance(app).getBookmarks().size());
    }

    @Test
    public void homeTileOpensItsBookmark() throws Exception {
        final String page = serve("/page", 200, "text/html", "<p>hi".getBytes());
        // A row stored with bookmark 1 is expected to appear as a tile in the home grid.
        addRow("Page", page, 1);
        final VideoMainAct a = startMain();
        GridView grid = a.findViewById(R.id.gvHome);
        // performItemClick needs a row view, so one is built from the grid's adapter.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        await(() -> page.equals(shadowOf(web(a)).getLastLoadedUrl()));
    }

    @Test
    public void startUpPageIsTheHomePageOrTheLastVisitedOne() throws Exception {
        final String home = serve("/home", 200, "text/html", "<p>home".getBytes());
        final String last = serve("/last", 200, "text/html", "<p>last".getBytes());
        // The test pairs settings_start_up_page 1 with the configured home page url and, further
        // down, 2 with the last visited page.
        app.getSharedPreferences("video_downloader_settings", 0).edit()
                .putString("settings_home_page_url", home).putInt("settings_start_up_page", 1).commit();
        ActivityController<VideoMainAct> c = Robolectric.buildActivity(VideoMainAct.class).setup();
        final VideoMainAct first = c.get();
        await(() -> home.equals(shadowOf(web(first)).getLastLoadedUrl()));

        // Leaving a page keeps it as the last visited one.
        showPage(first, last);
        // Pausing is what should store the page being left as the last visited one.
        c.pause();
        app.getSharedPreferences("video_downloader_settings", 0).edit().putInt("settings_start_up_page", 2).commit();
        final VideoMainAct second = startMain();
        await(() -> last.equals(shadowOf(web(second)).getLastLoadedUrl()));
    }

    @Test
    public void backClosesDrawerThenGoesBackThenLeavesAndHomeShowsTheGrid() throws Exception {
        final String page = serve("/page", 200, "text/html", "<p>hi".getBytes());
        final VideoMainAct a = startMain();
        EditText bar = a.findViewById(R.id.et_input);
        bar.setText(page);
        bar.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> page.equals(shadowOf(web(a)).getLastLoadedUrl()));

        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // Opens the drawer without animation. The back press below should close it, and idling for
        // a second plus computeScroll lets the closing animation finish before the check.
        drawer.openDrawer(GravityCompat.START, false);
        a.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // When the WebView reports history, back is expected to step back in the page rather than
        // leave the screen.
        shadowOf(web(a)).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        assertFalse(a.isFinishing());

        ((NavigationView) a.findViewById(R.id.nav_view_a)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlHome).getVisibility());
        assertEquals("", bar.getText().toString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void leavingAYouTubePageParksThePlayerAndComingBackRestoresIt() {
        ActivityController<VideoMainAct> c = Robolectric.buildActivity(VideoMainAct.class).setup();
        String video = "https://www.youtube.com/watch?v=abc";
        showPage(c.get(), video);
        c.pause();
        // Pausing on a watch page is expected to load the mobile YouTube root, and resuming to
        // load the watched video again.
        assertEquals("https://m.youtube.com", shadowOf(web(c.get())).getLastLoadedUrl());
        c.resume();
        assertEquals(video, shadowOf(web(c.get())).getLastLoadedUrl());
    }

    @Test
    public void adCounterCyclesFromZeroToThreeAcrossStarts() {
        ActivityController<VideoMainAct> c = Robolectric.buildActivity(VideoMainAct.class).setup();
        // Each pair is the counter the screen reads in a round and the value then stored: 0 to 1,
        // 1 to 2, 2 to 3, and 3 back to 0.
        int[][] readAndStored = {{0, 1}, {1, 2}, {2, 3}, {3, 0}};
        for (int i = 0; i < readAndStored.length; i++) {
            if (i > 0) {
                // Each round after the first takes the same activity through a full pause, stop,
                // restart and resume.
                c.pause().stop().restart().resume();
            }
            assertEquals(readAndStored[i][0], c.get().varCounter);
            // The -1 default shows up if the key was never written.
            assertEquals(readAndStored[i][1], app.getSharedPreferences("AnyVideoDownloader", 0).getInt("counter", -1));
        }
    }

    @Test
    public void drawerAndBookmarkReachTheirActionWhateverTheAdCounterReads() {
        // Runs the same checks with the stored counter at 0 and then at 1, the values the test
        // name refers to.
        for (int counter = 0; counter < 2; counter++) {
            app.getSharedPreferences("AnyVideoDownloader", 0).edit().putInt("counter", counter).commit();
            VideoMainAct a = startMain();
            NavigationView nav = a.findViewById(R.id.nav_view_a);
            int[] items = {R.id.nav_downloads, R.id.nav_history, R.id.nav_settings, R.id.nav_bookmarks};
            Class<?>[] screens = {VideoDownloadAct.class, VideoHistoryAct.class, VideoSettingsAct.class, VideoBookmarks.class};
            for (int i = 0; i < items.length; i++) {
                nav.getMenu().performIdentifierAction(items[i], 0);
                // getNextStartedActivity removes the intent it returns, so each check sees only
                // the activity its own item started.
                assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            }
            // Each round uses a different url because the database keeps rows across both rounds,
            // and a repeated url would give the failure toast.
            showPage(a, "http://page" + counter + ".test/");
            shadowOf(a).clickMenuItem(R.id.action_bookmark);
            assertEquals(app.getString(R.string.add_bookmark_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void drawerSharesAndRatesTheApp() {
        VideoMainAct a = startMain();
        NavigationView nav = a.findViewById(R.id.nav_view_a);
        nav.getMenu().performIdentifierAction(R.id.nav_invites_friends, 0);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The chooser carries the share intent inside EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        nav.getMenu().performIdentifierAction(R.id.nav_rate_app, 0);
        // Rating is expected to use a market: link, while sharing sends a web link.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
    }
}
