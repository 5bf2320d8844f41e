/*
 * Drives the main browsing screen through its web view client and checks which videos it collects
 * from a page and what the download button then shows. Each test starts the screen, feeds a url to
 * the client's resource or history callback, waits until the found list reaches the expected size,
 * then presses the button and reads the dialog. The Vimeo test points the extractor at a locally
 * served config through the vimeo.player.url system property, and the After method clears that
 * property again.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoMainAct;

/**
 * The videos the main screen finds on a page, and what the download button then offers.
 */
public class FindVideosTest extends AppTestBase {

    @After
    public void defaultPlayer() {
        // The extractor reads this property on every fetch, so without clearing it a later test's
        // Vimeo lookup would still go to the local server set here.
        System.clearProperty("vimeo.player.url");
    }

    private static void pressFab(VideoMainAct a) {
        // The dialog is read only after idle(), so whatever the click posts must have run first.
        a.findViewById(R.id.dow).performClick();
        idle();
    }

    @Test
    public void withNoVideoTheFabShowsTheNotice() {
        VideoMainAct a = startMain();
        pressFab(a);
        // With nothing found, the button's dialog carries the tv_notice text as its message.
        assertEquals(app.getString(R.string.tv_notice),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void pageVideosOverATenthOfAMegabyteAreListedOnceAndOpenInAPlayer() throws Exception {
        String page = serve("/page", 200, "text/html", "<p>hi".getBytes());
        String video = serve("/big.mp4", 200, "video/mp4", new byte[300_000]);
        String small = serve("/small.mp4", 200, "video/mp4", new byte[150_000]);
        // The later loop loads video again and also offers small and image, and the final count of
        // one shows that neither of them and no second copy of video is listed.
        String image = serve("/big.png", 200, "image/png", new byte[300_000]);
        final VideoMainAct a = startMain();
        showPage(a, page);
        // The list is changed only on the main thread, which also clears and reads it.
        final List<Thread> adders = new ArrayList<>();
        // Swaps the screen's private list for one that records the calling thread of each add, so
        // the test can compare those threads with the main looper's thread.
        Field list = VideoMainAct.class.getDeclaredField("allListedVideo");
        list.setAccessible(true);
        list.set(a, new ArrayList<Object>() {
            @Override
            public boolean add(Object video) {
                adders.add(Thread.currentThread());
                return super.add(video);
            }
        });
        WebViewClient client = shadowOf(web(a)).getWebViewClient();
        client.onLoadResource(web(a), video);
        // The first video must be listed before the others are offered, so the repeated load of
        // the same url tests the duplicate case instead of racing the first.
        await(() -> found(a).size() == 1);
        for (String url : new String[]{video, small, image}) {
            client.onLoadResource(web(a), url);
        }
        // There is no size change to await for urls that must not be added, so the test sleeps a
        // fixed second for any background check and then idles to run posted adds.
        Thread.sleep(1000);
        idle();
        assertEquals(1, found(a).size());
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), adders);

        pressFab(a);
        AlertDialog one = (AlertDialog) dialog();
        // 300,000 bytes divided by 1,048,576 is about 0.29, which matches the 0.2 MB shown as that
        // size cut to one decimal.
        assertEquals(page + " - 0.2 MB", ((TextView) one.findViewById(android.R.id.message)).getText().toString());
        one.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(video, play.getDataString());
        assertEquals("video/*", play.getType());
    }

    @Test
    public void dailymotionPageListsTheQualitiesItsSourceHas() throws Exception {
        // The config offers auto, 360 and 1080 entries, yet only 360p and 1080p are expected, so
        // the auto entry is not listed.
        String source = "<script>var config = {\"qualities\":{\"auto\":[{\"type\":\"application/x-mpegURL\",\"url\":\"http://cdn.test/a.m3u8\"}],"
                + "\"360\":[{\"type\":\"application/x-mpegURL\",\"url\":\"http://cdn.test/360.m3u8\"},{\"type\":\"video/mp4\",\"url\":\"http://cdn.test/360.mp4\"}],"
                + "\"1080\":[{\"type\":\"application/x-mpegURL\",\"url\":\"http://cdn.test/1080.m3u8\"},{\"type\":\"video/mp4\",\"url\":\"http://cdn.test/1080.mp4\"}]}}],\"x\":1};</script>";
        String page = serve("/dailymotion.com/video/x7", 200, "text/html", source.getBytes());
        final VideoMainAct a = startMain();
        web(a).loadUrl(page);
        // The history callback is invoked by hand to start the screen's lookup for the page url.
        shadowOf(web(a)).getWebViewClient().doUpdateVisitedHistory(web(a), page, false);
        await(() -> found(a).size() == 2);

        pressFab(a);
        assertEquals(Arrays.asList(page + " - 360p", page + " - 1080p"), dialogList());
    }

    @Test
    public void vimeoPageListsItsStreamsBestFirstAndNothingWhenTheConfigFails() throws Exception {
        String config = "{\"request\":{\"files\":{\"progressive\":["
                + "{\"quality\":\"360p\",\"url\":\"http://cdn.test/360.mp4\"},"
                + "{\"quality\":\"1080p\",\"url\":\"http://cdn.test/1080.mp4\"},"
                + "{\"quality\":\"720p\",\"url\":\"http://cdn.test/720.mp4\"}]}}}";
        // Serves the config at the path the extractor builds and strips that path off again,
        // leaving the server's base address, to which the extractor appends
        // /video/76979871/config.
        String player = serve("/video/76979871/config", 200, "application/json", config.getBytes())
                .replace("/video/76979871/config", "");
        System.setProperty("vimeo.player.url", player);
        final VideoMainAct a = startMain();
        // The extractor's pattern reads the id 76979871 from this url.
        String page = "https://vimeo.com/76979871";
        web(a).loadUrl(page);
        shadowOf(web(a)).getWebViewClient().doUpdateVisitedHistory(web(a), page, false);
        await(() -> found(a).size() == 3);

        pressFab(a);
        // The config lists 360p, 1080p and 720p in that order, but the dialog shows them best
        // first.
        assertEquals(Arrays.asList(page + " - 1080p", page + " - 720p", page + " - 360p"), dialogList());

        // No config for this id: the list is emptied and stays empty.
        shadowOf(web(a)).getWebViewClient().doUpdateVisitedHistory(web(a), "https://vimeo.com/1", false);
        // The fetch runs on a background thread and the expected result is an empty list, so the
        // test waits a fixed second before checking.
        Thread.sleep(1000);
        assertEquals(0, found(a).size());
    }
}
