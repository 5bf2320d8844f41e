/*
 * Runs the main screen of a browser that finds video on the pages it shows. The screen has a home
 * grid of bookmarks, an address field and a WebView. Typed or picked addresses go through
 * IsOnline, which probes the address in the background and then loads either that address or a
 * search URL. The WebViewClient callbacks record the page title and URL, save history and start
 * detection, which fills allListedVideo in one of three ways: generic resource probing, a scrape
 * of Dailymotion pages, or the Vimeo extractor. The floating button turns that list into one of
 * three dialogs (no video, one video, or a picker), from which the user opens the stream or starts
 * a DownloadAsync task. Several menu and drawer actions are gated by ads: a counter in shared
 * preferences, advanced in onStart, decides whether a Google interstitial is loaded, and isCallFor
 * tells its close handler which action to finish.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.R;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_adapter.GVHomeAdapter;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_main_service.DownloadAsync;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_main_service.DownloadDailyMotion;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.database_main_data.DatabaseBookHelper;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.AppArrayList;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.AppURLUtils;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.TaskItem;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.URLItem;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.URLVideo;

import org.json.JSONException;
import org.json.JSONObject;

import uk.welvatec.vimeoextractor.OnVimeoExtractionListener;
import uk.welvatec.vimeoextractor.VimeoExtractor;
import uk.welvatec.vimeoextractor.VimeoVideo;

/**
 * Also serves as the drawer's item listener, registered in onCreate.
 */
