/*
 * Base class for Robolectric tests. Before each test it resets static state that would otherwise
 * carry over from the previous test. serve starts one HTTP server the first time it is called and
 * adds a handler per path, and the server is stopped after the test. The helpers fire WebView
 * client callbacks by hand, reach private fields by reflection, and poll the main looper while
 * background threads finish.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.database_main_data.DatabaseBookHelper;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.MainFileUtils;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.URLItem;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoMainAct;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A fresh app for each test (the helpers the app keeps as singletons are dropped), storage
 * granted, and an HTTP server on 127.0.0.1 for pages and videos.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        // A request the server can't read (a TLS hello sent to its plain port) is dropped after
        // a second instead of holding the client.
        System.setProperty("sun.net.httpserver.maxReqTime", "1");
    }

    protected Application app;
    private HttpServer server;

    @Before
    public void freshApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each class must have a private static field named "instance". Setting it to null makes
        // the next getInstance build a new object with this test's application.
        for (Class<?> c : new Class<?>[]{DatabaseBookHelper.class, MainFileUtils.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The static list of download tasks would otherwise keep earlier tests' entries and shift
        // get(0) in DownloadTest.
        VideoMainAct.videoListAsync.clear();
        // Without this grant the main screen asks for storage at start, as BrowseTest shows by
        // denying it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        if (server != null) {
            // Stops at once, with no wait for exchanges still running.
            server.stop(0);
        }
    }

    protected String serve(String path, HttpHandler handler) throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port, which the returned url reads back.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // A thread pool lets a handler that blocks, such as the slow download in DownloadTest,
            // run alongside other requests.
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        // HttpServer refuses a second context on the same path, so each test serves distinct
        // paths; a request for an unregistered path gets a 404.
        server.createContext(path, handler);
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected String serve(String path, final int status, final String type, final byte[] body) throws IOException {
        return serve(path, ex -> {
            ex.getResponseHeaders().set("Content-Type", type);
            // A length of -1 means no body, whereas 0 would mean a chunked body of unknown length.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
    }

    protected VideoMainAct startMain() {
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible.
        return Robolectric.buildActivity(VideoMainAct.class).setup().get();
    }

    protected static WebView web(VideoMainAct a) {
        return a.findViewById(R.id.wv_home);
    }

    /** Shows a page as the WebView would: loaded, started and finished, its url as title. */
    protected static void showPage(VideoMainAct a, String url) {
        WebView web = web(a);
        // The shadow WebView records loadUrl without loading anything, so the client callbacks a
        // real load would fire are called here by hand, in their usual order.
        WebViewClient client = shadowOf(web).getWebViewClient();
        web.loadUrl(url);
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
    }

    /** The videos the main screen has found on its page. */
    protected static List<?> found(VideoMainAct a) throws Exception {
        // Reads the private list by its field name, so renaming the field breaks these tests.
        Field f = VideoMainAct.class.getDeclaredField("allListedVideo");
        f.setAccessible(true);
        return (List<?>) f.get(a);
    }

    protected void addRow(String title, String url, int bookmark) {
        DatabaseBookHelper.getInstance(app).insert(new URLItem(title, url, bookmark));
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void await(Callable<Boolean> done) throws Exception {
        // Polls at most 500 times with a 20 ms sleep each time, about ten seconds plus idling
        // time. Each round first runs whatever background threads have posted to the main thread.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The entries of the list a dialog shows. */
    protected static List<String> dialogList() {
        // Takes the first ListView found in the dialog's view tree.
        ListView list = find(dialog().getWindow().getDecorView(), ListView.class);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf turns a null item into "null" instead of throwing.
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    /**
     * Searches depth first, checking the view itself before its children, and returns null when
     * there is no match.
     */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
