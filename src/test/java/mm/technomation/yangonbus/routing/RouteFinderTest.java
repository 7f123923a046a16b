package mm.technomation.yangonbus.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.technomation.yangonbus.DataLoading;

import org.junit.Before;
import org.junit.Test;
import org.osmdroid.util.GeoPoint;

/**
 * Small networks built the way DataLoading builds them: bus arcs costed by distance, interchange
 * arcs at 20000, walking arcs at 10000, all registered in DataLoading.routearcs.
 */
public class RouteFinderTest {
    private final Road_Route red = road("1"), blue = road("2");

    @Before
    public void clearArcs() {
        DataLoading.routearcs.clear();
    }

    private static Road_Route road(String name) {
        Road_Route road = new Road_Route();
        road.name = name;
        return road;
    }

    private static Node_BusStop stop(int id, double lat, double lon) {
        Node_BusStop stop = new Node_BusStop();
        stop.id = id;
        stop.point = new GeoPoint(lat, lon);
        stop.routearcs = new ArrayList<>();
        stop.roads = new HashMap<>();
        return stop;
    }

    private static Routearc_RouteSegment arc(Node_BusStop from, Node_BusStop to, Road_Route fromRoute, Road_Route toRoute, String mode, int time) {
        Routearc_RouteSegment arc = new Routearc_RouteSegment();
        arc.arcid = Routearc_RouteSegment.currentarc++;
        arc.fromnode = from;
        arc.tonode = to;
        arc.from_route = fromRoute;
        arc.to_route = toRoute;
        arc.mode = mode;
        arc.time = time;
        DataLoading.routearcs.put(arc.arcid, arc);
        from.routearcs.add(arc);
        return arc;
    }

    private static Routearc_RouteSegment bus(Node_BusStop from, Node_BusStop to, Road_Route road) {
        return arc(from, to, road, road, "bus", (int) RouteFinder.distanceForRouting(from.point, to.point));
    }

    private static List<String> modes(DriveRoute route) {
        List<String> modes = new ArrayList<>();
        for (DriveSegment segment : route.segments) {
            modes.add(segment.mode);
        }
        return modes;
    }

    @Test
    public void changingBusGoesThroughAnInterchangeOrAWalk() {
        Node_BusStop a = stop(1, 16.80, 96.10), b = stop(2, 16.81, 96.11), c = stop(3, 16.82, 96.12), d = stop(4, 16.811, 96.111);
        bus(a, b, red);
        bus(b, c, blue);
        // b is served by red alone on the way in: without an interchange there, blue can't be taken
        assertNull(new RouteFinder().FindRoute(a, c));
        // c has no arcs at all
        assertNull(new RouteFinder().FindRoute(c, a));

        Routearc_RouteSegment change = arc(b, b, red, blue, "interchange", 20000);
        DriveRoute changed = new RouteFinder().FindRoute(a, c);
        assertEquals(List.of("bus", "interchange", "bus"), modes(changed));
        assertSame(change, changed.segments.get(1).arc);
        // the route runs from the start to the goal, each segment starting where the last ended
        assertSame(a, changed.segments.get(0).from);
        assertSame(c, changed.segments.get(2).to);
        for (int i = 1; i < changed.segments.size(); i++) {
            assertSame(changed.segments.get(i - 1).to, changed.segments.get(i).from);
        }

        // a walk to a nearby stop lets any bus follow, and costs less than the interchange
        bus(d, c, blue);
        arc(b, d, null, null, "walk", 10000);
        assertEquals(List.of("bus", "walk", "bus"), modes(new RouteFinder().FindRoute(a, c)));
    }

    @Test
    public void theCheaperOfTwoWaysIsReturned() {
        Node_BusStop a = stop(1, 16.80, 96.10), left = stop(2, 16.81, 96.09), right = stop(3, 16.81, 96.11), c = stop(4, 16.82, 96.10);
        bus(a, left, red);
        arc(left, c, red, red, "bus", 5000);
        bus(a, right, blue);
        Routearc_RouteSegment cheap = arc(right, c, blue, blue, "bus", 1000);
        DriveRoute route = new RouteFinder().FindRoute(a, c);
        assertSame(cheap, route.segments.get(route.segments.size() - 1).arc);
    }
}