public class VideoMainAct  extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    String TAG="myLog";
    FloatingActionButton btnMainFab;
    private DrawerLayout mainDrawer;
    private RelativeLayout videoHome;
    private GridView  gridViewHome;
    private WebView webViewHome;
    private EditText video_etInput;
    private FrameLayout frameLayoutMain;
    private ProgressBar mProgressBar;
    /**
     * Static, so it is shared by every instance of this activity and kept after it is destroyed.
     * It is true while the bookmark home is visible, and then Back leaves the activity instead of
     * stepping back through WebView history.
     */
    public static boolean isMain = true;
    /**
     * Filled from the database in initHome. addToBookmarks appends to this same list so the grid
     * adapter shows the new entry without a new query.
     */
    private  ArrayList<URLItem>  allBookmarksList;
    private   BaseAdapter video_adapterBookmark ;
    /**
     * Set by onPause while a YouTube page is showing and reloaded by onResume. An empty value
     * means there is nothing to restore.
     */
    private String video_webViewTempUrl = "";
    private DatabaseBookHelper videoDbHelper;
    // Action to run once the interstitial ad is closed
    private int isCallFor;
    /**
     * Last Dailymotion address that was scraped, so repeated history callbacks for the same
     * address do not start a second fetch.
     */
    private String  video_dailymotionUrlLast = "";

    /**
     * Whether finished pages are written to history. Refreshed from settings on every
     * onPostResume.
     */
    private boolean isAvailableHistory = true;
    /**
     * Videos found for the current page. Cleared when a page starts and by the Dailymotion and
     * Vimeo checks, and read by the floating button.
     */
    private ArrayList<URLVideo> allListedVideo=new ArrayList<>();
    /**
     * StartApp ad shown whenever the Google interstitial is not shown.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Title and URL of the current page, updated by the WebView callbacks and by user actions.
     * They are used as the download title, as the bookmark or history entry and as the saved last
     * page.
     */
    private String TitleString = "";
    private String MainUrlStr = "";
    /**
     * Static list that pairs each started DownloadAsync with its notification id.
     */
    public static ArrayList<TaskItem> videoListAsync=new ArrayList<>();
    /**
     * Static id counter, increased before each download starts, so the first download in a process
     * gets 201 and each later one gets the next number.
     */
    public static  int VIDEO_NOTIFICATION =200;
    private InterstitialAd mInterstitialAd;
    /**
     * Counter value read in the latest onStart, before it was advanced. A value of 0 or 2 means an
     * interstitial was requested at that start.
     */
    public int varCounter;
    /**
     * Same role as video_dailymotionUrlLast, for Vimeo addresses.
     */
    private String lastUrlVimeo = "";
    public static final String REQUEST_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // The StartApp SDK is set up before any showAd call, and its splash ad is turned off so
        // that ads appear only where this class shows them.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();

        // The interstitial object must exist before onStart runs manageAd, which loads an ad into
        // it.
        showGoogleInterstitial();

        // Starts the storage permission request. A refusal finishes the activity in
        // onRequestPermissionsResult.
        isNeedGrantPermission();
        // Must run before showHome, which clears the address field that this call looks up.
        initActionBar();

        // Looked up before initView, which attaches the button's click listener.
        btnMainFab = (FloatingActionButton) findViewById(R.id.dow);
        mainDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mainDrawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mainDrawer.addDrawerListener(toggle);
        toggle.syncState();
        // A short shake of the download button, played once at 200 ms.
        Animation shake = AnimationUtils.loadAnimation(btnMainFab.getContext(), R.anim.shake);
        shake.setDuration(200);
        btnMainFab.startAnimation(shake);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_a);
        navigationView.setNavigationItemSelectedListener(this);
        // The database helper must be ready before showHome, whose initHome reads bookmarks from
        // it.
        videoDbHelper = DatabaseBookHelper.getInstance(this);

        // initView must come before showHome, because it finds the home layout and the WebView
        // that showHome uses.
        initView();
        showHome();
        // The startup page is only loaded when a network is reported. Otherwise the bookmark home
        // stays on screen with a toast.
        if (isInternetConnection()){
            firstOpen();
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_internet), Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
        protected void onStart() {

        // Runs before super.onStart on every start, including returns from other screens, so the
        // ad counter advances each time.
        manageAd();

            super.onStart();
    }

    /**
     * Only checks that Android reports an active network. It does not look at its connected state.
     */
    private boolean isInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }

    private void initActionBar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        video_etInput = (EditText) findViewById(R.id.et_input);
        // The field starts out non-focusable, so it takes neither focus nor the keyboard when the
        // screen opens. A touch makes it editable through eInputListner.
        video_etInput.setFocusableInTouchMode(false);
        video_etInput.setFocusable(false);
        video_etInput.setOnTouchListener(new eInputListner());
        video_etInput.setOnEditorActionListener(new eInputEditorActionListner());
    }

    /**
     * Startup mode from settings: 0 (the default) stays on home, 1 loads the saved home page
     * (default about:blank), and 2 loads the last page that saveLastPage stored in the separate
     * video_downloader_main file. Any other value does nothing.
     */
    private void firstOpen() {
        SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
        String str = sharedPreferences.getString("settings_home_page_url", "about:blank");
        int intValue = sharedPreferences.getInt("settings_start_up_page", 0);
        if (intValue == 1) {
            reloadURL(str);
        }
        if (intValue == 2) {
            reloadURL(getSharedPreferences("video_downloader_main", Context.MODE_PRIVATE).getString("settings_last_page_url", ""));
        }
    }

    /**
     * Shows the grid over the WebView, stops any running load, clears the address and reloads
     * bookmarks from the database so that new entries appear.
     */
    private void showHome() {
        isMain = true;
        videoHome.setVisibility(View.VISIBLE);
        webViewHome.stopLoading();
        video_etInput.setText("");
        initHome();
    }

    /**
     * Only hides the grid. What the WebView shows comes from the caller's load.
     */
    private void hideHome() {
        isMain = false;
        videoHome.setVisibility(View.GONE);
    }

    private class btnFabListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Passes the live list, so the dialog reflects whatever detection has found so far.
            onClickDownloadView(allListedVideo);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        videoHome = (RelativeLayout) findViewById(R.id.rlHome);
        gridViewHome = (GridView) findViewById(R.id.gvHome);
        btnMainFab.setOnClickListener(new btnFabListner());
        webViewHome = (WebView) findViewById(R.id.wv_home);
        frameLayoutMain = (FrameLayout) findViewById(R.id.frameLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        WebSettings settings = this.webViewHome.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // Each WebSettings method is looked up by name and called. All six share one try block, so
        // the first one that is missing or throws is logged and the remaining ones are skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            try {
                Log.d(TAG, "Enabling HTML5-Features");
                Method method = WebSettings.class.getMethod("setDomStorageEnabled", Boolean.TYPE);
                method.invoke(settings, true);
                Method method2 = WebSettings.class.getMethod("setDatabaseEnabled", Boolean.TYPE);
                method2.invoke(settings, true);
                Method method3 = WebSettings.class.getMethod("setDatabasePath", String.class);
                // Database and cache paths are built under the app's private data directory from
                // its package name.
                method3.invoke(settings, "/data/data/" + getPackageName() + "/databases/");
                Method method4 = WebSettings.class.getMethod("setAppCacheMaxSize", Long.TYPE);
                // 8388608 bytes is 8 × 1,048,576, that is 8 MiB.
                method4.invoke(settings, 8388608);
                Method method5 = WebSettings.class.getMethod("setAppCachePath", String.class);
                method5.invoke(settings, "/data/data/" + getPackageName() + "/cache/");
                Method method6 = WebSettings.class.getMethod("setAppCacheEnabled", Boolean.TYPE);
                method6.invoke(settings, true);
                Log.d(TAG, "Enabled HTML5-Features");
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "Reflection fail", e);
            } catch (InvocationTargetException e2) {
                Log.e(TAG, "Reflection fail", e2);
            } catch (IllegalAccessException e3) {
                Log.e(TAG, "Reflection fail", e3);
            }
        }
        // The clients are attached after the settings, so the first page load already uses them.
        this.webViewHome.setWebChromeClient(new wvHomeChromeListner());
        this.webViewHome.setWebViewClient(new wvHomeWebViewClientListner());
    }

    private void startedPage(String url,String title) {
        // Clearing here means the floating button only offers videos found since the current page
        // started.
        allListedVideo.clear();
        TitleString=title;
        MainUrlStr=url;
        video_etInput.setText(url);
    }

    private void loadingPage(String url,String title) {
        // Same as startedPage but keeps the list, so videos found during the load stay available.
        TitleString=title;
        MainUrlStr=url;
        video_etInput.setText(url);
    }

    private void finishedPage(String url,String title) {
        TitleString=title;
        MainUrlStr = url;
        video_etInput.setText(url);
        // A history row has flag 0; bookmarks use 1. One row is written for each finished load
        // while history is enabled.
        if (isAvailableHistory) {
            videoDbHelper.insert(new URLItem(TitleString, MainUrlStr, 0));
        }
    }

    private void reloadURL(String url) {
        // The home is hidden first so the WebView is visible while the probe runs. The actual load
        // happens in IsOnline.onPostExecute.
        hideHome();
        new IsOnline().execute(url);
    }

    private class wvHomeWebViewClientListner extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Shows the frame layout that onProgressChanged hides at 100%. Returning the default
            // result lets the WebView follow the link itself.
            frameLayoutMain.setVisibility(View.VISIBLE);
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            startedPage(url,view.getTitle());
        }

        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            // Called only on API 23 and later. It updates title and URL without clearing found
            // videos.
            loadingPage(url,view.getTitle());
        }

        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            loadingPage(url,view.getTitle());
            // Each distinct address triggers extraction once. For example, going A to B to A on
            // Dailymotion scrapes all three times, because A differs from the stored B, while a
            // reload of B does not.
            if (url.contains("dailymotion.com") && !video_dailymotionUrlLast.equals(url)) {
                video_dailymotionUrlLast = url;
                checkDailymotion(url);
            }
            if (url.contains("vimeo.com") && !lastUrlVimeo.equals(url)) {
                lastUrlVimeo = url;
                checkVimeo(url);
            }
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            finishedPage(url,view.getTitle());
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Log.d("myLog",url);
            // The test uses the page URL, not the resource URL. Generic probing is skipped on
            // these four hosts: Dailymotion and Vimeo are handled in doUpdateVisitedHistory, and
            // YouTube and SoundCloud pages get no detection here.
            if (MainUrlStr.contains("youtube.com") || MainUrlStr.contains("soundcloud.com")
                    || MainUrlStr.contains("dailymotion.com") || MainUrlStr.contains("vimeo.com")) {
            } else {
                checkVideo(url);
            }
        }
    }

    private class gvHomeListner implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes allBookmarksList, the same list the adapter shows.
            MainUrlStr = allBookmarksList.get(position).getUrl();
            reloadURL(MainUrlStr);
        }
    }

    private void initHome() {
       // A new adapter is built on each call, so a return to home always shows current database
       // contents.
       allBookmarksList = videoDbHelper.getBookmarks();
        video_adapterBookmark = new GVHomeAdapter(this, allBookmarksList);
        gridViewHome.setAdapter(video_adapterBookmark);
        gridViewHome.setOnItemClickListener(new gvHomeListner());
    }

    private class wvHomeChromeListner extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is made visible on every progress change. The frame layout shown by
            // shouldOverrideUrlLoading is hidden at 100.
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(newProgress);
            if (newProgress == 100) {
                frameLayoutMain.setVisibility(View.GONE);
            }
        }
    }

    private void checkVideo(final String url) {
        // Runs on a plain thread for every resource the page loads. Reading the Content-Type
        // header opens a network request per resource. A resource is listed only if its
        // Content-Type contains "video" and it passes the size check; the list itself is only
        // changed on the UI thread, which also clears and reads it.
        new Thread() {
            public void run() {
                URLConnection urlConnection = null;
                try {
                    // Opening the connection does not contact the server; reading the header field
                    // below sends the request. If opening fails, the error is logged and this
                    // resource is skipped.
                    urlConnection = new URL(url).openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (urlConnection != null) {
                    String contentType = urlConnection.getHeaderField("Content-Type");
                    // A missing Content-Type header, or one without "video" in it, leaves the list
                    // untouched.
                    if (contentType != null && contentType.contains("video")) {
                        Log.d("myLogVideo", url);
                        // Size in MiB, cut down (not rounded) to one decimal. For example,
                        // 5,500,000 bytes / 1,048,576 = 5.245, times 10 = 52.45, cast to 52,
                        // giving 5.2. An unknown length (-1) gives 0.0, and anything under 0.2
                        // MiB truncates to 0.1 or less, so both fail the check below.
                        double d = ((int) (urlConnection.getContentLength() / 1048576.0d * 10.0d)) / 10.0d;
                        if (d > 0.1d) {
                            // The size label reads, for example, "5.2 MB" and appears after the
                            // page title in the download dialogs.
                            final URLVideo video = new URLVideo(url, d + " MB");
                            runOnUiThread(new Runnable() {
                                public void run() {
                            // CheckExist stops the same resource from being listed twice when the
                            // page loads it again.
                            if (!AppArrayList.CheckExist(allListedVideo, video)) {
                            allListedVideo.add(video);
                            }
                                }
                            });
                        }
                    }
                    // Releases the connection whether or not a video was found.
                    if (urlConnection instanceof HttpURLConnection) {
                        ((HttpURLConnection) urlConnection).disconnect();
                    }
                }
            }
        }.start();
    }

    private class IsOnline extends AsyncTask<String, Void, Boolean> {
        /**
         * Shadows the activity's field of the same name. onPostExecute loads this probed address,
         * and the activity's field is only updated later by the page callbacks.
         */
        private String MainUrlStr = "";
        /**
         * Keeps the raw input so that the search fallback uses what the user typed, not the
         * normalized URL.
         */
        private String query = "";

        protected Boolean doInBackground(String... params) {
            MainUrlStr = params[0];
            query = params[0];
            try {
                NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // With no connected or connecting network, the result is false and the search URL
                // is loaded.
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    MainUrlStr = AppURLUtils.stdUrl(MainUrlStr);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(MainUrlStr).openConnection();
                    // Each attempt allows one second to connect. The second attempt repeats the
                    // request with an "http:" scheme of the normalized URL turned into "https:".
                    httpURLConnection.setConnectTimeout(1000);
                    httpURLConnection.connect();
                    int responseCode = httpURLConnection.getResponseCode();
                    httpURLConnection.disconnect();
                    // Only 200 counts as reachable. For example, a 404 on an http address leads to
                    // a second probe of the https form, while an address that is already https is
                    // probed again unchanged, because replaceFirst finds no "http:" prefix.
                    if (responseCode == 200) {
                        return true;
                    }
                    MainUrlStr = MainUrlStr.replaceFirst("^http:", "https:");
                    HttpURLConnection httpURLConnection2 = (HttpURLConnection) new URL(MainUrlStr).openConnection();
                    httpURLConnection2.setConnectTimeout(1000);
                    httpURLConnection2.connect();
                    int responseCode2 = httpURLConnection2.getResponseCode();
                    httpURLConnection2.disconnect();
                    return responseCode2 == 200;
                }
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the UI thread, so the WebView can be used directly.
            if (aBoolean) {
                webViewHome.loadUrl(MainUrlStr);
            } else {
                webViewHome.loadUrl(AppURLUtils.getGoogleSearchUrl(query));
            }
        }
    }

    private class eInputListner implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            video_etInput.setFocusableInTouchMode(true);
            video_etInput.setFocusable(true);
            // Returning false lets the EditText handle the touch itself, so it takes focus now
            // that it is focusable.
            return false;
        }
    }

    private class eInputEditorActionListner implements TextView.OnEditorActionListener {
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Returning false lets the view's default handling run as well.
            if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                // Hiding the keyboard also makes the field non-focusable again, so that the next
                // edit needs another touch.
                hideSoftKeyboard(VideoMainAct.this, video_etInput);
                MainUrlStr = video_etInput.getText().toString();
                reloadURL(MainUrlStr);
            }
            return false;
        }
    }

    private void checkDailymotion(String url) {
        // Clearing at the start means a failed or empty scrape leaves no videos from the previous
        // page.
        allListedVideo.clear();
        url=url.replaceAll(" ","");
        // Spaces were removed above, and the pattern pulls the first http or https address out of
        // the text. An empty result shows the toast and nothing is fetched.
        String getUrl = DownloadDailyMotion.getRegexBack(url,
                "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");
        if (getUrl.isEmpty()) {
            Toast.makeText(this, "Please Check Url. if correct!", Toast.LENGTH_SHORT).show();
        } else {
            getUrl = DownloadDailyMotion.getRegexBack(url, "(http(s)?:\\/\\/(.+?\\.)?[^\\s\\.]+\\.[^\\s\\/]{1,9}(\\/[^\\s]+)?)");
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            // The page is requested with a desktop browser user agent, and clientListner parses
            // the response.
            asyncHttpClient.setUserAgent(
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.109 Safari/537.36");
            asyncHttpClient.get(getUrl, new clientListner());
        }
    }

    private class clientListner extends TextHttpResponseHandler {

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        /**
         * Failures are ignored, so the video list stays empty after an unsuccessful fetch.
         */
        public void onFailure(int i, Header[] headerArr, String str, Throwable th) {
        }

        public void onSuccess(int i, Header[] headerArr, String str) {
            if (str != null) {
                // A non-empty result gets "}]}" appended, the same characters the pattern requires
                // after its group, before it is parsed as a JSON object. An empty result makes
                // every parse below throw, and nothing is added.
                String getUrl = DownloadDailyMotion.getRegexBack(str, "\"qualities\":((.+?))\\}\\]\\}");
                if (!getUrl.isEmpty()) {
                    getUrl = getUrl + "}]}";
                }
                try {
                    // Each block reads the array under one quality key and takes the "url" of its
                    // element at index 1. A missing key, a shorter array or a missing url throws
                    // JSONException, which is caught per block so the other qualities are still
                    // tried. Entries are added from 360 up to 1080.
                    if (new JSONObject(getUrl).getJSONArray("360") != null) {
                        String url = new JSONObject(getUrl).getJSONArray("360").getJSONObject(1).getString("url");
                        if (url != null) {
                            URLVideo video = new URLVideo(url, "360p");
                            if (!AppArrayList.CheckExist(allListedVideo, video)) {
                                allListedVideo.add(video);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
                try {
                    if (new JSONObject(getUrl).getJSONArray("380") != null) {
                        String url = new JSONObject(getUrl).getJSONArray("380").getJSONObject(1).getString("url");
                        if (url != null) {
                            URLVideo video = new URLVideo(url, "380p");
                            if (!AppArrayList.CheckExist(allListedVideo, video)) {
                                allListedVideo.add(video);
                            }
                        }
                    }
                } catch (JSONException e2) {
                }
                try {
                    if (new JSONObject(getUrl).getJSONArray("480") != null) {
                        String url = new JSONObject(getUrl).getJSONArray("480").getJSONObject(1).getString("url");
                        if (url != null) {
                            URLVideo video = new URLVideo(url, "480p");
                            if (!AppArrayList.CheckExist(allListedVideo, video)) {
                                allListedVideo.add(video);
                            }
                        }
                    }
                } catch (JSONException e3) {
                }
                try {
                    if (new JSONObject(getUrl).getJSONArray("720") != null) {
                        String url = new JSONObject(getUrl).getJSONArray("720").getJSONObject(1).getString("url");
                        if (url != null) {
                            URLVideo video = new URLVideo(url, "720p");
                            if (!AppArrayList.CheckExist(allListedVideo, video)) {
                                allListedVideo.add(video);
                            }
                        }
                    }
                } catch (JSONException e4) {
                }
                try {
                    if (new JSONObject(getUrl).getJSONArray("1080") != null) {
                        String url = new JSONObject(getUrl).getJSONArray("1080").getJSONObject(1).getString("url");
                        if (url != null) {
                            URLVideo video = new URLVideo(url, "1080p");
                            if (!AppArrayList.CheckExist(allListedVideo, video)) {
                                allListedVideo.add(video);
                            }
                        }
                    }
                } catch (JSONException e5) {
                }
            }
        }
    }

    private void checkVimeo(String url) {
        allListedVideo.clear();
        // Streams missing from the result map are null and are skipped. Entries are added from
        // 1080p down to 360p, so the picker lists them in that order. On failure the list stays
        // empty, because it was cleared above. The extractor answers on its own thread, so the
        // streams are added on the UI thread.
        VimeoExtractor.getInstance().fetchVideoWithURL(url, null, new OnVimeoExtractionListener() {
            @Override
            public void onSuccess(final VimeoVideo video) {
                runOnUiThread(new Runnable() {
                    public void run() {
        // Only these four fixed keys are read. Any other stream keys in the map are ignored.
        String stream1080p = video.getStreams().get("1080p");
        String stream720 = video.getStreams().get("720p");
        String stream540p = video.getStreams().get("540p");
        String stream360p = video.getStreams().get("360p");
        if (stream1080p != null) {
                    URLVideo video2 = new URLVideo(stream1080p, "1080p");
                    if (!AppArrayList.CheckExist(allListedVideo, video2)) {
                        allListedVideo.add(video2);
                    }
                }
        if (stream720 != null) {
                    URLVideo video2 = new URLVideo(stream720, "720p");
                    if (!AppArrayList.CheckExist(allListedVideo, video2)) {
                        allListedVideo.add(video2);
                    }
                }
        if (stream540p != null) {
                    URLVideo video2 = new URLVideo(stream540p, "540p");
                    if (!AppArrayList.CheckExist(allListedVideo, video2)) {
                        allListedVideo.add(video2);
                    }
                }
        if (stream360p != null) {
                    URLVideo video2 = new URLVideo(stream360p, "360p");
                    if (!AppArrayList.CheckExist(allListedVideo, video2)) {
                        allListedVideo.add(video2);
                    }
                }
                    }
                });
            }

            // Nothing is shown on failure, so the floating button reports that no video was found.
            @Override
            public void onFailure(Throwable throwable) {

            }
        });
    }

    private void onClickDownloadView(ArrayList<URLVideo> urlVideo) {
        // An empty list shows the notice, exactly one goes straight to the download or open
        // dialog, and two or more show the picker first.
        if (urlVideo.size() <= 0) {
            dialogNotDetectVideo();
        } else if (urlVideo.size() == 1) {
            dialogDetectOneVideo(urlVideo.get(0));
        } else {
            dialogDetectManyVideo(urlVideo);
        }
    }

    private void dialogNotDetectVideo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.notice));
        builder.setMessage(getResources().getString(R.string.tv_notice));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    private void dialogDetectOneVideo(URLVideo urlVideo) {
        final String strUrl = urlVideo.getUrl();
        // The message joins the page title and the size or quality label, for example "Clip - 5.2
        // MB" or "Clip - 720p".
        final String title = TitleString + " - " + urlVideo.getSize();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ask_download));
        builder.setMessage(title);
        builder.setPositiveButton(getResources().getString(R.string.download), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadVideo(strUrl);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.open), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openVideo(strUrl);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Holds the chosen URL while an interstitial is shown, so onAdClosed can start the download
     * with isCallFor 5.
     */
    public String strUrlLink;


    private void openVideo(String strUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(strUrl), "video/*");
        startActivity(intent);
    }

    private void downloadVideo(String strUrl) {
        // The URL and action code are stored first, because when an interstitial is shown the
        // download starts only in GoogleAdListner.onAdClosed.
        strUrlLink=strUrl;
        isCallFor=5;
        if(varCounter==0||varCounter==2){
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                // The id is increased before use. The task runs on the thread pool executor, so it
                // does not wait behind other AsyncTasks such as IsOnline.
                VIDEO_NOTIFICATION++;
                DownloadAsync downloadAsync=new DownloadAsync(this, VIDEO_NOTIFICATION, TitleString , strUrl);
                downloadAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                videoListAsync.add(new TaskItem(downloadAsync, VIDEO_NOTIFICATION));
            }
        }else {
            VIDEO_NOTIFICATION++;
            DownloadAsync downloadAsync=new DownloadAsync(this, VIDEO_NOTIFICATION, TitleString , strUrl);
            downloadAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            videoListAsync.add(new TaskItem(downloadAsync, VIDEO_NOTIFICATION));
        }

    }

    private void dialogDetectManyVideo(final ArrayList<URLVideo> urlVideo) {
        ArrayList<String> arrListTitle = new ArrayList<>();
        // Titles are built in list order, so the clicked position maps straight back to the same
        // URLVideo.
        for (int i = 0; i < urlVideo.size(); i++) {
            arrListTitle.add(TitleString + " - " + urlVideo.get(i).getSize());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, arrListTitle));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pick_video));
        builder.setView(listView);
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The dialog is created before the item listener is set so that the listener can dismiss
        // it after opening the single-video dialog.
        final AlertDialog alertDialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialogDetectOneVideo(urlVideo.get(position));
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the drawer. On the home it leaves the activity, and in the browser it
        // steps back through WebView history until there is none, then leaves.
        if (mainDrawer.isDrawerOpen(GravityCompat.START)) {
            mainDrawer.closeDrawer(GravityCompat.START);
        } else if (isMain) {
            super.onBackPressed();
        } else if (webViewHome.canGoBack()) {
            webViewHome.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Becomes false only when the interstitial is shown; the bookmark is then added in
        // onAdClosed.
        boolean isSuccess=true;
        int id = item.getItemId();
        if (id == R.id.action_bookmark) {
            isCallFor=1;
            if(varCounter==0||varCounter==2){
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    isSuccess=false;
                } else {
                    // The bookmark is added both when the StartApp ad is hidden and when it cannot
                    // be shown, so the action runs either way.
                    startAppAd.showAd(new AdDisplayListener() {
                                          @Override
                                          public void adHidden(Ad ad) {
                                              addToBookmarks();
                                          }
                                          @Override
                                          public void adDisplayed(Ad ad) {
                                          }
                                          @Override
                                          public void adClicked(Ad ad) {
                                          }
                                          @Override
                                          public void adNotDisplayed(Ad ad) {
                                              addToBookmarks();
                                          }
                                      }
                    );
                }
            }else {
                startAppAd.showAd(new AdDisplayListener() {
                                      @Override
                                      public void adHidden(Ad ad) {
                                          addToBookmarks();
                                      }
                                      @Override
                                      public void adDisplayed(Ad ad) {
                                      }
                                      @Override
                                      public void adClicked(Ad ad) {
                                      }
                                      @Override
                                      public void adNotDisplayed(Ad ad) {
                                          addToBookmarks();
                                      }
                                  }
                );
            }
        } else {
            // The toolbar home button toggles the drawer.
            if (id == android.R.id.home) {
                if (mainDrawer.isDrawerOpen(GravityCompat.START)) {
                    mainDrawer.closeDrawer(GravityCompat.START);
                } else {
                    mainDrawer.openDrawer(GravityCompat.START);
                }
            } else {
                if (id == R.id.action_load) {
                    // Loads whatever is in the address field, then lets the superclass report the
                    // result for this item.
                    hideSoftKeyboard(this, video_etInput);
                    MainUrlStr = video_etInput.getText().toString();
                    reloadURL(MainUrlStr);
                }
                isSuccess= super.onOptionsItemSelected(item);
            }
        }
        return isSuccess;
    }

    private void addToBookmarks() {
        // A blank current URL is ignored without any message.
        if (!MainUrlStr.trim().equals("")) {
            // A result above -1 counts as success. The list and grid are then updated in memory
            // rather than re-read from the database.
            if (videoDbHelper.insert(new URLItem(TitleString, MainUrlStr, 1)) > -1) {
                Toast.makeText(this, getString(R.string.add_bookmark_success), Toast.LENGTH_SHORT).show();
                updateHomeAfterAddBookmarks(new URLItem(TitleString, MainUrlStr, 1));
                return;
            }
            Toast.makeText(this, getString(R.string.add_bookmark_failure), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateHomeAfterAddBookmarks(URLItem video_BookMark) {
        allBookmarksList.add(video_BookMark);
        video_adapterBookmark.notifyDataSetChanged();
    }

    private void hideSoftKeyboard(Activity activity, View view) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after each resume, so a change made on the settings screen applies to the next
        // finished page.
        loadSettings();
    }

    private void loadSettings() {
        SharedPreferences sharedPreferences = getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
        // Stored as an int. The default of 1 keeps history on.
        isAvailableHistory = sharedPreferences.getInt("settings_save_history", 1) == 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the YouTube page that onPause swapped out. An empty value means the WebView
        // keeps its current page.
        if (video_webViewTempUrl != null && !video_webViewTempUrl.equals("")) {
            webViewHome.loadUrl(video_webViewTempUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The last page is saved on every pause, so startup mode 2 can reopen it.
        saveLastPage();
        // While a YouTube page is showing, its URL is kept and the WebView is moved to the YouTube
        // mobile home until onResume loads the kept URL again.
        if (MainUrlStr.contains("youtube.com")) {
            video_webViewTempUrl = webViewHome.getUrl();
            webViewHome.loadUrl("https://m.youtube.com");
            return;
        }
        video_webViewTempUrl = "";
    }

    private void saveLastPage() {
        SharedPreferences.Editor edit = getSharedPreferences("video_downloader_main", Context.MODE_PRIVATE).edit();
        // clear() wipes every key in this file before the write, so it only ever holds the last
        // page URL. apply() writes in the background.
        edit.clear();
        edit.putString("settings_last_page_url", MainUrlStr);
        edit.apply();
    }

    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // When the interstitial is shown, returning false skips the drawer close below; onAdClosed
        // closes the drawer and runs the action picked by isCallFor.
        if (id == R.id.nav_home) {

            isCallFor=3;
            if (varCounter == 0 || varCounter == 2) {

                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    return false;
                } else {
                    startAppAd.showAd(new AdDisplayListener() {
                                          @Override
                                          public void adHidden(Ad ad) {
                                              showHome();
                                          }
                                          @Override
                                          public void adDisplayed(Ad ad) {
                                          }
                                          @Override
                                          public void adClicked(Ad ad) {
                                          }
                                          @Override
                                          public void adNotDisplayed(Ad ad) {
                                              showHome();
                                          }
                                      }
                    );
                }
            }else {
                startAppAd.showAd(new AdDisplayListener() {
                                      @Override
                                      public void adHidden(Ad ad) {
                                          showHome();
                                      }
                                      @Override
                                      public void adDisplayed(Ad ad) {
                                      }
                                      @Override
                                      public void adClicked(Ad ad) {
                                      }
                                      @Override
                                      public void adNotDisplayed(Ad ad) {
                                          showHome();
                                      }
                                  }
                );
            }
        } else if (id == R.id.nav_downloads) {

            // Downloads always go through the StartApp ad and are never gated by the counter. The
            // screen opens whether or not the ad appears.
            startAppAd.showAd(new AdDisplayListener() {
                                  @Override
                                  public void adHidden(Ad ad) {

                                      startActivity(new Intent(VideoMainAct.this, VideoDownloadAct.class));
                                  }
                                  @Override
                                  public void adDisplayed(Ad ad) {
                                  }
                                  @Override
                                  public void adClicked(Ad ad) {
                                  }
                                  @Override
                                  public void adNotDisplayed(Ad ad) {
                                      startActivity(new Intent(VideoMainAct.this, VideoDownloadAct.class));
                                  }
                              }
            );


        } else if (id == R.id.nav_bookmarks) {
            // Request code 1 matches the bookmark branch in onActivityResult.
            startActivityForResult(new Intent(this, VideoBookmarks.class), 1);
        } else if (id == R.id.nav_history) {

             isCallFor=4;
            if(varCounter==0||varCounter==2){
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    return false;
                } else {
                    startAppAd.showAd(new AdDisplayListener() {
                                          @Override
                                          public void adHidden(Ad ad) {
                                              // Request code 2 matches the history branch in
                                              // onActivityResult.
                                              startActivityForResult(new Intent(VideoMainAct.this, VideoHistoryAct.class), 2);
                                          }
                                          @Override
                                          public void adDisplayed(Ad ad) {
                                          }
                                          @Override
                                          public void adClicked(Ad ad) {
                                          }
                                          @Override
                                          public void adNotDisplayed(Ad ad) {
                                              startActivityForResult(new Intent(VideoMainAct.this, VideoHistoryAct.class), 2);
                                          }
                                      }
                    );

                }
            }else {
                startAppAd.showAd(new AdDisplayListener() {
                                      @Override
                                      public void adHidden(Ad ad) {
                                          startActivityForResult(new Intent(VideoMainAct.this, VideoHistoryAct.class), 2);
                                      }
                                      @Override
                                      public void adDisplayed(Ad ad) {
                                      }
                                      @Override
                                      public void adClicked(Ad ad) {
                                      }
                                      @Override
                                      public void adNotDisplayed(Ad ad) {
                                          startActivityForResult(new Intent(VideoMainAct.this, VideoHistoryAct.class), 2);
                                      }
                                  }
                );
            }

        } else if (id == R.id.nav_settings) {

            isCallFor=2;
            if(varCounter==0||varCounter==2){
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    return false;
                } else {
                    startAppAd.showAd(new AdDisplayListener() {
                                          @Override
                                          public void adHidden(Ad ad) {
                                              startActivity(new Intent(VideoMainAct.this, VideoSettingsAct.class));
                                          }
                                          @Override
                                          public void adDisplayed(Ad ad) {
                                          }
                                          @Override
                                          public void adClicked(Ad ad) {
                                          }
                                          @Override
                                          public void adNotDisplayed(Ad ad) {
                                              startActivity(new Intent(VideoMainAct.this, VideoSettingsAct.class));
                                          }
                                      }
                    );
                }
            }else {
                startAppAd.showAd(new AdDisplayListener() {
                                      @Override
                                      public void adHidden(Ad ad) {
                                          startActivity(new Intent(VideoMainAct.this, VideoSettingsAct.class));
                                      }
                                      @Override
                                      public void adDisplayed(Ad ad) {
                                      }
                                      @Override
                                      public void adClicked(Ad ad) {
                                      }
                                      @Override
                                      public void adNotDisplayed(Ad ad) {
                                          startActivity(new Intent(VideoMainAct.this, VideoSettingsAct.class));
                                      }
                                  }
                );
            }

        } else if (id == R.id.nav_invites_friends) {
            shareApp();
        } else if (id == R.id.nav_rate_app) {
            rateApp();
        }
        // Every path that reaches here closes the drawer and reports the item as handled.
        mainDrawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void shareApp() {
        // The shared text is a Play Store link built from this app's package name.
        String str = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, str);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share using..."));
    }

    private void rateApp() {
        String packageName = getPackageName();
        try {
            // Tries the market scheme first. If no app handles it, ActivityNotFoundException leads
            // to the web address of the same listing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the bookmarks screen and 2 is history. Each
        // returns the chosen URL under its own extra key, and that URL is then loaded.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The URL is stored in MainUrlStr before loading, so bookmarking or saving right away
            // uses the chosen address.
            String stringExtra = data.getStringExtra("resultUrlBookmarks");
            if (stringExtra != null) {
                MainUrlStr = stringExtra;
                reloadURL(stringExtra);
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            String stringExtra2 = data.getStringExtra("resultUrlHistory");
            if (stringExtra2 != null) {
                MainUrlStr = stringExtra2;
                reloadURL(stringExtra2);
            }
        }
    }

    /**
     * Returns true when a permission request or rationale dialog was started. It returns false
     * when no request is needed, the permission is already granted, or an exception was caught.
     */
    private boolean isNeedGrantPermission() {
        try {
            if (AppURLUtils.hasMarshmallow() &&
                    ContextCompat.checkSelfPermission(this, REQUEST_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                // When Android asks for a rationale, the dialog's Grant button sends the same
                // request with code 1001, and Cancel closes the activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, REQUEST_PERMISSION)) {
                    String alertMsg = String.format(getString(R.string.format_request_permision), getString(R.string.app_name));

                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setTitle("Permission Required!");
                    dialog.setMessage(alertMsg)
                            .setNeutralButton("Grant", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(VideoMainAct.this,
                                            new String[]{REQUEST_PERMISSION},
                                            1001);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });

                    dialog.show();
                    return true;
                }
                ActivityCompat.requestPermissions(this,
                        new String[]{REQUEST_PERMISSION},
                        1001);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1001 is the storage request. A refusal, an empty result or any exception shows a
        // toast and finishes the activity.
        if (requestCode == 1001) {
            try {
                if (grantResults == null || grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppURLUtils.ShowToast(this, getString(R.string.info_permission_denied));
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppURLUtils.ShowToast(this, getString(R.string.info_permission_denied));
                finish();
            }
        }
    }

    // Counter cycles 0..3; an interstitial is requested when it is 0 or 2
    public void manageAd() {

        SharedPreferences sharedPreferences = getSharedPreferences("AnyVideoDownloader", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Trace of the stored counter across starts: reading 0 requests an ad and stores 1; 1
        // stores 2; 2 requests an ad and stores 3; 3 stores 0. So two of every four starts request
        // an interstitial, and varCounter keeps the value that was read.
        varCounter = sharedPreferences.getInt("counter", 0);

        Log.e("VAR", varCounter + "");
        if (varCounter == 0 || varCounter == 2) {

            // Loading only starts here. Whether the ad is ready is checked later with isLoaded,
            // where an unready ad falls back to StartApp or runs the action directly.
            requestNewGoogleInterstitial();
            editor.putInt("counter", varCounter + 1);

        } else if (varCounter >= 3) {
            editor.putInt("counter", 0);
        } else {
            editor.putInt("counter", varCounter + 1);
        }

        editor.apply();
    }


    public void showGoogleInterstitial() {

        // Creates the interstitial and attaches its close listener but loads nothing. manageAd
        // loads it on the starts where the counter allows.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new GoogleAdListner());

    }

    private class GoogleAdListner extends AdListener{
        @SuppressLint("WrongConstant")
        @Override
        public void onAdClosed() {
            // isCallFor values: 1 adds a bookmark, 2 opens settings, 3 shows home, 4 opens history
            // for result code 2, and 5 starts the download of strUrlLink with the next
            // notification id. Any other value runs no action.
            if(isCallFor==1) {
                addToBookmarks();
            }
            else if(isCallFor==2){
                startActivity(new Intent(VideoMainAct.this, VideoSettingsAct.class));
            }
            else if(isCallFor==3){
                showHome();
            }
                else if(isCallFor==4){
                startActivityForResult(new Intent(VideoMainAct.this, VideoHistoryAct.class), 2);
            }
            else if(isCallFor==5){
                VIDEO_NOTIFICATION++;
                DownloadAsync downloadAsync=new DownloadAsync(VideoMainAct.this, VIDEO_NOTIFICATION, TitleString , strUrlLink);
                downloadAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                videoListAsync.add(new TaskItem(downloadAsync, VIDEO_NOTIFICATION));
            }

            // Closes the drawer that the interstitial branches of onNavigationItemSelected left
            // open.
            if (mainDrawer.isDrawerOpen(GravityCompat.START)) {
                mainDrawer.closeDrawer(GravityCompat.START);
            }
        }

    }

    private void requestNewGoogleInterstitial() {
        // A default request with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }




}
