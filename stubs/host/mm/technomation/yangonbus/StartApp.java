// The app's host here, standing in for the phone: Robolectric starts the launcher DataLoading with
// its permissions granted and the "tile_server" setting pointed at the stand-in TileServer, runs it
// through loading to Main2Activity and prints what that screen shows; then, as a rider would, taps
// the search button and Search's Route button and prints the route that comes back.
// Run: mvn -q test -Dtest=StartApp
package mm.technomation.yangonbus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Starts DataLoading as a fresh process would and returns the intent it starts Main2Activity
     * with, once loading is done.
     */
    public static Intent load() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("tile_server", TileServer.start()).commit();
        DataLoading.nodes.clear();
        DataLoading.roads.clear();
        DataLoading.townships.clear();
        DataLoading.routearcs.clear();
        Activity loading = Robolectric.setupActivity(DataLoading.class);
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(loading).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("DataLoading did not open the main screen");
    }

    /** Draws the map, as the screen would, and waits for its tile requests. */
    public static void drawMap(MapView map) throws InterruptedException {
        for (int i = 0; i < 500 && TileServer.asked.size() < 4; i++) {
            map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void start() throws Exception {
        Intent main = load();
        System.out.println("Loaded: " + DataLoading.roads.size() + " routes " + DataLoading.roads.keySet() + ", "
                + DataLoading.nodes.size() + " stops, " + DataLoading.townships.size() + " townships, "
                + DataLoading.routearcs.size() + " arcs; start " + DataLoading.start_route.name_en
                + ", end " + DataLoading.end_route.name_en);
        Main2Activity screen = Robolectric.buildActivity(Main2Activity.class, main).setup().get();
        MapView map = (MapView) screen.findViewById(R.id.map);
        drawMap(map);
        System.out.println("Main screen: map centre " + map.getMapCenter() + ", zoom " + map.getZoomLevel()
                + ", tile server " + PreferenceManager.getDefaultSharedPreferences(screen).getString("tile_server", null));
        System.out.println("Tiles asked: " + TileServer.asked);

        screen.findViewById(R.id.open_search).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(screen).getNextStartedActivityForResult();
        Search search = Robolectric.buildActivity(Search.class, toSearch.intent).setup().get();
        System.out.println("Search: from " + ((TextView) search.findViewById(R.id.from)).getText()
                + ", to " + ((TextView) search.findViewById(R.id.to)).getText());
        search.findViewById(R.id.route).performClick();
        shadowOf(screen).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), null);
        int lines = 0;
        for (Object overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                lines++;
            }
        }
        System.out.println("Route shown: " + lines + " lines on the map; legs:\n"
                + ((TextView) screen.findViewById(R.id.legs)).getText());
    }
}
