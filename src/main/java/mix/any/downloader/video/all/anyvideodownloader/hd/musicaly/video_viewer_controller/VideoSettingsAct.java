/*
 * Edits three settings kept in the "video_downloader_settings" preferences: a home page URL, a
 * start-up page choice and a save-history flag. The fields strHomePageUrl, startUpPage and
 * saveHistory hold a working copy. loadSettings fills them and the row texts on every
 * onPostResume, the dialogs and the switch row change only the fields and views, and saveSettings
 * writes them all back in onPause. Clearing history is the one action that takes effect at once,
 * through DatabaseBookHelper after a confirmation dialog. The downloads row opens
 * VideoDownloadAct.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.R;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.database_main_data.DatabaseBookHelper;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.main_util.AppURLUtils;

public class VideoSettingsAct extends AppCompatActivity {
    private LinearLayout llHomePageUrl;
    private LinearLayout llStartUpPage;
    private LinearLayout llSaveHistory;

    private LinearLayout llClearHistory;
    private LinearLayout llDownloads;

    /**
     * 1 means history is saved and 0 that it is not; replaced by loadSettings, whose default is
     * also 1.
     */
    private int saveHistory = 1;
    /**
     * 0 is blank page, 1 home page and 2 last visited page; the display code treats any value
     * other than 0 and 1 as last visited.
     */
    private int startUpPage = 0;

    private TextView tvHomePageUrl;
    private TextView tvStartUpPage;
    private Switch swSaveHistory;

    /**
     * "about:blank" marks that no home page is set; the row then shows the enter_home_page prompt
     * instead of the URL.
     */
    private String strHomePageUrl = "about:blank";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_setting);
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

    private void initView() {
        llHomePageUrl = (LinearLayout) findViewById(R.id.ll_home_page_url_a);
        tvHomePageUrl = (TextView) findViewById(R.id.tv_home_page_url_a);
        llStartUpPage = (LinearLayout) findViewById(R.id.ll_start_up_page_a);
        tvStartUpPage = (TextView) findViewById(R.id.tv_start_up_page_a);
        llSaveHistory = (LinearLayout) findViewById(R.id.ll_save_history_a);
        swSaveHistory = (Switch) findViewById(R.id.sw_save_history_a);
        llClearHistory = (LinearLayout) findViewById(R.id.ll_clear_history);
        llDownloads = (LinearLayout) findViewById(R.id.ll_downloads);


        // Whole rows take the clicks; each listener only forwards to one of the methods below.
        llHomePageUrl.setOnClickListener(new btnVideoHomePageListner());

        llStartUpPage.setOnClickListener(new btnVideoStartUpPageListner());

        llSaveHistory.setOnClickListener(new btnSaveHistoryListner());

        llClearHistory.setOnClickListener(new btnVideoClearHistoryListner());

        llDownloads.setOnClickListener(new btnVideoDownloadsListner());

    }

    class btnVideoHomePageListner implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            dialogSetHomePage();

        }
    }

    class btnVideoStartUpPageListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            dialogStartUpPage();
        }
    }

    class btnSaveHistoryListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            allowSaveHistory();
        }
    }

    class btnVideoClearHistoryListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            dialogClearHistory();


        }
    }

    class btnVideoDownloadsListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Leaving for the downloads screen triggers onPause, so current edits are saved first.
            startActivity(new Intent(VideoSettingsAct.this, VideoDownloadAct.class));
        }
    }

    /**
     * Builds the dialog in code: an EditText inside a LinearLayout; cancel leaves the field as it
     * was.
     */
    private void dialogSetHomePage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.set_home_page_url));

        LinearLayout linearLayout = new LinearLayout(this);

        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final EditText input = new EditText(this);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // These margins, like the margins and padding in dialogStartUpPage, are raw pixel values,
        // so their visible size varies with screen density.
        layoutParams.setMargins(60, 0, 60, 0);
        input.setLayoutParams(layoutParams);

        input.setSingleLine(true);
        // Prefilled with the current value, which may be the "about:blank" marker itself.
        input.setText(strHomePageUrl);

        linearLayout.addView(input);

        builder.setView(linearLayout);

        builder.setNegativeButton(getResources().getString(R.string.cancel), new btnCancelListner());

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

                // Empty or whitespace-only input resets to the "about:blank" marker and the
                // prompt; otherwise the untrimmed text goes through AppURLUtils.stdUrl, and its
                // result is both stored and shown. Nothing is persisted until onPause.
                if (input.getText().toString().trim().equals("")) {

                    strHomePageUrl = "about:blank";
                    tvHomePageUrl.setText(getResources().getString(R.string.enter_home_page));

                } else {

                    strHomePageUrl = AppURLUtils.stdUrl(input.getText().toString());
                    tvHomePageUrl.setText(strHomePageUrl);
                }

                dialog.dismiss();
            }
        });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Three radio buttons in one RadioGroup, so choosing one unchecks the others; the choice is
     * stored only on OK.
     */
    private void dialogStartUpPage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getResources().getString(R.string.choose_startup_type));

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        RadioGroup radioGroup = new RadioGroup(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);

        params.setMargins(60, 0, 60, 0);
        radioGroup.setLayoutParams(params);

        final RadioButton rbBlankPage = new RadioButton(this);
        rbBlankPage.setText(getResources().getString(R.string.blank_page));
        rbBlankPage.setPadding(30, 30, 30, 30);
        radioGroup.addView(rbBlankPage);

        final RadioButton rbHomePage = new RadioButton(this);
        rbHomePage.setText(getResources().getString(R.string.home_page));
        rbHomePage.setPadding(30, 30, 30, 30);
        radioGroup.addView(rbHomePage);

        final RadioButton rbLastVisitedPage = new RadioButton(this);
        rbLastVisitedPage.setText(getResources().getString(R.string.last_visited_page));
        rbLastVisitedPage.setPadding(30, 30, 30, 30);
        radioGroup.addView(rbLastVisitedPage);

        // Preselects from the field; any value other than 0 or 1 checks the last-visited button,
        // e.g. an out-of-range 5 is shown as last visited.
        if (startUpPage == 0)
            rbBlankPage.setChecked(true);
        else if (startUpPage == 1)
            rbHomePage.setChecked(true);
        else
            rbLastVisitedPage.setChecked(true);

        linearLayout.addView(radioGroup);

        builder.setView(linearLayout);

        builder.setNegativeButton(getResources().getString(R.string.cancel), new alertCancelListner());

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // One button in the group is always checked, since one was preselected, so the
                // else branch stands for last visited page and stores 2.
                if (rbBlankPage.isChecked()) {
                    startUpPage = 0;
                    tvStartUpPage.setText(getResources().getString(R.string.blank_page));

                } else if (rbHomePage.isChecked()) {
                    startUpPage = 1;
                    tvStartUpPage.setText(getResources().getString(R.string.home_page));
                } else {
                    startUpPage = 2;
                    tvStartUpPage.setText(getResources().getString(R.string.last_visited_page));

                }
                dialog.dismiss();

            }


        });

        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * The row click flips the switch itself and mirrors the new state into saveHistory: a checked
     * switch is turned off and stores 0, and an unchecked one is turned on and stores 1.
     */
    private void allowSaveHistory() {

        if (swSaveHistory.isChecked()) {
            swSaveHistory.setChecked(false);
            saveHistory = 0;

        } else {

            swSaveHistory.setChecked(true);
            saveHistory = 1;

        }
    }

    private void dialogClearHistory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String conf = getResources().getString(R.string.ask_clear_history);
        builder.setMessage(conf);


        builder.setNegativeButton(getResources().getString(R.string.cancel), new alertCancelLisn());

        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Deletes all history as soon as OK is pressed, while the other settings wait for
                // onPause.
                DatabaseBookHelper dbHelper = DatabaseBookHelper.getInstance(VideoSettingsAct.this);
                dbHelper.deleteAllHistory();
                dialog.dismiss();
            }
        });


        AlertDialog alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * This class and the two like it below only dismiss, leaving the fields untouched so the
     * earlier values stay in force.
     */
    class alertCancelListner implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
        }
    }

    class btnCancelListner implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    }


    /**
     * Reloads from preferences on every resume; because onPause saved the fields first, a round
     * trip through another screen keeps the edits.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        loadSettings();
    }

    private void loadSettings() {
        SharedPreferences preferences = getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
        // Defaults match the field initializers, so with nothing stored the screen shows the
        // prompt, blank page and history on.
        strHomePageUrl = preferences.getString("settings_home_page_url", "about:blank");
        startUpPage = preferences.getInt("settings_start_up_page", 0);
        saveHistory = preferences.getInt("settings_save_history", 1);

        if (strHomePageUrl.equals("about:blank"))
            tvHomePageUrl.setText(getResources().getString(R.string.enter_home_page));
        else
            tvHomePageUrl.setText(strHomePageUrl);

        if (startUpPage == 0)
            tvStartUpPage.setText(getResources().getString(R.string.blank_page));
        else if (startUpPage == 1)
            tvStartUpPage.setText(getResources().getString(R.string.home_page));
        else
            tvStartUpPage.setText(getResources().getString(R.string.last_visited_page));

        // Any stored value other than 1 turns the switch off.
        if (saveHistory == 1) {
            swSaveHistory.setChecked(true);
        } else
            swSaveHistory.setChecked(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
    }

    private void saveSettings() {
        SharedPreferences.Editor editor = getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE).edit();
        // clear removes every key in this preferences file, not only these three; per Editor
        // semantics it is applied before the puts, so the three values survive.
        editor.clear();

        editor.putString("settings_home_page_url", strHomePageUrl);
        editor.putInt("settings_start_up_page", startUpPage);
        editor.putInt("settings_save_history", saveHistory);

        // apply updates memory at once and writes to disk in the background, so onPause does not
        // block on it.
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    class alertCancelLisn implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();

        }
    }
}
