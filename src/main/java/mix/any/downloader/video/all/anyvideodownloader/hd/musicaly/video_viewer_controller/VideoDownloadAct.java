/*
 * Lists the downloaded mp4 videos found by MainFileUtils, newest first, and reloads them each time
 * the screen resumes. onPostResume starts a new LoadAsync, which shows a progress dialog and scans
 * and sorts the files on a background thread. It then builds a VideoFile for each mp4 and sets a
 * fresh LVDownloadAdapter on the UI thread. onStart also advances the ad counter stored under
 * "counter" in the "anyVideoDownloader" preferences, shared with VideoBookmarks, and picks the
 * banner from the value it read; no interstitial is requested here.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.R;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_adapter.LVDownloadAdapter;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.AllVideoControl;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.MainFileUtils;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.VideoFile;

public class VideoDownloadAct extends AppCompatActivity {
    /**
     * Counter value read by manageAd before it stores the next one; onStart chooses the banner
     * from it.
     */
    public int varCounter;


    private ListView lvDownloaded;
    private LVDownloadAdapter adapter;
    /**
     * Filled in doInBackground and read in onPostExecute; it is replaced only when the scan finds
     * files, and may end up empty if none of them is an mp4.
     */
    private ArrayList<VideoFile> listItems;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_download);

        initActionBar();
        lvDownloaded = (ListView) findViewById(R.id.lv_downloaded_a);
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on every resume, so the list reflects files added or removed while the screen was away;
     * each call needs a new LoadAsync because an AsyncTask executes only once.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        initView();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    private void initView() {
        new LoadAsync().execute();
    }

    @Override
    protected void onStart() {

        manageAd();

        // Same test as varCounter >= 1: a Google banner replaces StartApp's only when the counter
        // read 0.
        if (varCounter == 1 || varCounter >= 2) {
            ((Banner) findViewById(R.id.startAppBanner)).showBanner();

        } else {

            googleBannerAdShow();
            ((Banner) findViewById(R.id.startAppBanner)).hideBanner();

        }


        super.onStart();

    }


    /**
     * Each call puts a new AdView in banner_container in place of the one before, and onStart
     * calls it whenever the counter read 0.
     */
    public void googleBannerAdShow() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.gBannerAd));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.banner_container);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        linearLayout.removeAllViews();
        linearLayout.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


    }

    public void manageAd() {


        final String PREFS_NO_OF_EDITS = "anyVideoDownloader";
        SharedPreferences prefs = getSharedPreferences(PREFS_NO_OF_EDITS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        varCounter = prefs.getInt("counter", 0);


        // Cycles 0 to 1, 1 to 2, and 2 or more back to 0, so a value of 3 left by VideoBookmarks
        // is reset here.
        if (varCounter == 0) {


            editor.putInt("counter", varCounter + 1);
        } else {

            if (varCounter >= 2) {

                editor.putInt("counter", 0);

            } else {

                editor.putInt("counter", varCounter + 1);

            }

        }

        editor.apply();

    }


    private class LoadAsync extends AsyncTask<Void, Void, String> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(VideoDownloadAct.this);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            MainFileUtils fileUtils = MainFileUtils.getInstance(VideoDownloadAct.this);
            File[] listVideo = fileUtils.getListVideo();

            // Sorted before the length check; an empty array passes through unchanged and returns
            // "OK".
            Arrays.sort(listVideo, new arySortMethod());

            // Any non-null result makes onPostExecute show the no-video toast; null means
            // listItems was built.
            if (listVideo.length <= 0) {
                return "OK";
            } else {
                listItems = new ArrayList<>();
                for (File f : listVideo) {
                    if (f.isDirectory()) {
                        Log.d("myLog", "Is directory");
                    } else {
                        // Only files whose type equals "mp4" ignoring case (so "MP4" also passes)
                        // are listed; directories and other types are logged and skipped.
                        String fileType = MainFileUtils.getFileType(f.getName());
                        if (fileType.toLowerCase().equals("mp4")) {
                            String name = MainFileUtils.getFileName(f.getName());
                            String fPath = f.getPath();
                            // Duration and last-modified time are read per file here, on the
                            // background thread.
                            listItems.add(new VideoFile(name, fileType, fPath, AllVideoControl.getDuration(VideoDownloadAct.this, Uri.fromFile(new File(fPath))), MainFileUtils.getFileLastModified(fPath)));
                        } else {
                            Log.d("myLog", "Do not add");
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed only if still showing, so a dialog that is already closed is left alone.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (s != null) {
                Toast.makeText(VideoDownloadAct.this, "You do not have any video!", Toast.LENGTH_SHORT).show();
            } else {
                // A non-empty folder with no mp4 files reaches here with an empty list, so no
                // toast appears.
                adapter = new LVDownloadAdapter(VideoDownloadAct.this, listItems);
                lvDownloaded.setAdapter(adapter);
            }
        }

        class arySortMethod implements Comparator {
            @Override
            public int compare(Object o1, Object o2) {
                // Orders by lastModified descending: times 200 and 100 give -1, so the file
                // modified at 200 comes first; equal times give 0.
                return ((File) o1).lastModified() > ((File) o2).lastModified() ? -1 : ((File) o1).lastModified() < ((File) o2).lastModified() ? 1 : 0;
            }
        }
    }
}
