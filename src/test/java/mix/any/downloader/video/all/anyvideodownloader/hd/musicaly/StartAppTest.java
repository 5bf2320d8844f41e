/*
 * Resolves the launcher intent within this package and builds the class the manifest names, so the
 * test follows the manifest instead of a fixed activity. It then checks the main layout's toolbar,
 * drawer, navigation view and button, and that the one bookmark added first fills the home grid.
 */
package mix.any.downloader.video.all.anyvideodownloader.hd.musicaly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a launcher would: the manifest's MAIN/LAUNCHER activity, resolved through the
 * PackageManager, over one saved bookmark.
 */
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherActivityShowsToolbarDrawerFabAndBookmarkGrid() throws Exception {
        addRow("Example", "http://example.com/", 1);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        // Class.forName turns the resolved name into a class Robolectric can build, and asSubclass
        // fails at once if it is not an Activity.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

        assertTrue(activity.findViewById(R.id.toolbar) instanceof Toolbar);
        assertTrue(activity.findViewById(R.id.drawer_layout) instanceof DrawerLayout);
        assertTrue(activity.findViewById(R.id.nav_view_a) instanceof NavigationView);
        assertTrue(activity.findViewById(R.id.dow) instanceof FloatingActionButton);
        GridView grid = activity.findViewById(R.id.gvHome);
        // The home panel holding the grid is visible on start.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlHome).getVisibility());
        View tile = grid.getAdapter().getView(0, null, grid);
        assertEquals(1, grid.getAdapter().getCount());
        // The tile's title for the bookmark named Example is Ex, while its full name shows below.
        assertEquals("Ex", ((TextView) tile.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Example", ((TextView) tile.findViewById(R.id.tvName)).getText().toString());
    }
}
