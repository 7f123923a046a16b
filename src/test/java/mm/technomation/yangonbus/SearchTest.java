/*
 * Checks Search once StartApp.load has run: its default stops and font, the Route button returning
 * RESULT_OK with DataLoading.current_route set, the stop picker writing its choice back to a
 * label, and the GPS buttons, which either cancel without a fix or pass the fix on to
 * TownshipBusStop.
 */
package mm.technomation.yangonbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import mm.technomation.yangonbus.routing.DriveSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Runs before each test so that the default stops and the routing data exist before Search
     * opens.
     */
    @Before
    public void load() throws Exception {
        StartApp.load();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void routeWithTheDefaultStopsReturnsOk() {
        Search search = Robolectric.setupActivity(Search.class);
        assertEquals("အင်းစိန်ဈေး", text(search, R.id.from));
        assertEquals("ဆူးလေ", text(search, R.id.to));
        // The label's typeface comes from mymm.ttf, as mmtext sets on each TextView it prepares.
        assertEquals("mymm.ttf", shadowOf(((TextView) search.findViewById(R.id.from)).getTypeface()).getFontDescription().getFamilyName());
        // The first Tracker log entry must be the Search screen hit, so the screen reports itself
        // as soon as it is set up.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.startsWith("Screen-Search"));

        search.findViewById(R.id.route).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertTrue(search.isFinishing());
        List<DriveSegment> segments = DataLoading.current_route.segments;
        // The route must run from the default start, 158, to the default end, 6, which are the
        // stops shown in the two labels.
        assertEquals(158, segments.get(0).from.id);
        assertEquals(6, segments.get(segments.size() - 1).to.id);
    }

    @Test
    public void stopChosenInThePickerComesBackToItsLabel() {
        Search search = Robolectric.setupActivity(Search.class);
        search.findViewById(R.id.stop).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(search).getNextStartedActivityForResult();
        // The stop button opens the picker for a result with "end" true, so the pick replaces the
        // destination.
        assertTrue(pick.intent.getBooleanExtra("end", false));
        TownshipBusStop picker = Robolectric.buildActivity(TownshipBusStop.class, pick.intent).setup().get();
        ListView townships = (ListView) picker.findViewById(R.id.townships);
        // Row 0 of the townships is the all row, so row 0 of the stops is the first stop of all.
        townships.performItemClick(null, 0, 0);
        ListView stops = (ListView) picker.findViewById(R.id.busstops);
        stops.performItemClick(null, 0, 0);
        // The picker's result is passed back by hand. The to label then shows end_route's Myanmar
        // name, while from keeps its default.
        shadowOf(search).receiveResult(pick.intent, shadowOf(picker).getResultCode(), null);
        assertEquals(DataLoading.end_route.name_mm, text(search, R.id.to));
        assertEquals("အင်းစိန်ဈေး", text(search, R.id.from));
    }

    @Test
    public void gpsButtonsPassTheFixOrCancelWithoutOne() {
        Search search = Robolectric.setupActivity(Search.class);
        search.findViewById(R.id.gps_start).performClick();
        assertEquals("No GPS Signal... try again after you see yourslef on the map.", ShadowToast.getTextOfLatestToast());
        // Without lat and lon extras, gps_start shows a toast and finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
        assertTrue(search.isFinishing());

        Intent withFix = new Intent().putExtra("lat", 16.8).putExtra("lon", 96.15);
        search = Robolectric.buildActivity(Search.class, withFix).setup().get();
        // With a fix, gps_stop opens TownshipBusStop carrying the same coordinates and "end" true.
        search.findViewById(R.id.gps_stop).performClick();
        Intent pick = shadowOf(search).getNextStartedActivity();
        assertEquals(TownshipBusStop.class.getName(), pick.getComponent().getClassName());
        assertEquals(16.8, pick.getDoubleExtra("lat", 0), 0);
        assertEquals(96.15, pick.getDoubleExtra("lon", 0), 0);
        assertTrue(pick.getBooleanExtra("end", false));
    }
}
