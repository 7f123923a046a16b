/*
 * Runs StartApp.load over the shipped data under Robolectric and checks what DataLoading builds
 * from it: roads, stops and townships, the default start and end stops, bus arcs between
 * consecutive stops of each road, interchange and walking arcs, and an arc's points traced along
 * its road. The permission test instead starts DataLoading without calling load and follows its
 * request through to Dexter. MakeLoop is tested on a road built by hand. Most tests call load
 * first because they read the static maps it fills.
 */
package mm.technomation.yangonbus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.karumi.dexter.DexterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mm.technomation.yangonbus.routing.Node_BusStop;
import mm.technomation.yangonbus.routing.Road_Route;
import mm.technomation.yangonbus.routing.Routearc_RouteSegment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLoadingTest {

    /**
     * Returns the arcs leaving stop from that end at stop to with the given mode, in the order the
     * stop lists them. When nothing matches it returns an empty list rather than null, which the
     * zero-size check below relies on.
     */
    private static List<Routearc_RouteSegment> arcs(int from, int to, String mode) {
        List<Routearc_RouteSegment> found = new ArrayList<>();
        for (Routearc_RouteSegment arc : DataLoading.nodes.get(from).routearcs) {
            if (arc.tonode.id == to && arc.mode.equals(mode)) {
                found.add(arc);
            }
        }
        return found;
    }

    @Test
    public void loadsTheShippedDataAndOpensTheMainScreen() throws Exception {
        // load returns the Intent for the next screen, which must target Main2Activity.
        Intent next = StartApp.load();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(Set.of(8, 21, 31, 36), DataLoading.roads.keySet());
        assertEquals(38, DataLoading.nodes.size());
        assertEquals(14, DataLoading.townships.size());
        // These default stops, 158 and 6, are the ones SearchTest expects as the first segment's
        // start and the last segment's end.
        assertEquals(158, DataLoading.start_route.id);
        assertEquals(6, DataLoading.end_route.id);
    }

    @Test
    public void withoutStorageItAsksDexterForTheThreePermissions() {
        Robolectric.setupActivity(DataLoading.class);
        // The first activity DataLoading starts must be Dexter's.
        Intent dexter = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // Setting up DexterActivity from that intent makes it request permissions; all three must
        // arrive in one request, in this order.
        DexterActivity asking = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        assertArrayEquals(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void busArcsJoinConsecutiveStopsOfTheirRoute() throws Exception {
        StartApp.load();
        // A road with n stops should yield n - 1 bus arcs, one per consecutive pair; for example,
        // 5 stops give 4 arcs.
        int pairs = 0, busArcs = 0;
        for (Road_Route road : DataLoading.roads.values()) {
            pairs += road.nodes.size() - 1;
        }
        for (Routearc_RouteSegment arc : DataLoading.routearcs.values()) {
            if (arc.mode.equals("bus")) {
                busArcs++;
                List<Node_BusStop> stops = arc.from_route.nodes;
                boolean consecutive = false;
                for (int i = 1; i < stops.size(); i++) {
                    // Compares by identity, so each arc must hold the same Node_BusStop objects as
                    // its road's node list. Scanning every pair lets a road that visits a stop
                    // twice still match.
                    consecutive |= stops.get(i - 1) == arc.fromnode && stops.get(i) == arc.tonode;
                }
                assertTrue(arc.fromnode.name_en + " to " + arc.tonode.name_en + " on " + arc.from_route.name, consecutive);
            }
        }
        // Together with the per-arc check, equal totals catch any missing or extra bus arc, except
        // where one pair gets two arcs and another pair gets none.
        assertEquals(pairs, busArcs);
    }

    @Test
    public void interchangeAndWalkingArcs() throws Exception {
        StartApp.load();
        // Hledan (45) is served by routes 8 and 31: one interchange arc for each ordered pair
        assertEquals(4, arcs(45, 45, "interchange").size());
        // The 4 above is 2 × 2: with routes 8 and 31 at the stop, the ordered pairs include 8→8
        // and 31→31 as well as the two changes.
        assertEquals(20000, arcs(45, 45, "interchange").get(0).time);
        // By the same count, 1 = 1 × 1 means one route serves stop 6.
        assertEquals(1, arcs(6, 6, "interchange").size());
        // Sule (6) and Maha Bandula Park (7) are 183 m apart; Shwedagon Pagoda (23) and
        // Shwegondaing (175) 336 m
        assertEquals(10000, arcs(6, 7, "walk").get(0).time);
        // Walking arcs exist in both directions at the fixed cost of 10000, whatever the distance.
        assertEquals(10000, arcs(7, 6, "walk").get(0).time);
        // With 183 m walkable and 336 m not, any distance cut-off must lie between those two
        // values.
        assertEquals(0, arcs(23, 175, "walk").size());
    }

    @Test
    public void tracedArcFollowsItsRoadBetweenItsStops() throws Exception {
        StartApp.load();
        Road_Route road = DataLoading.roads.get(31);
        Routearc_RouteSegment arc = arcs(14, 19, "bus").get(0);
        // it starts by stop 14, then runs along the road's own points over the bend between the two
        assertTrue(arc.points.size() > 2);
        // The first point only has to lie within 25 m of stop 14, not on it.
        assertTrue(arc.points.get(0).distanceTo(DataLoading.nodes.get(14).point) < 25);
        // The rest of the arc must be an in-order run of the road's own points, starting where its
        // second point sits. For example, 5 arc points found at road index at means
        // road.points[at..at+3] must equal arc points 1 to 4.
        int at = road.points.indexOf(arc.points.get(1));
        assertEquals(road.points.subList(at, at + arc.points.size() - 1), arc.points.subList(1, arc.points.size()));
    }

    @Test
    public void makeLoopAddsTheWayBack() {
        GeoPoint a = new GeoPoint(16.80, 96.10), b = new GeoPoint(16.81, 96.11), c = new GeoPoint(16.82, 96.11);
        Road_Route road = new Road_Route();
        road.points = new ArrayList<>(List.of(a, b, c));
        road.MakeLoop();
        // The points are appended in reverse without repeating the last one, so 3 points become 2
        // × 3 − 1 = 5.
        assertEquals(List.of(a, b, c, b, a), road.points);
    }
}
