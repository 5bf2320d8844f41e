/*
 * Drives the settings screen through its rows and dialogs and checks what persists once the screen
 * is torn down and rebuilt, and what clearing history removes. Each dialog is confirmed by its
 * positive button followed by idle, the pair ok() wraps. The second screen instance reads back the
 * home page, startup page and history switch set through the first.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.maindata.database_main_data.DatabaseBookHelper;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoDownloadAct;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoHistoryAct;
import mix.any.downloader.video.all.anyvideodownloader.hd.musicaly.video_viewer_controller.VideoSettingsAct;

public class SettingsTest extends AppTestBase {

    private static String text(VideoSettingsAct s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private static void ok() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void setHomePage(VideoSettingsAct s, String typed) {
        s.findViewById(R.id.ll_home_page_url_a).performClick();
        find(dialog().getWindow().getDecorView(), EditText.class).setText(typed);
        ok();
    }

    @Test
    public void settingsAreKeptAcrossLeavingAndReturning() {
        ActivityController<VideoSettingsAct> c = Robolectric.buildActivity(VideoSettingsAct.class).setup();
        VideoSettingsAct s = c.get();
        // Defaults on first open are no home page (the prompt text), a blank startup page and
        // history saving on.
        assertEquals(app.getString(R.string.enter_home_page), text(s, R.id.tv_home_page_url_a));
        assertEquals(app.getString(R.string.blank_page), text(s, R.id.tv_start_up_page_a));
        assertTrue(((Switch) s.findViewById(R.id.sw_save_history_a)).isChecked());

        setHomePage(s, "example.com");
        assertEquals("http://example.com", text(s, R.id.tv_home_page_url_a));
        s.findViewById(R.id.ll_start_up_page_a).performClick();
        ((RadioButton) find(dialog().getWindow().getDecorView(), RadioGroup.class).getChildAt(2)).setChecked(true);
        ok();
        // Tapping the whole row toggles the switch, turning history saving off.
        s.findViewById(R.id.ll_save_history_a).performClick();
        s.findViewById(R.id.ll_downloads).performClick();
        assertEquals(VideoDownloadAct.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // Tearing down through pause, stop and destroy lets the screen save before a fresh
        // instance is built.
        c.pause().stop().destroy();

        ActivityController<VideoSettingsAct> again = Robolectric.buildActivity(VideoSettingsAct.class).setup();
        s = again.get();
        assertEquals("http://example.com", text(s, R.id.tv_home_page_url_a));
        assertEquals(app.getString(R.string.last_visited_page), text(s, R.id.tv_start_up_page_a));
        assertFalse(((Switch) s.findViewById(R.id.sw_save_history_a)).isChecked());

        setHomePage(s, "   ");
        // A blank entry puts the label back to the prompt text.
        assertEquals(app.getString(R.string.enter_home_page), text(s, R.id.tv_home_page_url_a));
        again.pause();
        // The stored value is read only after pause, and a blank home page is kept as about:blank.
        assertEquals("about:blank", app.getSharedPreferences("video_downloader_settings", 0)
                .getString("settings_home_page_url", null));
    }

    @Test
    public void clearHistoryEmptiesTheHistoryScreenAndKeepsBookmarks() {
        addRow("Visited", "http://visited.test/", 0);
        // One plain history row and one bookmark: clearing must remove the first and keep the
        // second.
        addRow("Saved", "http://saved.test/", 1);
        VideoSettingsAct s = Robolectric.buildActivity(VideoSettingsAct.class).setup().get();
        s.findViewById(R.id.ll_clear_history).performClick();
        ok();
        VideoHistoryAct h = Robolectric.buildActivity(VideoHistoryAct.class).setup().get();
        assertEquals(0, ((ListView) h.findViewById(R.id.lv_history)).getAdapter().getCount());
        assertEquals(1, DatabaseBookHelper.getInstance(app).getBookmarks().size());
    }
}
