/*
 * Drives Main2Activity under Robolectric. The Search button is pressed first without a location
 * fix and then after a simulated GPS fix; Search's result is fed back so the route is drawn and
 * its legs are listed; and a drawn map is checked for the tiles it requests. Both tests start the
 * screen with the Intent from StartApp.load, so the shipped data is loaded before the screen
 * exists.
 */
package mm.technomation.yangonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mm.technomation.yangonbus.routing.DriveSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void routeFromSearchIsDrawnAlongItsArcsAndItsLegsListed() throws Exception {
        Main2Activity screen = Robolectric.buildActivity(Main2Activity.class, StartApp.load()).setup().get();
        screen.findViewById(R.id.open_search).performClick();
        ShadowActivity.IntentForResult toSearch = shadowOf(screen).getNextStartedActivityForResult();
        // Before any fix, OpenSearch adds no extras; this first intent is kept so Search can be
        // launched from it later.
        assertFalse(toSearch.intent.hasExtra("lat"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(16.8);
        fix.setLongitude(96.15);
        // The simulated location is delivered through the main looper, so the looper must be idled
        // before the next click can see the fix.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.open_search).performClick();
        Intent withFix = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(16.8, withFix.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(96.15, withFix.getDoubleExtra("lon", 0), 1e-6);
        // Search is built from the fix-less intent, so it routes between its default stops. Its
        // result code is then handed back to the screen as if Search had returned.
        Search search = Robolectric.buildActivity(Search.class, toSearch.intent).setup().get();
        search.findViewById(R.id.route).performClick();
        shadowOf(screen).receiveResult(toSearch.intent, shadowOf(search).getResultCode(), null);

        // A bus segment is expected to draw its arc's own points and a walk its two stops;
        // interchanges and any other mode draw nothing.
        List<List<GeoPoint>> expected = new ArrayList<>(), drawn = new ArrayList<>();
        for (DriveSegment segment : DataLoading.current_route.segments) {
            if (segment.mode.equals("bus")) {
                expected.add(segment.arc.points);
            } else if (segment.mode.equals("walk")) {
                expected.add(Arrays.asList(segment.from.point, segment.to.point));
            }
        }
        // Only Polyline overlays are collected, which skips the location overlay; their order must
        // follow the route's segment order.
        for (Overlay overlay : ((MapView) screen.findViewById(R.id.map)).getOverlays()) {
            if (overlay instanceof Polyline) {
                drawn.add(((Polyline) overlay).getPoints());
            }
        }
        assertEquals(expected.size(), drawn.size());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i).size(), drawn.get(i).size());
            for (int p = 0; p < expected.get(i).size(); p++) {
                // Points are compared within 1 m rather than by exact equality.
                assertTrue(expected.get(i).get(p).distanceTo(drawn.get(i).get(p)) < 1);
            }
        }
        // Two buses joined by a walk give three lines. Each bus line names its road, the stop
        // boarded and the stop left; consecutive bus segments would fold into a single line.
        assertEquals("ဘတ်စ်ကား 8: အင်းစိန်ဈေး မှ တက်၊ လှည်းတန်းလမ်းဆုံ တွင် ဆင်း\n"
                + "လမ်းလျှောက်: လှည်းတန်းလမ်းဆုံ မှ ရန်ကုန်တက္ကသိုလ် သို့\n"
                + "ဘတ်စ်ကား 31: ရန်ကုန်တက္ကသိုလ် မှ တက်၊ ဆူးလေ တွင် ဆင်း\n",
                ((TextView) screen.findViewById(R.id.legs)).getText().toString());
    }

    @Test
    public void drawnMapAsksTheStandInForZoom12TilesAroundTheCentre() throws Exception {
        Main2Activity screen = Robolectric.buildActivity(Main2Activity.class, StartApp.load()).setup().get();
        // Cleared so that only requests caused by this drawMap call are checked.
        TileServer.asked.clear();
        StartApp.drawMap((MapView) screen.findViewById(R.id.map));
        assertFalse(TileServer.asked.isEmpty());
        // the centre, 16.847724 96.181653, lies in tile x 3142, y 1853 at zoom 12
        Pattern tile = Pattern.compile("/osm_tiles/12/(\\d+)/(\\d+)\\.png");
        for (String path : new ArrayList<>(TileServer.asked)) {
            Matcher m = tile.matcher(path);
            assertTrue(path, m.matches());
            // Each tile must be within 2 of the centre's x and y, for example x from 3140 to 3144.
            assertTrue(path, Math.abs(Integer.parseInt(m.group(1)) - 3142) <= 2 && Math.abs(Integer.parseInt(m.group(2)) - 1853) <= 2);
        }
    }
}
