/*
 * Shows saved history rows in a ListView through LVHisBookAdapter, with the most recent row at the
 * top. onCreate sets the layout, enables the up arrow and then loads the rows, in that order.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.R;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.all_adapter.LVHisBookAdapter;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.database_main_data.DatabaseBookHelper;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_model.URLItem;

/**
 * Lists the stored history, newest first; a tapped row is returned to VideoMainAct.
 */
public class VideoHistoryAct extends AppCompatActivity {

    private ListView lvHistory;
    private LVHisBookAdapter adapter;
    private ArrayList<URLItem> lists;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_history);
        // The layout must be set before initView looks up the list view, or findViewById returns
        // null.
        initActionBar();
        initView();
    }

    private void initActionBar() {
        // The action bar is null when the theme has none, so the up arrow is only set up when one
        // exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow just finishes this screen, returning to the one below it.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        lvHistory = (ListView) findViewById(R.id.lv_history);

        // The adapter is given the same list that was reversed in place, so its order is newest
        // first.
        lists = DatabaseBookHelper.getInstance(this).getHistory();
        // Rows come back in the order they were stored, so the newest is last.
        Collections.reverse(lists);

        adapter = new LVHisBookAdapter(this, lists);
        lvHistory.setAdapter(adapter);
    }
}
