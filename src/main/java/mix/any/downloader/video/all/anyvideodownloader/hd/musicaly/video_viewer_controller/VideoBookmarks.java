/*
 * Shows the bookmarks read from DatabaseBookHelper in a list, in the reverse of the order the
 * helper returns them. It also surrounds the screen with ads chosen by a counter kept under
 * "counter" in the "anyVideoDownloader" preferences, the same key VideoDownloadAct uses. onCreate
 * builds the Google interstitial without loading it, then onStart calls manageAd, which copies the
 * stored counter into varCounter and writes the next value. The banner choice in onStart and the
 * ad shown in onBackPressed both branch on that copied value, so a Google interstitial is
 * requested on exactly the visits where back may show it.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;
import java.util.Collections;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.R;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_adapter.LVHisBookAdapter;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.database_main_data.DatabaseBookHelper;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.URLItem;

public class VideoBookmarks extends AppCompatActivity {
    /**
     * Counter value as read by the latest manageAd call, before the next value was stored; onStart
     * and onBackPressed both branch on it.
     */
    public int varCounter;


    private ListView lvBookmarks;
    private DatabaseBookHelper dbHelper;
    private LVHisBookAdapter adapter;
    private ArrayList<URLItem> lists;
    /**
     * Created in onCreate and loaded only from manageAd, so it stays unloaded on visits where the
     * counter read anything but 0 or 2.
     */
    private InterstitialAd mInterstitialAd;
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_bookmarks);

        // Must run before onStart, since manageAd may call loadAd on the interstitial this
        // creates.
        showGoogleInterstitial();
        initActionBar();
        initView();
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

    private void initView() {
        lvBookmarks = (ListView) findViewById(R.id.lv_bookmarks_a);
        dbHelper = DatabaseBookHelper.getInstance(this);

        // Reversed in place before being handed to the adapter, so rows appear in the opposite of
        // the helper's order.
        lists = dbHelper.getBookmarks();
        Collections.reverse(lists);

        adapter = new LVHisBookAdapter(this, lists);
        lvBookmarks.setAdapter(adapter);
    }

    @Override
    protected void onStart() {

        manageAd();

        // The condition amounts to varCounter >= 1: the StartApp banner shows for 1, 2 or 3, and a
        // Google banner with StartApp's hidden appears only when the counter read 0 or a negative
        // value.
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

        // A missing key reads as 0, so a first visit requests an interstitial and stores 1.
        varCounter = prefs.getInt("counter", 0);


        // 0 and 2 request an interstitial and advance by one, 1 only advances to 2, and 3 or more
        // goes back to 0.
        if (varCounter != 0 && varCounter != 2) {

            if (varCounter >= 3) {

                editor.putInt("counter", 0);

            } else {

                editor.putInt("counter", varCounter + 1);

            }

        } else {

            requestNewGoogleInterstitial();
            editor.putInt("counter", varCounter + 1);

        }

        editor.apply();

    }

    @Override
    public void onBackPressed() {

        // Uses the value read in onStart, so 0 and 2 are exactly the visits that requested an
        // interstitial; if it has not finished loading, the activity closes with no ad.
        if (varCounter == 0 || varCounter == 2) {

            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                // show does not close the activity; GoogleAdListner.onAdClosed calls finish once
                // the ad is dismissed.
                mInterstitialAd.show();

            } else {

                finish();

            }

        }
        else {
            // Counter values other than 0 and 2 show a StartApp ad; finish runs when it is hidden
            // or fails to show, while the displayed and clicked callbacks leave the activity open.
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {

                    finish();

                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {

                    // If the ad wasn't displayed, we normally want to close the activity
                    finish();
                }
            });
        }

    }
    ///////////////////////////////////////////////////////////////////////////
    ///////////////Google Ad InterstitialAd////////////////
    //////////////////////////////////////////////////////////////////////////

    public void showGoogleInterstitial() {
        // Creates and configures the ad without loading or showing it; manageAd does the loading.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new GoogleAdListner());

    }

    /**
     * Requests a new interstitial ad; called from manageAd.
     */
    private void requestNewGoogleInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Closing the interstitial ends the activity, which completes the back press that showed it.
     */
    private class GoogleAdListner extends AdListener {
        @Override
        @SuppressLint("WrongConstant")
        public void onAdClosed() {


            finish();

        }

    }


}
